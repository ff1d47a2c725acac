package com.garvavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live area: the programmes on air (data file "lives"), the TV and radio channels
 * ("channels") and each channel's programme guide by day ("tvSchedule"), the ad video before a
 * live stream ("adVideos" by node id), the live room (join, chat, tip) and bullet comments (kept
 * per programme or live id). A viewer who joins a room or registers for bullet comments gets a
 * token and the port of the room socket: a plain TCP server, one UTF-8 line a message. The app
 * sends the token as its first line, then "heart" now and then (answered with "heart"); every chat
 * message and bullet comment sent over HTTP is relayed as a line to every viewer of its room.
 */
public class LiveApi {

	private static final String CHAT = "chat";
	private static final String DANMU = "danmu";
	/** A tip costs this many points. */
	private static final int TIP = 5;

	/** One viewer's ticket: what the token lets in, and who it is. */
	private static class Viewer {
		final String kind, room, user, name, photo, level;

		Viewer(String kind, String room, String user, String name, String photo, String level) {
			this.kind = kind;
			this.room = room;
			this.user = user;
			this.name = name;
			this.photo = photo;
			this.level = level;
		}
	}

	/** An open socket of a viewer. */
	private static class Conn {
		final Viewer viewer;
		final Writer out;

		Conn(Viewer viewer, Socket socket) throws IOException {
			this.viewer = viewer;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		synchronized boolean send(String line) {
			try {
				out.write(line + "\n");
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	private static final Map<String, Viewer> TOKENS = new ConcurrentHashMap<String, Viewer>();
	private static final List<Conn> CONNS = new CopyOnWriteArrayList<Conn>();
	/** Users who joined each live room. */
	private static final Map<String, Set<String>> JOINED = new ConcurrentHashMap<String, Set<String>>();
	/** Chat messages (their JSON) of each live room, oldest first. */
	private static final Map<String, List<String>> CHATS = new ConcurrentHashMap<String, List<String>>();
	/** Bullet comments (their JSON) of each programme or live id, oldest first. */
	private static final Map<String, List<String>> DANMUS = new ConcurrentHashMap<String, List<String>>();
	private static ServerSocket socketServer;

	public static void register(final StationServer s) {
		startSocket();
		s.register("/api/live", req -> {
			JsonArray lives = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("lives")) {
				JsonObject live = e.getAsJsonObject().deepCopy();
				live.addProperty("playUrl", s.baseUrl() + live.get("playUrl").getAsString());
				live.addProperty("enableCountdown", String.valueOf(joined(live.get("liveId").getAsString()).size()));
				lives.add(live);
			}
			JsonObject out = new JsonObject();
			out.add("data", lives);
			return out;
		});
		s.register("/api/liveRoom", req -> {
			String room = req.p("liveId");
			joined(room).add(req.p("user"));
			String token = ticket(new Viewer(CHAT, room, req.p("user"), req.p("name"), req.p("photo"), req.p("level")));
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("token", token);
			out.put("port", socketServer.getLocalPort());
			out.put("data", Collections.singletonMap("liveId", room));
			return out;
		});
		s.register("/api/liveSend", req -> {
			String room = req.p("liveId");
			String content = req.p("content").trim();
			if (content.isEmpty()) {
				return BasicApi.message("内容不能为空");
			}
			Viewer who = viewer(CHAT, room, req.p("user"));
			Map<String, String> chat = new LinkedHashMap<String, String>();
			chat.put("user", req.p("user"));
			chat.put("name", req.p("name"));
			chat.put("photo", who == null ? "" : who.photo);
			chat.put("level", who == null ? "" : who.level);
			chat.put("content", content);
			chat.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			String json = StationServer.GSON.toJson(chat);
			list(CHATS, room).add(json);
			relay(CHAT, room, json);
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("message", "发送成功");
			out.put("data", chat);
			return out;
		});
		s.register("/api/dashang", req -> {
			Map<String, String> user = s.users.get(req.p("userId"));
			if (user == null) {
				return BasicApi.message("用户不存在");
			}
			synchronized (user) {
				int point = parseInt(user.get("point"));
				if (point < TIP) {
					return BasicApi.message("积分不足");
				}
				user.put("point", String.valueOf(point - TIP));
			}
			s.log("tip: user " + req.p("userId") + " gave " + TIP + " points to live " + req.p("liveId"));
			return BasicApi.message("打赏成功");
		});
		s.register("/api/danmuRegister", req -> {
			String room = req.params.containsKey("liveId") ? req.p("liveId") : req.p("id");
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("token", ticket(new Viewer(DANMU, room, req.p("user"), req.p("name"), req.p("photo"), req.p("level"))));
			out.put("port", socketServer.getLocalPort());
			return out;
		});
		s.register("/api/danmu", req -> {
			String content = req.p("content").trim();
			if (content.isEmpty()) {
				return BasicApi.message("弹幕不能为空");
			}
			list(DANMUS, req.p("id")).add(content);
			JsonObject line = new JsonObject();
			line.addProperty("danmuJson", content);
			relay(DANMU, req.p("id"), line.toString());
			return BasicApi.message("发送成功");
		});
		s.register("/api/getDanmu", req -> {
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			for (String d : list(DANMUS, req.p("id"))) {
				data.add(Collections.singletonMap("danmuJson", d));
			}
			return Collections.singletonMap("data", data);
		});
		s.register("/api/adVideo", req -> {
			JsonArray ads = s.data.getAsJsonObject("adVideos").getAsJsonArray(req.p("nodeId"));
			List<Object> advert = new ArrayList<Object>();
			if (ads != null && ads.size() > 0) {
				JsonArray types = new JsonArray();
				for (JsonElement e : ads) {
					JsonObject ad = e.getAsJsonObject().deepCopy();
					ad.addProperty("play_path", s.baseUrl() + ad.get("play_path").getAsString());
					types.add(ad);
				}
				advert.add(Collections.singletonMap("play_type", types));
			}
			return Collections.singletonMap("play_advert", advert);
		});
		s.register("/api/channels", req -> {
			JsonArray channels = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("channels")) {
				channels.add(withStream(s, e.getAsJsonObject()));
			}
			JsonObject holder = new JsonObject();
			holder.add("channels", channels);
			return Collections.singletonList(Collections.singletonList(holder));
		});
		s.register("/api/tvProgram", req -> {
			List<Map<String, Object>> programmes = new ArrayList<Map<String, Object>>();
			JsonObject channel = channel(s, req.p("id"));
			JsonArray day = s.data.getAsJsonObject("tvSchedule").getAsJsonArray(req.p("id"));
			if (channel != null && day != null) {
				String stream = s.baseUrl() + channel.get("addressHLSURL").getAsString();
				long now = System.currentTimeMillis();
				for (JsonElement e : day) {
					JsonObject p = e.getAsJsonObject();
					Date start = at(req.p("curdate"), p.get("startTime").getAsString());
					Date end = at(req.p("curdate"), p.get("endTime").getAsString());
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("id", programmes.size() + 1);
					item.put("name", p.get("name").getAsString());
					item.put("startTime", p.get("startTime").getAsString());
					item.put("endTime", p.get("endTime").getAsString());
					if (now < start.getTime()) {
						item.put("type", "unstart");
						item.put("M3U8", "");
					} else if (now < end.getTime()) {
						item.put("type", "live");
						item.put("M3U8", stream);
					} else {
						// played: the channel's look-back of that hour
						SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
						item.put("type", "end");
						item.put("M3U8", stream + "?starttime=" + f.format(start) + "&endtime=" + f.format(end));
					}
					programmes.add(item);
				}
			}
			return Collections.singletonList(programmes);
		});
	}

	private static JsonObject withStream(StationServer s, JsonObject channel) {
		JsonObject out = channel.deepCopy();
		out.addProperty("addressHLSURL", s.baseUrl() + channel.get("addressHLSURL").getAsString());
		return out;
	}

	private static JsonObject channel(StationServer s, String id) {
		for (JsonElement e : s.data.getAsJsonArray("channels")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static Date at(String date, String time) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date + " " + time);
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Set<String> joined(String room) {
		return JOINED.computeIfAbsent(room, k -> ConcurrentHashMap.newKeySet());
	}

	private static List<String> list(Map<String, List<String>> map, String key) {
		return map.computeIfAbsent(key, k -> new CopyOnWriteArrayList<String>());
	}

	private static String ticket(Viewer v) {
		String token = UUID.randomUUID().toString();
		TOKENS.put(token, v);
		return token;
	}

	/** The latest ticket of user for a room. */
	private static Viewer viewer(String kind, String room, String user) {
		Viewer found = null;
		for (Viewer v : TOKENS.values()) {
			if (v.kind.equals(kind) && v.room.equals(room) && v.user.equals(user)) {
				found = v;
			}
		}
		return found;
	}

	/** Sends line to every open socket of the room. */
	private static void relay(String kind, String room, String line) {
		for (Conn c : CONNS) {
			if (c.viewer.kind.equals(kind) && c.viewer.room.equals(room) && !c.send(line)) {
				CONNS.remove(c);
			}
		}
	}

	/** The room socket: one per JVM, on a free port. */
	private static synchronized void startSocket() {
		if (socketServer != null) {
			return;
		}
		try {
			socketServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		daemon(() -> {
			while (true) {
				try {
					Socket socket = socketServer.accept();
					daemon(() -> serve(socket));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private static void serve(Socket socket) {
		Conn conn = null;
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String token = in.readLine();
			Viewer v = token == null ? null : TOKENS.get(token.trim());
			if (v == null) {
				return;
			}
			conn = new Conn(v, s);
			CONNS.add(conn);
			String line;
			while ((line = in.readLine()) != null) {
				if (line.equals("heart")) {
					conn.send("heart");
				}
			}
		} catch (IOException e) {
			// the viewer went away
		} finally {
			if (conn != null) {
				CONNS.remove(conn);
			}
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "live-socket");
		t.setDaemon(true);
		t.start();
	}

	// ---- for tests: plain types only ----

	/** The port of the room socket. */
	public static int socketPort() {
		return socketServer.getLocalPort();
	}

	/** A chat ticket for user in room, as /api/liveRoom gives one. */
	public static String join(String room, String user, String name) {
		joined(room).add(user);
		return ticket(new Viewer(CHAT, room, user, name, "", ""));
	}

	/** The chat messages (JSON) sent in room. */
	public static List<String> chats(String room) {
		return new ArrayList<String>(list(CHATS, room));
	}

	/** The bullet comments (JSON) kept for id. */
	public static List<String> danmus(String id) {
		return new ArrayList<String>(list(DANMUS, id));
	}

	/** The users who took a ticket for a room ("chat" or "danmu"), as they named themselves. */
	public static List<String> registered(String kind, String room) {
		List<String> users = new ArrayList<String>();
		for (Viewer v : TOKENS.values()) {
			if (v.kind.equals(kind) && v.room.equals(room)) {
				users.add(v.user);
			}
		}
		return users;
	}

	/** How many sockets are open in a room ("chat" or "danmu"). */
	public static int viewers(String kind, String room) {
		int n = 0;
		for (Conn c : CONNS) {
			if (c.viewer.kind.equals(kind) && c.viewer.room.equals(room)) {
				n++;
			}
		}
		return n;
	}
}
