/*
 * Stands in for the app's business backend (HTTP): the mobile API at fapayc/mobileAppManager.action
 * (one request type per call, field "requestype"), the nfcid service, the web API under the
 * application host (ads, orders, annual review) and the splash-page API. One small HTTP server on
 * 127.0.0.1; every path and every request type is answered by a handler that some area registers
 * (register / registerRequestType), so each area keeps its handlers in its own files. start()
 * points the hosts' address properties at this server; index.php answers by its "r" route
 * (registerIndex). Unknown paths answer 404, unknown request
 * types answer backcode 000003.
 */
package com.brabebex.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BusinessServer {
	/** The mobile API path; its calls are dispatched on the "requestype" field. */
	public static final String MOBILE_API = "/fapayc/mobileAppManager.action";
	/** Hosts this server stands in for: the properties their addresses read (base URLs ending in "/"). */
	static final String[] HOST_PROPERTIES = { "brabebex.server", "brabebex.server.prdtest", "brabebex.server.test183",
			"brabebex.server.test185", "brabebex.application", "brabebex.application.pay", "brabebex.application.prdtest",
			"brabebex.application.prdtest.pay", "brabebex.application.test", "brabebex.application.test.prdtest",
			"brabebex.xfos.server", "brabebex.startpage", "brabebex.ads", "brabebex.orders", "brabebex.payserver",
			"brabebex.promo", "brabebex.partner", "brabebex.paycard", "brabebex.vendor", "brabebex.vendor.shop",
			"brabebex.updates", "brabebex.downloads", "brabebex.appserver", "brabebex.appvendor",
			"brabebex.rechargepartner", "brabebex.cmd.server", "nianshen.info.server" };
	/** The member API of the web host (index.php?r=default/member/...), a base ending in "r=default/". */
	static final String MEMBER_PROPERTY = "brabebex.member.url";

	/** One HTTP call as the handlers see it. */
	public static class Request {
		public final String method, path;
		/** Fields of the query and of a form body, URL-decoded once. */
		public final Map<String, String> params;
		/** The same fields as they stood in the URL or body, not decoded. */
		public final Map<String, String> raw;
		public final byte[] body;

		Request(String method, String path, Map<String, String> params, Map<String, String> raw, byte[] body) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.raw = raw;
			this.body = body;
		}

		/** A field, or "" when absent. */
		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** A field as sent, not decoded, or "" when absent. */
		public String raw(String name) {
			String v = raw.get(name);
			return v == null ? "" : v;
		}
	}

	/** A reply: status, content type and body. */
	public static class Reply {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply xml(String text) {
			return new Reply(200, "text/xml;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply json(String text) {
			return new Reply(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply html(String text) {
			return new Reply(200, "text/html;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply bytes(String contentType, byte[] body) {
			return new Reply(200, contentType, body);
		}
	}

	/** Answers one path or one request type. */
	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private static final Map<String, Handler> paths = new ConcurrentHashMap<String, Handler>();
	private static final Map<String, Handler> requestTypes = new ConcurrentHashMap<String, Handler>();
	private static final Map<String, Handler> indexRoutes = new ConcurrentHashMap<String, Handler>();
	private static String base;

	/** Answers the given path (e.g. "/dodopalapp/getadlist"); a path ending in "/" answers everything under it. */
	public static void register(String path, Handler handler) {
		paths.put(path, handler);
	}

	/** The handler registered for the path, or null (an area may wrap another's handler). */
	public static Handler handler(String path) {
		return paths.get(path);
	}

	/** Answers one request type of the mobile API (e.g. "UTLG"). */
	public static void registerRequestType(String requestype, Handler handler) {
		requestTypes.put(requestype, handler);
	}

	/** Answers index.php?r=<route> (e.g. "default/member/token"). */
	public static void registerIndex(String route, Handler handler) {
		indexRoutes.put(route, handler);
	}

	/** "http://127.0.0.1:port/" once started, else null. */
	public static synchronized String base() {
		return base;
	}

	/** Starts the server once (per class loader) and points the hosts' address properties at it. */
	public static synchronized String start() throws IOException {
		if (base != null) {
			return base;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", BusinessServer::answer);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		for (String property : HOST_PROPERTIES) {
			System.setProperty(property, base);
		}
		System.setProperty(MEMBER_PROPERTY, base + "index.php?r=default/");
		return base;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			byte[] body = readAll(exchange.getRequestBody());
			Map<String, String> raw = new LinkedHashMap<String, String>();
			split(exchange.getRequestURI().getRawQuery(), raw);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				split(new String(body, StandardCharsets.UTF_8), raw);
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : raw.entrySet()) {
				params.put(e.getKey(), decode(e.getValue()));
			}
			URI uri = exchange.getRequestURI();
			// "//driver/..." has no scheme: the URI reads "driver" as an authority, the path keeps it
			String path = uri.getScheme() == null && uri.getRawAuthority() != null
					? "//" + uri.getRawAuthority() + uri.getPath() : uri.getPath();
			Request request = new Request(exchange.getRequestMethod(), path, params, raw, body);
			Handler handler = find(path, request);
			reply = handler == null ? new Reply(404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8))
					: handler.handle(request);
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static Handler find(String path, Request request) {
		if (path.equals(MOBILE_API)) {
			Handler h = requestTypes.get(request.get("requestype"));
			return h != null ? h : r -> Reply.xml(Xml.cupMobile(r.get("requestype"), "000003"));
		}
		if (path.equals("/index.php") && indexRoutes.containsKey(request.get("r"))) {
			return indexRoutes.get(request.get("r"));
		}
		Handler h = paths.get(path);
		if (h != null) {
			return h;
		}
		String best = null;
		for (String p : paths.keySet()) {
			if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
				best = p;
			}
		}
		return best == null ? null : paths.get(best);
	}

	private static void split(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			into.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return value;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
