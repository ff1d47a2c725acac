package com.garvavia.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Station server addresses of the accounts: phone check, SMS codes (kept here and written to the
 * log instead of sent), register, login by phone and password or by a third-party open id, and
 * password reset with a code. Users live in StationServer.users, each a map of UserBean's fields.
 */
public class AccountApi {

	/** A code may be sent again after this long, and is valid for CODE_LIFE. */
	static final long RESEND_GAP = 60 * 1000;
	static final long CODE_LIFE = 10 * 60 * 1000;

	/** The last code sent to a phone, with the time it was sent. */
	static final Map<String, long[]> CODES = new ConcurrentHashMap<String, long[]>();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static int nextId = 1000;

	public static void register(final StationServer s) {
		s.register("/api/isPhoneRegistered", req -> {
			boolean taken = findByPhone(s, req.p("phone")) != null;
			Map<String, String> m = StationServerUtil.map("status", taken ? "0" : "1",
					"message", taken ? "已经注册过了" : "未注册");
			return Collections.singletonList(m);
		});
		s.register("/api/sendCode", req -> {
			String phone = req.p("phone");
			long now = System.currentTimeMillis();
			long[] last = CODES.get(phone);
			if (last != null && now - last[1] < RESEND_GAP) {
				return one("status", "0", "message", "两次发送时间间隔太短，请稍后再试。");
			}
			long code = 100000 + RANDOM.nextInt(900000);
			CODES.put(phone, new long[] { code, now });
			s.log("SMS to " + phone + ": code " + code);
			return one("status", "1", "message", "发送成功");
		});
		s.register("/api/isCodeRight", req -> one("message", checkCode(req.p("phone"), req.p("code"))));
		s.register("/api/register", req -> {
			String phone = req.p("phone");
			if (findByPhone(s, phone) != null) {
				return one("message", "已经注册过了");
			}
			if (!"验证成功".equals(checkCode(phone, req.p("code"))) || req.p("pwd").isEmpty()) {
				return one("message", "注册失败");
			}
			CODES.remove(phone);
			Map<String, String> user = newUser(s, phone, req.p("pwd"), req.p("name"));
			s.log("registered " + phone + " as user " + user.get("userID"));
			return one("message", "注册成功");
		});
		s.register("/api/login", req -> {
			Map<String, String> user = findByPhone(s, req.p("phone"));
			if (user == null) {
				return one("message", "用户名不存在");
			}
			if (!user.get("pwd").equals(req.p("pwd"))) {
				return one("message", "密码错误");
			}
			return loggedIn(user);
		});
		s.register("/api/loginThird", req -> {
			String openId = req.p("type") + ":" + req.p("openid");
			Map<String, String> user = null;
			for (Map<String, String> u : s.users.values()) {
				if (openId.equals(u.get("openId"))) {
					user = u;
				}
			}
			if (user == null) {
				user = newUser(s, "", "", req.p("name"));
				user.put("openId", openId);
				user.put("gender", req.p("sex"));
			}
			return loggedIn(user);
		});
		s.register("/api/signInHistory", req -> {
			List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
			for (String time : PointsApi.signins(req.p("userId"))) {
				dataList.add(StationServerUtil.map("createTime", time));
			}
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("dataList", dataList);
			return out;
		});
		s.register("/api/resetPwd", req -> {
			String phone = req.p("phone");
			Map<String, String> user = findByPhone(s, phone);
			if (user == null || req.p("pwd").isEmpty() || !"验证成功".equals(checkCode(phone, req.p("code")))) {
				return one("message", "修改失败");
			}
			CODES.remove(phone);
			user.put("pwd", req.p("pwd"));
			return one("message", "修改成功");
		});
	}

	/** The answer of a successful login: the user's fields (no password) and the message. */
	private static List<Map<String, String>> loggedIn(Map<String, String> user) {
		Map<String, String> m = new LinkedHashMap<String, String>(user);
		m.remove("pwd");
		m.remove("openId");
		m.put("message", "登录成功");
		return Collections.singletonList(m);
	}

	private static String checkCode(String phone, String code) {
		long[] sent = CODES.get(phone);
		if (sent == null || !String.valueOf(sent[0]).equals(code)) {
			return "验证失败，验证码不正确";
		}
		if (System.currentTimeMillis() - sent[1] > CODE_LIFE) {
			return "验证失败，验证码已过期";
		}
		return "验证成功";
	}

	private static synchronized Map<String, String> newUser(StationServer s, String phone, String pwd, String name) {
		Map<String, String> u = new ConcurrentHashMap<String, String>();
		u.put("userID", String.valueOf(++nextId));
		u.put("phoneNum", phone);
		u.put("pwd", pwd);
		u.put("username", name.isEmpty() ? phone : name);
		u.put("photo", "");
		u.put("level", "1");
		u.put("point", "0");
		u.put("exp", "0");
		u.put("status", "1");
		u.put("gender", "");
		u.put("birthday", "");
		u.put("silenced", "0");
		s.users.put(u.get("userID"), u);
		return u;
	}

	static Map<String, String> findByPhone(StationServer s, String phone) {
		for (Map<String, String> u : s.users.values()) {
			if (!phone.isEmpty() && phone.equals(u.get("phoneNum"))) {
				return u;
			}
		}
		return null;
	}

	private static List<Map<String, String>> one(String... kv) {
		return Collections.singletonList(StationServerUtil.map(kv));
	}

	/** For tests: the code last sent to a phone, or null. */
	public static String lastCode(String phone) {
		long[] sent = CODES.get(phone);
		return sent == null ? null : String.valueOf(sent[0]);
	}

	/** For tests: a user's field, or null. */
	public static String userField(String phone, String field) {
		Map<String, String> u = findByPhone(StationServer.get(), phone);
		return u == null ? null : u.get(field);
	}

	/** For tests: makes a user with this phone and password; returns the user id. */
	public static String addUser(String phone, String pwd, String name) {
		return newUser(StationServer.get(), phone, pwd, name).get("userID");
	}
}
