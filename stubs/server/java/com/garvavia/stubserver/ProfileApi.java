package com.garvavia.stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Station server addresses of the profile and settings: change password (the old one must be
 * right), change name, birthday and sex, head photo upload (multipart/form-data, part "file"; the
 * photo is kept and served at /api/headPhoto?name=…, and becomes the user's photo), the newest
 * version (data file key "version") and its apk at /apk/jincheng.apk.
 */
public class ProfileApi {

	/** Uploaded head photos by name. */
	static final Map<String, byte[]> HEADS = new ConcurrentHashMap<String, byte[]>();
	private static final AtomicInteger UPLOADS = new AtomicInteger();
	private static byte[] apk;

	public static void register(final StationServer s) {
		s.register("/api/modifyPwd", req -> {
			Map<String, String> user = s.users.get(req.p("userId"));
			if (user != null && !user.get("pwd").equals(req.p("oldPwd"))) {
				s.log("user " + req.p("userId") + ": wrong old password");
				return one("message", "原密码不正确");
			}
			if (user == null || req.p("newPwd").isEmpty()) {
				return one("message", "修改失败");
			}
			user.put("pwd", req.p("newPwd"));
			s.log("user " + req.p("userId") + " changed the password");
			return one("message", "修改成功");
		});
		s.register("/api/updateInfo", req -> {
			Map<String, String> user = s.users.get(req.p("userId"));
			if (user == null || req.p("name").trim().isEmpty()) {
				return one("message", "修改失败");
			}
			user.put("username", req.p("name").trim());
			user.put("birthday", req.p("birthday"));
			user.put("gender", req.p("sex"));
			Map<String, String> m = new LinkedHashMap<String, String>(user);
			m.remove("pwd");
			m.remove("openId");
			m.put("message", "修改成功");
			return Collections.singletonList(m);
		});
		s.register("/api/uploadHead", req -> {
			Map<String, String> user = s.users.get(req.p("userId"));
			String type = req.exchange.getRequestHeaders().getFirst("Content-Type");
			String[] file = type == null ? null : filePart(req.body, type, "file");
			if (user == null || file == null || file[1].isEmpty()) {
				throw new IllegalArgumentException("no user or no file");
			}
			String ext = file[0].contains(".") ? file[0].substring(file[0].lastIndexOf('.')) : ".jpg";
			String name = req.p("userId") + "-" + UPLOADS.incrementAndGet() + ext;
			HEADS.put(name, file[1].getBytes(StandardCharsets.ISO_8859_1));
			user.put("photo", s.baseUrl() + "/api/headPhoto?name=" + name);
			s.log("user " + req.p("userId") + " uploaded head photo " + name);
			return Collections.singletonList(StationServerUtil.map("status", "1", "message", "上传成功",
					"photo", user.get("photo")));
		});
		s.register("/api/headPhoto", req -> {
			String name = req.p("name");
			byte[] bytes = HEADS.get(name);
			if (bytes == null) {
				throw new IllegalArgumentException("no photo " + name);
			}
			return new StationServer.Raw(bytes, name.endsWith(".png") ? "image/png" : "image/jpeg");
		});
		s.register("/api/version", req -> {
			JsonObject v = s.data.getAsJsonObject("version").deepCopy();
			v.addProperty("path", s.baseUrl() + "/apk/jincheng.apk");
			return Collections.singletonList(v);
		});
		s.register("/apk/jincheng.apk", req -> new StationServer.Raw(apk(s),
				"application/vnd.android.package-archive"));
	}

	/**
	 * The named part of a multipart/form-data body: its file name and content (bytes as
	 * ISO-8859-1 text), or null.
	 */
	static String[] filePart(byte[] body, String contentType, String name) {
		int b = contentType.indexOf("boundary=");
		if (!contentType.startsWith("multipart/form-data") || b < 0) {
			return null;
		}
		String delimiter = "--" + contentType.substring(b + "boundary=".length()).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			if (!head.contains("name=\"" + name + "\"")) {
				continue;
			}
			int f = head.indexOf("filename=\"");
			String fileName = f < 0 ? "" : head.substring(f + 10, head.indexOf('"', f + 10));
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			return new String[] { fileName, content };
		}
		return null;
	}

	/** The apk of the newest version: an archive holding the version's name. */
	static synchronized byte[] apk(StationServer s) throws IOException {
		// The archive is built on the first call and then reused, so a verName changed later in
		// the data does not reach it. Its only entry is assets/version.txt holding the version
		// name, while an Android package that can be installed also needs an AndroidManifest.xml
		// and compiled code, so this download can be fetched and read but not installed.
		if (apk == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("assets/version.txt"));
				String verName = s.data.getAsJsonObject("version").get("verName").getAsString();
				zip.write(("jincheng " + verName + "\n").getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			apk = out.toByteArray();
		}
		return apk;
	}

	private static List<Map<String, String>> one(String... kv) {
		return Collections.singletonList(StationServerUtil.map(kv));
	}

	/** For tests: the apk that /apk/jincheng.apk serves. */
	public static byte[] apkBytes() throws IOException {
		return apk(StationServer.get());
	}

	/** For tests: sets the newest version's code that /api/version answers. */
	public static void setVerCode(String verCode) {
		StationServer.get().data.getAsJsonObject("version").addProperty("verCode", verCode);
	}
}
