/*
 * Parses each multipart upload into form fields and one Upload, then rejects it unless userId
 * names a known user, a non-empty file came in and the title is not blank, checked in that order.
 * An accepted upload gets the next id counting up from 20001 and is appended to a synchronized
 * list. The listing, lookup and per-user handlers read snapshot(), a copy taken under that list's
 * lock. /api/deleteUpload removes entries in place under the same lock, walking from the end so
 * that a removal never shifts an index still to be visited.
 */
package com.garvavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Station server addresses for paike: the channel menu (/api/program, from the data file's
 * "menu"), viewers' uploads (a multipart POST to /api/upload with userId, title, content, type 1
 * video / 2 photo and file, kept in memory and served at /api/paikeFile?id=), the viewers'
 * videos of a node (/api/paike: the uploads, newest first, then the data file's "paike" items),
 * a user's uploads (/api/myUpload) and deleting them (/api/deleteUpload), and the cover-girl
 * gallery (/api/coverGirl, the data file's "coverGirl"). "{base}" in the data is the server's own
 * address. Uploads go to the node named by the data file's "paikeNode".
 */
public class PaikeApi {

	/** An uploaded video or photo. */
	static final class Upload {
		String id;
		String userId;
		String title;
		String content;
		String type;
		String fileName;
		String contentType;
		byte[] bytes;
		String pubtime;
	}

	private static final AtomicInteger NEXT_ID = new AtomicInteger(20001);
	/** Uploads, oldest first. */
	private static final List<Upload> UPLOADS = Collections.synchronizedList(new ArrayList<Upload>());

	public static void register(final StationServer s) {
		final String base = s.baseUrl();
		final String node = s.data.get("paikeNode").getAsString();
		s.register("/api/program", req -> {
			JsonObject out = new JsonObject();
			out.add("menu", s.data.getAsJsonArray("menu"));
			return out;
		});
		s.register("/api/upload", req -> upload(s, req));
		s.register("/api/paikeFile", req -> {
			Upload u = find(req.p("id"));
			return u == null ? BasicApi.message("没有该文件") : new StationServer.Raw(u.bytes, u.contentType);
		});
		s.register("/api/paike", req -> {
			List<Object> list = new ArrayList<Object>();
			if (node.equals(req.p("nodeId"))) {
				List<Upload> uploads = snapshot();
				Collections.reverse(uploads);
				for (Upload u : uploads) {
					list.add(item(u, base, node));
				}
			}
			list.addAll(ofNode(s.data.getAsJsonArray("paike"), req.p("nodeId")));
			return StationServer.page(list, req.i("page", 1), req.i("pageSize", 10));
		});
		s.register("/api/myUpload", req -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			List<Upload> uploads = snapshot();
			Collections.reverse(uploads);
			for (Upload u : uploads) {
				if (u.userId.equals(req.p("userId"))) {
					list.add(StationServerUtil.map("id", u.id, "imgUrl", "2".equals(u.type) ? fileUrl(base, u) : "",
							"videoName", u.title));
				}
			}
			return list;
		});
		s.register("/api/deleteUpload", req -> {
			List<String> ids = Arrays.asList(req.p("ids").split(","));
			int count = 0;
			synchronized (UPLOADS) {
				for (int i = UPLOADS.size() - 1; i >= 0; i--) {
					Upload u = UPLOADS.get(i);
					if (u.userId.equals(req.p("userId")) && ids.contains(u.id)) {
						UPLOADS.remove(i);
						count++;
					}
				}
			}
			s.log("paike: user " + req.p("userId") + " deleted " + count + " upload(s)");
			return status(count > 0 ? "1" : "0", count > 0 ? "删除成功" : "没有可删除的上传");
		});
		s.register("/api/coverGirl", req -> StationServer.page(ofNode(s.data.getAsJsonArray("coverGirl"),
				req.p("nodeId")), req.i("page", 1), req.i("pageSize", 10)));
	}

	/** Titles of a user's uploads, oldest first (for tests: plain Strings). */
	public static List<String> uploadTitles(String userId) {
		List<String> out = new ArrayList<String>();
		for (Upload u : snapshot()) {
			if (u.userId.equals(userId)) {
				out.add(u.title);
			}
		}
		return out;
	}

	private static Object upload(StationServer s, StationServer.Req req) {
		Map<String, String> fields = new HashMap<String, String>();
		Upload u = new Upload();
		String type = req.exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(req.body, type.substring(type.indexOf("boundary=") + 9), fields, u);
		}
		if (!s.users.containsKey(fields.getOrDefault("userId", ""))) {
			return status("-1", "请先登录");
		}
		if (u.bytes == null || u.bytes.length == 0) {
			return status("0", "请选择视频或图片");
		}
		if (fields.getOrDefault("title", "").trim().isEmpty()) {
			return status("0", "请输入标题");
		}
		u.id = String.valueOf(NEXT_ID.getAndIncrement());
		u.userId = fields.get("userId");
		u.title = fields.get("title").trim();
		u.content = fields.getOrDefault("content", "");
		u.type = "2".equals(fields.get("type")) ? "2" : "1";
		u.pubtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		UPLOADS.add(u);
		s.log("paike: user " + u.userId + " uploaded " + u.fileName + " (" + u.bytes.length + " bytes) as " + u.title);
		Map<String, String> out = status("1", "上传成功");
		out.put("id", u.id);
		return out;
	}

	/** The parts of a multipart/form-data body: text fields into fields, the file part into u. */
	private static void readMultipart(byte[] body, String boundary, Map<String, String> fields, Upload u) {
		byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2; // after the delimiter's CRLF
			int next = indexOf(body, delimiter, partStart);
			if (next < 0 || partStart >= body.length) {
				return;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2); // before CRLF--boundary
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				u.fileName = fileName;
				u.bytes = content;
				u.contentType = "application/octet-stream";
				for (String line : headers.split("\r\n")) {
					if (line.toLowerCase().startsWith("content-type:")) {
						u.contentType = line.substring(13).trim();
					}
				}
			} else if (name != null) {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String key) {
		int i = headers.indexOf("; " + key + "=\"");
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 4;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** An upload as a viewers' video (fields as MainDataBean's). */
	private static Map<String, Object> item(Upload u, String base, String node) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", u.id);
		m.put("nodeid", node);
		m.put("name", u.title);
		m.put("newsAbstract", u.content);
		m.put("pubtime", u.pubtime);
		m.put("clickCount", "0");
		m.put("commnetNum", "0");
		m.put("newsPic", "2".equals(u.type) ? fileUrl(base, u) : "");
		m.put("playList", "1".equals(u.type) ? Collections.singletonList(fileUrl(base, u))
				: Collections.emptyList());
		m.put("newsurl", fileUrl(base, u));
		return m;
	}

	private static String fileUrl(String base, Upload u) {
		return base + "/api/paikeFile?id=" + u.id;
	}

	private static Upload find(String id) {
		for (Upload u : snapshot()) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	private static List<Upload> snapshot() {
		synchronized (UPLOADS) {
			return new ArrayList<Upload>(UPLOADS);
		}
	}

	private static List<Object> ofNode(JsonArray items, String nodeId) {
		List<Object> out = new ArrayList<Object>();
		for (JsonElement e : items) {
			if (e.getAsJsonObject().get("nodeid").getAsString().equals(nodeId)) {
				out.add(e);
			}
		}
		return out;
	}

	private static Map<String, String> status(String status, String message) {
		return StationServerUtil.map("status", status, "message", message);
	}
}
