package com.garvavia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * On-demand programmes: a programme is a manuscript of the data file that has a "vodList" (its
 * videos; nodes 801 and 802); /api/content (BasicApi) gives it with its videos, /page/content
 * (ActivitiesApi) is its share page. "{base}" in its addresses is the server's own address. Here:
 * related programmes (same name before the first space), search by a word of the name, the hot
 * keywords ("hotKeys"), comments on a programme (kept, newest first; the data file's "comments"
 * to start with), and points for watching or sharing (kept with the credit records of PointsApi).
 * The ad before a programme ("adVideos" by node id) and the bullet comments are LiveApi's
 * addresses.
 */
public class DemondApi {

	/** Points that each action adds (addJifen), and its name in the credit records. */
	private static final Map<String, Integer> ACTION_POINTS = new LinkedHashMap<String, Integer>();
	private static final Map<String, String> ACTION_NAMES = new LinkedHashMap<String, String>();
	static {
		ACTION_POINTS.put("listenProgram", 2);
		ACTION_NAMES.put("listenProgram", "收看节目");
		ACTION_POINTS.put("shareContent", 5);
		ACTION_NAMES.put("shareContent", "分享");
	}

	/** Comments by programme id, newest first; fields as the app's CommentBean. */
	private static final Map<String, List<Map<String, String>>> COMMENTS = new ConcurrentHashMap<String, List<Map<String, String>>>();
	private static int nextCommentId;

	public static void register(final StationServer s) {
		COMMENTS.clear();
		for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("comments").entrySet()) {
			for (JsonElement c : e.getValue().getAsJsonArray()) {
				JsonObject o = c.getAsJsonObject();
				addComment(e.getKey(), "", o.get("user").getAsString(), o.get("content").getAsString(),
						o.get("time").getAsString());
			}
		}
		s.register("/api/aboutProgram", req -> {
			String series = req.p("name").split(" ")[0];
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject p : programmes(s)) {
				String name = p.get("name").getAsString();
				if (!series.isEmpty() && name.startsWith(series) && !name.equals(req.p("name"))) {
					out.add(p);
				}
			}
			return out;
		});
		s.register("/api/search", req -> {
			String word = req.p("keyword").trim();
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject p : programmes(s)) {
				if (!word.isEmpty() && p.get("name").getAsString().contains(word)) {
					out.add(p);
				}
			}
			return out;
		});
		s.register("/api/hotKeys", req -> s.data.getAsJsonArray("hotKeys"));
		s.register("/api/comments", req -> Collections.singletonMap("comments",
				StationServer.page(comments(req.p("id")), req.i("page", 1), req.i("pageSize", 10))));
		s.register("/api/submitComment", req -> {
			Map<String, String> user = s.users.get(req.p("userId"));
			String content = req.p("content").trim();
			if (user == null) {
				return StationServerUtil.map("status", "fail", "message", "请先登录");
			}
			if (content.isEmpty()) {
				return StationServerUtil.map("status", "fail", "message", "评论内容不能为空");
			}
			addComment(req.p("id"), req.p("title"), user.get("username"), content,
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			s.log("comment on " + req.p("id") + " by " + req.p("userId") + ": " + content);
			return StationServerUtil.map("status", "success", "message", "评论成功");
		});
		s.register("/api/addJifen", req -> {
			Map<String, String> user = s.users.get(req.p("userId"));
			Integer add = ACTION_POINTS.get(req.p("action"));
			if (user == null || add == null) {
				return StationServerUtil.map("status", "-1", "message", user == null ? "用户不存在" : "没有该积分项");
			}
			int point = PointsApi.addPoints(s, req.p("userId"), add, ACTION_NAMES.get(req.p("action")),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			s.log("points: user " + req.p("userId") + " +" + add + " for " + req.p("action") + ", now " + point);
			return StationServerUtil.map("status", "1", "message", "积分+" + add, "point", String.valueOf(point));
		});
	}

	/** Every manuscript that has videos, in the data file's order. */
	private static List<JsonObject> programmes(StationServer s) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Map.Entry<String, JsonElement> node : s.data.getAsJsonObject("manuscripts").entrySet()) {
			for (JsonElement e : node.getValue().getAsJsonArray()) {
				if (e.getAsJsonObject().has("vodList")) {
					list.add(e.getAsJsonObject());
				}
			}
		}
		return list;
	}

	private static List<Map<String, String>> comments(String id) {
		return COMMENTS.computeIfAbsent(id, k -> new CopyOnWriteArrayList<Map<String, String>>());
	}

	private static synchronized void addComment(String id, String title, String author, String content, String time) {
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("comment_id", String.valueOf(++nextCommentId));
		c.put("newsId", id);
		c.put("newsTitle", title);
		c.put("comment_auth", author);
		c.put("comment_contents", content);
		c.put("commentTime", time);
		c.put("comment_praise_count", "0");
		c.put("IP", "127.0.0.1");
		comments(id).add(0, c);
	}

	// ---- for tests: plain types only ----

	/** The contents of the comments on a programme, newest first. */
	public static List<String> commentTexts(String id) {
		List<String> out = new ArrayList<String>();
		for (Map<String, String> c : comments(id)) {
			out.add(c.get("comment_contents"));
		}
		return out;
	}
}
