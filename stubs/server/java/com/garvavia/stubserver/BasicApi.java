package com.garvavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Station server addresses that every part uses: about us, feedback, manuscripts (content lists
 * by node id, paged) and a manuscript's content, and the plain pages under /page/.
 */
public class BasicApi {

	/** Feedback that users sent, oldest first. */
	public static final List<String> FEEDBACK = Collections.synchronizedList(new ArrayList<String>());

	public static void register(final StationServer s) {
		s.register("/api/aboutUs", req -> {
			Map<String, String> about = new LinkedHashMap<String, String>();
			about.put("about", s.baseUrl() + "/page/about");
			return Collections.singletonList(about);
		});
		s.register("/page/about", req -> html(s.data.get("about").getAsString()));
		s.register("/api/feedback", req -> {
			String content = req.p("content").trim();
			if (content.isEmpty()) {
				return Collections.singletonList(message("内容为空"));
			}
			FEEDBACK.add(content);
			s.log("feedback: " + content);
			return Collections.singletonList(message("数据正常"));
		});
		s.register("/api/manuscript", req -> StationServer.page(manuscripts(s, req.p("nodeId")),
				req.i("page", 1), req.i("pageSize", 10)));
		s.register("/api/content", req -> {
			JsonObject item = findManuscript(s, req.p("id"));
			if (item == null) {
				return message("没有该稿件");
			}
			JsonObject out = item.deepCopy();
			if (!out.has("commnetNum")) {
				out.addProperty("commnetNum", 0);
			}
			if (!out.has("cotent")) {
				out.addProperty("cotent", "<p>" + item.get("name").getAsString() + "</p>");
			}
			return out;
		});
	}

	public static Map<String, String> message(String message) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("message", message);
		return m;
	}

	public static StationServer.Raw html(String body) {
		return new StationServer.Raw(("<html><head><meta charset=\"utf-8\"></head><body>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	/** The manuscripts of a node, from the data file's "manuscripts" object. */
	public static List<JsonElement> manuscripts(StationServer s, String nodeId) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		JsonArray arr = s.data.getAsJsonObject("manuscripts").getAsJsonArray(nodeId);
		if (arr != null) {
			arr.forEach(list::add);
		}
		return list;
	}

	public static JsonObject findManuscript(StationServer s, String id) {
		for (Map.Entry<String, JsonElement> node : s.data.getAsJsonObject("manuscripts").entrySet()) {
			for (JsonElement e : node.getValue().getAsJsonArray()) {
				if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}
}
