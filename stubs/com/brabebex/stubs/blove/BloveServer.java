/*
 * Stands in for the card-service API of the app's backend ("blove": overseas cards for sale,
 * help-recharge requests and their messages; com.bellerio.activity.http.UrlConfig) and for its
 * picture upload (index.php?r=default/app/uploadpic, multipart part "file"): a small HTTP server
 * on 127.0.0.1 that keeps cards, requests, messages and pictures in memory, per user. A user is
 * the uid/token pair that the business server issued at login; the Users given to start() finds
 * it (name, telephone, face). Every blove action answers {state, message, ...}: state 1 done,
 * 0 refused (message says why), -2 login no longer valid. Uploaded pictures are served back at
 * /pic/<id>. start() sets the system properties that UrlConfig and the upload screens read.
 */
package com.brabebex.stubs.blove;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloveServer {
	/** UrlConfig.ROOT_URL: "<base>/index.php?r=default/". */
	public static final String API_PROPERTY = "bellerio.blove.url";
	/** UploadPicActivity's upload address. */
	public static final String UPLOAD_PROPERTY = "bellerio.upload.url";
	/** MyziliaoActivity's (avatar) upload address. */
	public static final String FACE_UPLOAD_PROPERTY = "bellerio.face.upload.url";
	private static final int PAGE_SIZE = 20;
	/** Cities where help-recharge runs (the card names FaQiDaiChongActivity knows, Beijing aside), by number. */
	private static final List<String> CITIES = Arrays.asList("深圳市", "成都市", "青岛市", "南昌市", "沈阳市", "重庆市",
			"厦门市", "绍兴市", "台州市", "潍坊市", "金华市", "清远市", "泉州市", "常熟市");

	/** A user of the business server. */
	public static class User {
		public final String uid, name, telephone, face;

		public User(String uid, String name, String telephone, String face) {
			this.uid = uid;
			this.name = name;
			this.telephone = telephone;
			this.face = face;
		}
	}

	/** Finds the user a uid/token pair belongs to, or null when the pair is not (or no longer) valid. */
	public interface Users {
		User find(String uid, String token);
	}

	private static class Card {
		String kid, uid, name, type, amount, balance, telephone, address, pic, city;
	}

	/** A help-recharge request: open, a helper applied, the owner agreed, or closed (cancelled / ended). */
	private static class Request {
		static final int OPEN = 1, APPLIED = 2, AGREED = 3, CLOSED = 0;
		String id, city, amount, telephone, address;
		double latitude, longitude;
		int distance, state = OPEN;
		User owner, helper;
	}

	private static class Message {
		String rid, type, helpName, telephone, time;
	}

	private final Users users;
	private String base;
	private int nextId = 1;
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final Map<String, String> faces = new HashMap<String, String>();
	private final List<Card> cards = new ArrayList<Card>();
	private final Map<String, Request> requests = new LinkedHashMap<String, Request>();
	private final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();

	private BloveServer(Users users) {
		this.users = users;
	}

	/** Starts the server once per JVM and points the app's card-service and upload addresses at it. */
	public static synchronized void start(Users users) throws IOException {
		if (System.getProperty(API_PROPERTY, "").startsWith("http://127.0.0.1:")) {
			return;
		}
		final BloveServer blove = new BloveServer(users);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/index.php", exchange -> blove.answer(exchange));
		server.createContext("/pic/", exchange -> blove.picture(exchange));
		server.start();
		blove.base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty(API_PROPERTY, blove.base + "/index.php?r=default/");
		System.setProperty(UPLOAD_PROPERTY, blove.base + "/index.php?r=default/app/uploadpic");
		System.setProperty(FACE_UPLOAD_PROPERTY, blove.base + "/index.php?r=default/app/uploadpic");
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		String reply;
		try {
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			String r = q.containsKey("r") ? q.get("r") : "";
			if (r.equals("default/app/uploadpic")) {
				reply = upload(exchange).toString();
			} else if (r.startsWith("default/blove/")) {
				User u = users.find(q.get("uid"), q.get("token"));
				reply = (u == null ? fail(-2, "登录已经失效，请重新登录")
						: action(r.substring("default/blove/".length()), q, u)).toString();
			} else {
				reply = fail(0, "不支持的请求").toString();
			}
		} catch (JSONException | RuntimeException e) {
			reply = "{\"state\":0,\"message\":\"参数错误\"}";
		}
		send(exchange, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject action(String name, Map<String, String> q, User u) throws JSONException {
		switch (name) {
		case "salelist":
			return salelist(q.get("city"));
		case "sale":
			return sale(q, u);
		case "sales":
			return sales(u);
		case "saledel":
			return saledel(q.get("kid"), u);
		case "checkcity":
			int num = CITIES.indexOf(q.get("city"));
			return num < 0 ? fail(0, "当前城市暂不支持代充") : ok().put("num", String.valueOf(num + 1));
		case "setrecharge":
			return setrecharge(q, u);
		case "rechargelist":
			return rechargelist(q, u);
		case "help":
			return help(requests.get(q.get("hid")), u);
		case "agree":
		case "disagree":
			return answerHelper(requests.get(q.get("hid")), u, name.equals("agree"));
		case "forced":
			return forced(requests.get(q.get("rid")), u);
		case "rechagedel":
			return rechagedel(requests.get(q.get("rid")), u);
		case "mineorderform":
			return mineorderform(u);
		case "minerecharge":
			return minerecharge(q, u);
		case "information":
			return information(q, u);
		case "userimg":
			if (!pictures.containsKey(q.get("pid"))) {
				return fail(0, "图片不存在");
			}
			faces.put(u.uid, picUrl(q.get("pid")));
			return ok();
		default:
			return fail(0, "不支持的操作");
		}
	}

	// ---- cards for sale

	private JSONObject salelist(String city) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = cards.size() - 1; i >= 0 && list.length() < PAGE_SIZE; i--) {
			if (cards.get(i).city.equals(city)) {
				list.put(card(cards.get(i)));
			}
		}
		return ok().put("list", list);
	}

	private JSONObject sale(Map<String, String> q, User u) throws JSONException {
		String balance = q.get("balance"), amount = q.get("amount"), type = q.get("type");
		// The balance comes with the card letter a/b/c appended; it must agree with type 1/2/3.
		if (balance == null || !balance.matches("[0-9]+[abc]")
				|| !String.valueOf(balance.charAt(balance.length() - 1) - 'a' + 1).equals(type)) {
			return fail(0, "卡片类型或余额错误");
		}
		if (amount == null || !amount.matches("[0-9]+") || isEmpty(q.get("telephone")) || isEmpty(q.get("city"))) {
			return fail(0, "出售信息不完整");
		}
		if (!pictures.containsKey(q.get("pid"))) {
			return fail(0, "请上传图片");
		}
		Card c = new Card();
		c.kid = String.valueOf(nextId++);
		c.uid = u.uid;
		c.name = u.name;
		c.type = type;
		c.balance = balance.substring(0, balance.length() - 1);
		c.amount = amount;
		c.telephone = q.get("telephone");
		c.address = q.get("address");
		c.city = q.get("city");
		c.pic = picUrl(q.get("pid"));
		cards.add(c);
		return ok().put("id", c.kid);
	}

	/** The user's newest card, flat in the reply; kid is empty when there is none. */
	private JSONObject sales(User u) throws JSONException {
		for (int i = cards.size() - 1; i >= 0; i--) {
			if (cards.get(i).uid.equals(u.uid)) {
				JSONObject reply = card(cards.get(i));
				return reply.put("state", 1).put("message", "");
			}
		}
		return ok().put("kid", "");
	}

	private JSONObject saledel(String kid, User u) throws JSONException {
		for (Card c : cards) {
			if (c.kid.equals(kid) && c.uid.equals(u.uid)) {
				cards.remove(c);
				return ok();
			}
		}
		return fail(0, "卡片不存在");
	}

	private JSONObject card(Card c) throws JSONException {
		return new JSONObject().put("kid", c.kid).put("logo", c.pic).put("name", c.name).put("type", c.type)
				.put("amount", c.amount).put("balance", c.balance).put("telephone", c.telephone)
				.put("address", c.address).put("pic", c.pic);
	}

	// ---- help-recharge requests and their messages

	private JSONObject setrecharge(Map<String, String> q, User u) throws JSONException {
		String city = q.get("city");
		if (isEmpty(city) || !city.matches("[0-9]+") || Integer.parseInt(city) < 1 || Integer.parseInt(city) > CITIES.size()) {
			return fail(0, "当前城市暂不支持代充");
		}
		if (!q.get("amount").matches("[0-9]+") || isEmpty(q.get("telephone"))) {
			return fail(0, "代充信息不完整");
		}
		Request r = new Request();
		r.id = String.valueOf(nextId++);
		r.owner = u;
		r.city = city;
		r.amount = q.get("amount");
		r.telephone = q.get("telephone");
		r.address = q.get("address");
		r.latitude = Double.parseDouble(q.get("latitude"));
		r.longitude = Double.parseDouble(q.get("longitude"));
		r.distance = Integer.parseInt(q.get("distance"));
		requests.put(r.id, r);
		return ok().put("id", r.id);
	}

	/** Open and taken requests whose radius reaches the caller, nearest first. */
	private JSONObject rechargelist(Map<String, String> q, User u) throws JSONException {
		final double lat = Double.parseDouble(q.get("latitude")), lng = Double.parseDouble(q.get("longitude"));
		List<Request> near = new ArrayList<Request>();
		for (Request r : requests.values()) {
			if (r.state != Request.CLOSED && distance(lat, lng, r) <= r.distance) {
				near.add(r);
			}
		}
		near.sort(Comparator.comparingLong(r -> distance(lat, lng, r)));
		JSONArray list = new JSONArray();
		for (Request r : near) {
			list.put(new JSONObject().put("id", r.id).put("logo", face(r.owner)).put("user", r.owner.name)
					.put("statue", r.state == Request.OPEN ? "0" : "1").put("amount", r.amount)
					.put("distance", String.valueOf(distance(lat, lng, r))).put("address", r.address)
					.put("user_id", r.owner.uid).put("pic", face(r.owner)));
		}
		return ok().put("list", list);
	}

	/** A helper applies for an open request; its owner is told (message type 1). */
	private JSONObject help(Request r, User u) throws JSONException {
		if (r == null || r.state == Request.CLOSED) {
			return fail(0, "代充不存在");
		}
		if (r.owner.uid.equals(u.uid)) {
			return fail(0, "不能为自己代充");
		}
		if (r.state != Request.OPEN) {
			return fail(0, "已有人申请代充");
		}
		r.state = Request.APPLIED;
		r.helper = u;
		message(r.owner, r.id, "1", u.name, u.telephone);
		return ok();
	}

	/** The owner agrees (owner's message 1 -> 2, helper told with 5) or refuses (1 -> 3, helper told with 6). */
	private JSONObject answerHelper(Request r, User u, boolean agree) throws JSONException {
		if (r == null || !r.owner.uid.equals(u.uid)) {
			return fail(0, "代充不存在");
		}
		if (r.state != Request.APPLIED) {
			return fail(0, "没有待处理的代充申请");
		}
		setType(r.owner, r.id, "1", agree ? "2" : "3");
		message(r.helper, r.id, agree ? "5" : "6", u.name, r.telephone);
		if (agree) {
			r.state = Request.AGREED;
		} else {
			r.state = Request.OPEN;
			r.helper = null;
		}
		return ok();
	}

	/** The owner ends an agreed help (owner's message 2 -> 7, helper's 5 -> 8). */
	private JSONObject forced(Request r, User u) throws JSONException {
		if (r == null || !r.owner.uid.equals(u.uid) || r.state != Request.AGREED) {
			return fail(0, "只能终止已同意的代充");
		}
		setType(r.owner, r.id, "2", "7");
		setType(r.helper, r.id, "5", "8");
		r.state = Request.CLOSED;
		return ok();
	}

	/** The owner cancels a request nobody has applied for. */
	private JSONObject rechagedel(Request r, User u) throws JSONException {
		if (r == null || !r.owner.uid.equals(u.uid) || r.state != Request.OPEN) {
			return fail(0, "该代充不能删除");
		}
		r.state = Request.CLOSED;
		return ok();
	}

	private JSONObject mineorderform(User u) throws JSONException {
		JSONArray list = new JSONArray();
		for (Request r : requests.values()) {
			if (r.state != Request.CLOSED && r.owner.uid.equals(u.uid)) {
				list.put(new JSONObject().put("id", r.id).put("name", u.name).put("logo", face(u)).put("user", u.name)
						.put("distance", String.valueOf(r.distance)).put("pic", face(u))
						.put("statue", String.valueOf(r.state)).put("amount", r.amount)
						.put("telephone", r.helper == null ? "" : r.helper.telephone).put("address", r.address)
						.put("integral", "0").put("help_name", r.helper == null ? "" : r.helper.name));
			}
		}
		return ok().put("list", list);
	}

	/** Requests the caller helps with: 1 waiting for the owner, 2 agreed. */
	private JSONObject minerecharge(Map<String, String> q, User u) throws JSONException {
		double lat = Double.parseDouble(q.get("latitude")), lng = Double.parseDouble(q.get("longitude"));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Request r : requests.values()) {
			if (r.state != Request.CLOSED && r.helper != null && r.helper.uid.equals(u.uid)) {
				mine.add(new JSONObject().put("id", r.id).put("name", r.owner.name).put("logo", face(r.owner))
						.put("distance", String.valueOf(distance(lat, lng, r))).put("amount", r.amount)
						.put("address", r.address).put("telephone", r.telephone).put("integral", "0")
						.put("statue", r.state == Request.APPLIED ? "1" : "2"));
			}
		}
		return ok().put("list", page(mine, q.get("page")));
	}

	private JSONObject information(Map<String, String> q, User u) throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		List<Message> mine = messages.containsKey(u.uid) ? messages.get(u.uid) : new ArrayList<Message>();
		for (int i = mine.size() - 1; i >= 0; i--) {
			Message m = mine.get(i);
			all.add(new JSONObject().put("rid", m.rid).put("type", m.type).put("help_name", m.helpName)
					.put("time", m.time).put("telephone", m.telephone));
		}
		return ok().put("list", page(all, q.get("page")));
	}

	private void message(User to, String rid, String type, String helpName, String telephone) {
		Message m = new Message();
		m.rid = rid;
		m.type = type;
		m.helpName = helpName;
		m.telephone = telephone;
		m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		if (!messages.containsKey(to.uid)) {
			messages.put(to.uid, new ArrayList<Message>());
		}
		messages.get(to.uid).add(m);
	}

	/** The newest message of the user about request rid with type from gets type to. */
	private void setType(User user, String rid, String from, String to) {
		List<Message> mine = messages.get(user.uid);
		for (int i = mine == null ? -1 : mine.size() - 1; i >= 0; i--) {
			if (mine.get(i).rid.equals(rid) && mine.get(i).type.equals(from)) {
				mine.get(i).type = to;
				return;
			}
		}
	}

	// ---- pictures

	private JSONObject upload(HttpExchange exchange) throws IOException, JSONException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
			return fail(0, "请用multipart上传图片");
		}
		byte[] file = part(readAll(exchange.getRequestBody()), type.substring(at + 9).replace("\"", ""), "file");
		if (file == null || file.length == 0) {
			return fail(0, "没有收到图片");
		}
		String id = String.valueOf(nextId++);
		pictures.put(id, file);
		return ok().put("id", id).put("pic", picUrl(id));
	}

	/** The content of the multipart part with the given name, or null. */
	private static byte[] part(byte[] body, String boundary, String name) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start + delimiter.length);
			if (headEnd < 0 || next < 0) {
				return null;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
			if (head.contains("name=\"" + name + "\"") && headEnd + 4 <= next) {
				return Arrays.copyOfRange(body, headEnd + 4, next);
			}
			start = next + 2;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private synchronized void picture(HttpExchange exchange) throws IOException {
		byte[] data = pictures.get(exchange.getRequestURI().getPath().substring("/pic/".length()));
		if (data == null) {
			send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
		} else {
			boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
			send(exchange, 200, png ? "image/png" : "image/jpeg", data);
		}
	}

	private String picUrl(String id) {
		return base + "/pic/" + id;
	}

	private String face(User u) {
		return faces.containsKey(u.uid) ? faces.get(u.uid) : u.face;
	}

	// ---- plumbing

	private static long distance(double lat, double lng, Request r) {
		double dLat = Math.toRadians(r.latitude - lat);
		double dLng = Math.toRadians(r.longitude - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(r.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	private static JSONArray page(List<JSONObject> all, String page) {
		int p = isEmpty(page) ? 1 : Math.max(Integer.parseInt(page), 1);
		JSONArray list = new JSONArray();
		for (int i = (p - 1) * PAGE_SIZE; i < all.size() && i < p * PAGE_SIZE; i++) {
			list.put(all.get(i));
		}
		return list;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("state", 1).put("message", "");
	}

	private static JSONObject fail(int state, String message) throws JSONException {
		return new JSONObject().put("state", state).put("message", message);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0 || s.equals("null");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}
}
