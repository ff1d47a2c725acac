package com.garvavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Station activities: shake for coins (/api/yaoJinBi), shake the TV (/api/yaoTv, its prize page
 * /page/yaoTv), the winners' names (/api/hjmd), the good-news list (/api/youjinxi, Configs.youjinxiUrl)
 * and its pages (/page/youjinxi), and a manuscript as a page (/page/content: events and convenience
 * services). Data: station.json "yao", "yaoTv", "hjmd", "youjinxi", manuscripts 700/701 (convenience
 * banner and services) and 705 (events). "{base}" in these addresses is the server's own address.
 * The activity screens get their addresses from the paike grid: {base}/api/yaoJinBi (shake),
 * {base}/api/yaoTv?id=TV (shake the TV), {base}/api/youjinxi (good news),
 * {base}/api/manuscript?nodeId=705&page=1&pageSize=20 (events).
 */
public class ActivitiesApi {

	/** Winners, newest first: the data file's, then each prize given here. */
	public static final List<Map<String, String>> WINNERS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Shakes for coins per user and day ("userId/yyyy-MM-dd"). */
	private static final Map<String, Integer> SHAKES = new ConcurrentHashMap<String, Integer>();
	/** TV rounds a user has had a prize from ("userId/round/yyyy-MM-dd"). */
	private static final Set<String> TV_PRIZES = ConcurrentHashMap.newKeySet();
	private static final Random RANDOM = new Random();

	public static void register(final StationServer s) {
		WINNERS.clear();
		for (JsonElement e : s.data.getAsJsonArray("hjmd")) {
			WINNERS.add(strings(e.getAsJsonObject()));
		}

		s.register("/api/yaoJinBi", req -> {
			Map<String, String> user = s.users.get(req.p("userId"));
			if (user == null) {
				return status("0", "用户不存在");
			}
			JsonObject yao = s.data.getAsJsonObject("yao");
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			if (SHAKES.merge(req.p("userId") + "/" + today, 1, Integer::sum) > yao.get("timesPerDay").getAsInt()) {
				return status("0", "今天的机会已用完，明天再来吧");
			}
			JsonArray choices = yao.getAsJsonArray("credits");
			int credits = choices.get(RANDOM.nextInt(choices.size())).getAsInt();
			return credits(s, user, credits, "摇金币");
		});

		s.register("/api/yaoTv", req -> {
			Map<String, String> user = s.users.get(req.p("userId"));
			if (user == null) {
				return status("0", "用户不存在");
			}
			// rockTime: yyyy-MM-dd HH:mm:ss
			String[] rock = req.p("rockTime").split(" ");
			if (rock.length != 2) {
				return status("0", "摇动时间不对");
			}
			JsonObject round = null;
			for (JsonElement e : s.data.getAsJsonArray("yaoTv")) {
				JsonObject r = e.getAsJsonObject();
				if (r.get("tv").getAsString().equals(req.p("id")) && rock[1].compareTo(r.get("begin").getAsString()) >= 0
						&& rock[1].compareTo(r.get("end").getAsString()) <= 0) {
					round = r;
					break;
				}
			}
			if (round == null) {
				return status("0", "现在不是摇电视的时间");
			}
			String roundId = round.get("id").getAsString();
			if (!TV_PRIZES.add(req.p("userId") + "/" + roundId + "/" + rock[0])) {
				return status("0", "本轮您已经摇过了");
			}
			if (round.get("type").getAsString().equals("1")) {
				return credits(s, user, round.get("credits").getAsInt(), "摇电视");
			}
			Map<String, Object> answer = status("1", round.get("title").getAsString());
			answer.put("dataType", "2");
			Map<String, String> data = new LinkedHashMap<String, String>();
			data.put("title", round.get("title").getAsString());
			data.put("url", s.baseUrl() + "/page/yaoTv?id=" + roundId);
			answer.put("data", data);
			return answer;
		});

		s.register("/page/yaoTv", req -> {
			for (JsonElement e : s.data.getAsJsonArray("yaoTv")) {
				JsonObject r = e.getAsJsonObject();
				if (r.get("id").getAsString().equals(req.p("id")) && r.has("content")) {
					return BasicApi.html("<h3>" + r.get("title").getAsString() + "</h3>" + r.get("content").getAsString());
				}
			}
			return BasicApi.html("<p>没有该页面</p>");
		});

		s.register("/api/hjmd", req -> new ArrayList<Map<String, String>>(WINNERS));

		s.register("/api/youjinxi", req -> s.data.getAsJsonArray("youjinxi"));

		s.register("/page/youjinxi", req -> {
			for (JsonElement e : s.data.getAsJsonArray("youjinxi")) {
				JsonObject item = e.getAsJsonObject();
				if (item.get("id").getAsString().equals(req.p("id"))) {
					return BasicApi.html(youjinxiPage(item, s.users.get(req.p("userId"))));
				}
			}
			return BasicApi.html("<p>没有该活动</p>");
		});

		s.register("/page/content", req -> {
			JsonObject item = BasicApi.findManuscript(s, req.p("id"));
			if (item == null) {
				return BasicApi.html("<p>没有该稿件</p>");
			}
			return BasicApi.html("<h3>" + item.get("name").getAsString() + "</h3>"
					+ (item.has("cotent") ? item.get("cotent").getAsString() : ""));
		});
	}

	/**
	 * A good-news page: its text, and a button that tells the app, through the page bridge's
	 * ToastMessage handler, the message for this user (joined, ended, or log in first).
	 */
	private static String youjinxiPage(JsonObject item, Map<String, String> user) {
		String msg;
		if (item.get("lifetime").getAsString().equals("2")) {
			msg = "活动已结束";
		} else if (user == null) {
			msg = "请先登录后参加";
		} else {
			msg = user.get("username") + "，报名成功";
		}
		return "<h3>" + item.get("title").getAsString() + "</h3>" + item.get("content").getAsString()
				+ (user == null ? "" : "<p>欢迎您，" + user.get("username") + "</p>")
				+ "<button onclick=\"join()\">参加</button><script>var joinMsg = " + StationServer.GSON.toJson(msg) + ";\n"
				+ "function join() { WebViewJavascriptBridge.callHandler('ToastMessage',"
				+ " encodeURIComponent(JSON.stringify({ msg: joinMsg }))); }</script>";
	}

	/** Gives a user credits: adds them to the user's points (with a credit record) and to the winners. */
	private static Map<String, Object> credits(StationServer s, Map<String, String> user, int credits, String desc) {
		PointsApi.addPoints(s, user.get("userID"), credits, desc, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		Map<String, String> winner = new LinkedHashMap<String, String>();
		winner.put("id", String.valueOf(WINNERS.size() + 1));
		winner.put("name", user.get("username"));
		winner.put("mobile", user.get("phoneNum"));
		winner.put("rewardNum", String.valueOf(credits));
		winner.put("rewardDesc", desc);
		winner.put("rewardType", "1");
		winner.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		WINNERS.add(0, winner);
		s.log(desc + ": user " + user.get("userID") + " +" + credits);

		Map<String, Object> answer = status("1", "恭喜获得" + credits + "金币");
		answer.put("dataType", "1");
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("resultStatus", "1");
		data.put("resultAction", "credits");
		data.put("credits", String.valueOf(credits));
		data.put("resultMessage", "恭喜获得" + credits + "金币");
		answer.put("data", data);
		return answer;
	}

	private static Map<String, Object> status(String status, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("message", message);
		return m;
	}

	private static Map<String, String> strings(JsonObject o) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			m.put(e.getKey(), e.getValue().getAsString());
		}
		return m;
	}
}
