package com.garvavia.stubserver;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Station server addresses for points: daily sign-in (2 points a day, once a day) and the days
 * signed in, taking points for a mall purchase or a scratch-card play, the exchange and credit
 * records, and the points-mall and scratch-card pages (their buttons call the app's JS bridge).
 * Points are the "point" field of the user in StationServer.users; the goods and their stock come
 * from the data file's "jifenGoods".
 */
public class PointsApi {

	/** Points that a sign-in adds. */
	static final int SIGN_IN_POINTS = 2;

	private static StationServer server;
	/** Sign-in times (yyyy-MM-dd HH:mm:ss) by user id, oldest first. */
	private static final Map<String, List<String>> SIGNINS = new LinkedHashMap<String, List<String>>();
	/** Exchange records by user id, oldest first; fields as DuiHuanJiLuBean's. */
	private static final Map<String, List<Map<String, String>>> EXCHANGES = new LinkedHashMap<String, List<Map<String, String>>>();
	/** Credit records by user id, oldest first: content, point (+2, -100), createTime. */
	private static final Map<String, List<Map<String, String>>> CREDITS = new LinkedHashMap<String, List<Map<String, String>>>();
	/** Goods by id: id, type (goods or card), name, price, inventory. */
	private static final Map<String, Map<String, String>> GOODS = new LinkedHashMap<String, Map<String, String>>();

	public static void register(final StationServer s) {
		server = s;
		GOODS.clear();
		for (JsonElement e : s.data.getAsJsonArray("jifenGoods")) {
			Map<String, String> g = new LinkedHashMap<String, String>();
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
				g.put(f.getKey(), f.getValue().getAsString());
			}
			GOODS.put(g.get("id"), g);
		}
		s.register("/api/addSignin", req -> addSignin(s, req.p("userId")));
		s.register("/api/getSignin", req -> getSignin(s, req.p("userId"), req.p("begin"), req.p("end")));
		s.register("/api/decreaseJifen", req -> decreaseJifen(s, req));
		s.register("/api/duihuanHistory", req -> history(s, EXCHANGES, req.p("userId")));
		s.register("/api/creditHistory", req -> history(s, CREDITS, req.p("userId")));
		s.register("/bvRadioBBS/activity/communityActivity.jspx", req -> mallPage(s, req.p("userId")));
		s.register("/page/guaguale", req -> cardPage(s, req.p("id"), req.p("userId")));
	}

	private static synchronized Object addSignin(StationServer s, String userId) {
		Map<String, String> user = s.users.get(userId);
		if (user == null) {
			return status("-1", "用户不存在");
		}
		String now = now();
		List<String> days = list(SIGNINS, userId);
		if (!days.isEmpty() && days.get(days.size() - 1).startsWith(now.substring(0, 10))) {
			return status("0", "今日已签到");
		}
		days.add(now);
		int point = addPoints(s, userId, SIGN_IN_POINTS, "签到", now);
		s.log("sign-in: user " + userId + " on " + now.substring(0, 10) + ", points " + point);
		Map<String, String> out = status("1", "签到成功");
		out.put("point", String.valueOf(point));
		return out;
	}

	/** The sign-ins from begin to end (y-M-d, day may be 32), oldest first. */
	private static synchronized Object getSignin(StationServer s, String userId, String begin, String end) {
		if (!s.users.containsKey(userId)) {
			return status("-1", "用户不存在");
		}
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		for (String time : list(SIGNINS, userId)) {
			int day = dayNumber(time.substring(0, 10));
			if (day >= dayNumber(begin) && day <= dayNumber(end)) {
				Map<String, String> item = new LinkedHashMap<String, String>();
				item.put("createTime", time);
				dataList.add(item);
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>(status("1", "数据正常"));
		out.put("dataList", dataList);
		return out;
	}

	/** Takes "number" points for goods (or a scratch-card play) and keeps the exchange. */
	private static synchronized Object decreaseJifen(StationServer s, StationServer.Req req) {
		String userId = req.p("userId");
		Map<String, String> user = s.users.get(userId);
		if (user == null) {
			return status("-1", "用户不存在");
		}
		Map<String, String> goods = GOODS.get(req.p("goodsId"));
		int number = req.i("number", -1);
		if (goods == null || number < 0) {
			return status("0", "没有该商品");
		}
		int inventory = Integer.parseInt(goods.get("inventory"));
		if (inventory <= 0) {
			return status("0", "库存不足");
		}
		if (points(user) < number) {
			return status("0", "积分不足");
		}
		goods.put("inventory", String.valueOf(inventory - 1));
		String now = now();
		int point = addPoints(s, userId, -number, "兑换" + goods.get("name"), now);
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("goodsId", goods.get("id"));
		record.put("goodsName", goods.get("name"));
		record.put("number", String.valueOf(number));
		record.put("name", req.p("name"));
		record.put("phone", req.p("phone"));
		record.put("address", req.p("address"));
		record.put("createTime", now);
		list(EXCHANGES, userId).add(record);
		s.log("exchange: user " + userId + " " + goods.get("name") + " for " + number + ", points " + point);
		return status("1", "兑换成功，扣除" + number + "积分");
	}

	/** A user's records, newest first. */
	private static synchronized Object history(StationServer s, Map<String, List<Map<String, String>>> records,
			String userId) {
		if (!s.users.containsKey(userId)) {
			return status("-1", "用户不存在");
		}
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>(list(records, userId));
		Collections.reverse(dataList);
		Map<String, Object> out = new LinkedHashMap<String, Object>(status("1", "数据正常"));
		out.put("dataList", dataList);
		return out;
	}

	private static synchronized Object mallPage(StationServer s, String userId) {
		Map<String, String> user = s.users.get(userId);
		StringBuilder b = new StringBuilder("<h3>积分商城</h3>");
		b.append(user == null ? "<p>登录后可兑换</p>" : "<p>我的积分：" + points(user) + "</p>");
		b.append("<ul>");
		for (Map<String, String> g : GOODS.values()) {
			if ("goods".equals(g.get("type"))) {
				b.append("<li>").append(g.get("name")).append(" ").append(g.get("price")).append("积分 库存：")
						.append(g.get("inventory")).append("件 ").append(buyButton(g, "兑换")).append("</li>");
			}
		}
		return BasicApi.html(b.append("</ul>").append(BRIDGE_SCRIPT).toString());
	}

	private static synchronized Object cardPage(StationServer s, String id, String userId) {
		Map<String, String> card = GOODS.get(id);
		if (card == null) {
			return BasicApi.html("<p>活动不存在</p>");
		}
		Map<String, String> user = s.users.get(userId);
		StringBuilder b = new StringBuilder("<h3>").append(card.get("name")).append("</h3>");
		b.append("<p>每次").append(card.get("price")).append("积分，剩余").append(card.get("inventory")).append("张</p>");
		if (user != null) {
			b.append("<p>我的积分：").append(points(user)).append("</p>");
		}
		b.append("<div style=\"background:#9E9E9E;height:120px\"></div>").append(buyButton(card, "刮一次"));
		return BasicApi.html(b.append(BRIDGE_SCRIPT).toString());
	}

	/** A button that calls the app's buyShop handler with the goods' id, price and stock. */
	private static String buyButton(Map<String, String> g, String text) {
		return "<button onclick=\"buy('" + g.get("id") + "','" + g.get("price") + "','库存：" + g.get("inventory")
				+ "件')\">" + text + "</button>";
	}

	private static final String BRIDGE_SCRIPT = "<script>"
			+ "function bridge(cb){if(window.WebViewJavascriptBridge){cb(WebViewJavascriptBridge);}"
			+ "else{document.addEventListener('WebViewJavascriptBridgeReady',function(){cb(WebViewJavascriptBridge);},false);}}"
			+ "function buy(id,number,inventory){bridge(function(b){"
			+ "b.callHandler('buyShop',{news_id:id,number:number,inventory:inventory});});}"
			+ "</script>";

	/** Adds delta points to the user, keeps the credit record, and returns the new points. */
	static synchronized int addPoints(StationServer s, String userId, int delta, String content, String time) {
		Map<String, String> user = s.users.get(userId);
		int point = points(user) + delta;
		user.put("point", String.valueOf(point));
		Map<String, String> credit = new LinkedHashMap<String, String>();
		credit.put("content", content);
		credit.put("point", (delta > 0 ? "+" : "") + delta);
		credit.put("createTime", time);
		list(CREDITS, userId).add(credit);
		return point;
	}

	private static int points(Map<String, String> user) {
		try {
			return Integer.parseInt(user.get("point"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static <T> List<T> list(Map<String, List<T>> map, String userId) {
		List<T> l = map.get(userId);
		if (l == null) {
			l = new ArrayList<T>();
			map.put(userId, l);
		}
		return l;
	}

	/** y-M-d as one comparable number; the day may be out of range, as in "2026-3-32". */
	private static int dayNumber(String date) {
		String[] p = date.split("-");
		return Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> status(String status, String message) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("status", status);
		m.put("message", message);
		return m;
	}

	// ---- for tests (plain Java types only) ----

	/** Adds a user to the server, with the fields that UserBean holds (userID, point, ...). */
	public static void putUser(Map<String, String> user) {
		server.users.put(user.get("userID"), new LinkedHashMap<String, String>(user));
	}

	/** A user's points on the server. */
	public static synchronized int point(String userId) {
		return points(server.users.get(userId));
	}

	/** A user's sign-in times on the server, oldest first. */
	public static synchronized List<String> signins(String userId) {
		return new ArrayList<String>(list(SIGNINS, userId));
	}
}
