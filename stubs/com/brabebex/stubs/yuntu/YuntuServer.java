/*
 * Stands in for the AMap cloud-table ("yuntu") REST server that the outlet screens call
 * (LBSBranchesActivity through MyVolley, LBSCloudSearch): a small HTTP server on 127.0.0.1 that
 * answers /datamanage/data/list and /datasearch/around from the tables in the data file
 * yuntu-tables.json in the stubs directory (system property stubs.dir, default "stubs"), filtered
 * and paged as asked. start() sets the system property amap.yuntu.url that the app's URL
 * constants read.
 */
package com.brabebex.stubs.yuntu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuntuServer {
	public static final String URL_PROPERTY = "amap.yuntu.url";
	private static final int DEFAULT_LIMIT = 20;
	private static final int MAX_LIMIT = 100;
	private static final int DEFAULT_RADIUS = 3000;
	private static final int MAX_RADIUS = 50000;

	private final JSONObject tables;

	private YuntuServer(JSONObject tables) {
		this.tables = tables;
	}

	/** Starts the server once per JVM and points amap.yuntu.url at it. */
	public static synchronized void start() throws IOException, JSONException {
		if (System.getProperty(URL_PROPERTY, "").startsWith("http://127.0.0.1:")) {
			return;
		}
		JSONObject data = new JSONObject(new String(Files.readAllBytes(
				Paths.get(System.getProperty("stubs.dir", "stubs"), "yuntu-tables.json")), StandardCharsets.UTF_8));
		final YuntuServer yuntu = new YuntuServer(data.getJSONObject("tables"));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/datamanage/data/list", exchange -> yuntu.answer(exchange, false));
		server.createContext("/datasearch/around", exchange -> yuntu.answer(exchange, true));
		server.start();
		System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private void answer(HttpExchange exchange, boolean around) throws IOException {
		String body;
		try {
			body = search(query(exchange.getRequestURI().getRawQuery()), around).toString();
		} catch (JSONException | RuntimeException e) {
			body = "{\"status\":0,\"info\":\"INVALID_PARAMS\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject search(Map<String, String> q, boolean around) throws JSONException {
		if (isEmpty(q.get("key"))) {
			return new JSONObject().put("status", 0).put("info", "INVALID_USER_KEY");
		}
		JSONArray table = tables.optJSONArray(q.get("tableid"));
		if (table == null) {
			return new JSONObject().put("status", 0).put("info", "INVALID_TABLEID");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < table.length(); i++) {
			JSONObject row = new JSONObject(table.getJSONObject(i).toString());
			if (matches(row, q.get("filter")) && (isEmpty(q.get("keywords"))
					|| row.optString("_name").contains(q.get("keywords")))) {
				rows.add(row);
			}
		}
		if (around) {
			String[] center = q.get("center").split(",");
			double lng = Double.parseDouble(center[0]);
			double lat = Double.parseDouble(center[1]);
			int radius = Math.min(intParam(q, "radius", DEFAULT_RADIUS), MAX_RADIUS);
			List<JSONObject> near = new ArrayList<JSONObject>();
			for (JSONObject row : rows) {
				String[] at = row.getString("_location").split(",");
				long d = Math.round(distance(lat, lng, Double.parseDouble(at[1]), Double.parseDouble(at[0])));
				if (d <= radius) {
					row.put("_distance", String.valueOf(d));
					near.add(row);
				}
			}
			near.sort(Comparator.comparingLong(r -> Long.parseLong(r.optString("_distance"))));
			rows = near;
		}
		int limit = Math.min(intParam(q, "limit", DEFAULT_LIMIT), MAX_LIMIT);
		int page = Math.max(intParam(q, "page", 1), 1);
		JSONArray datas = new JSONArray();
		for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) {
			datas.put(rows.get(i));
		}
		return new JSONObject().put("status", 1).put("info", "OK").put("count", datas.length()).put("datas", datas);
	}

	/** filter is "field:value", several joined by "+" (a space once decoded); every condition must hold. */
	private static boolean matches(JSONObject row, String filter) {
		if (isEmpty(filter)) {
			return true;
		}
		for (String condition : filter.split("[+ ]")) {
			int colon = condition.indexOf(':');
			if (colon < 0 || !row.has(condition.substring(0, colon))
					|| !row.optString(condition.substring(0, colon)).equals(condition.substring(colon + 1))) {
				return false;
			}
		}
		return true;
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	private static int intParam(Map<String, String> q, String name, int def) {
		return isEmpty(q.get(name)) ? def : Integer.parseInt(q.get(name));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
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
