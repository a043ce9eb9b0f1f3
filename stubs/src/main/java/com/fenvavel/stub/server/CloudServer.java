/*
 * Stands in for the vendor's cloud API server (base URL ApiRoute.IP: /v2/passport/user, /v2/pcs/device, /v2/ai/..,
 * /v2/service/.., /v2/media/audio, /v2/sim, /v2/device) that the app's Retrofit services and the open SDK's okhttp client
 * call. Plain JDK http server on 127.0.0.1 with in-memory state; replies are computed from the request and that state.
 * Success = 200 + JSON object; failure = non-2xx + {"error_code","error_msg","request_id"}.
 * Endpoint handlers are in AppEndpoints; other stand-ins add their own paths with route(..).
 */
package com.fenvavel.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class CloudServer {

	/** A handler gets the call and returns a JsonElement (200), a Reply, or throws ApiError. */
	public interface Handler {
		Object handle(Call call) throws Exception;
	}

	/** A reply that is not JSON, or JSON with another status. */
	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** Thrown by handlers; sent as {"error_code","error_msg","request_id"} with the status. */
	public static class ApiError extends RuntimeException {
		public final int status, code;
		/** More keys of the error body (e.g. retry_in, list). */
		public final JsonObject extra = new JsonObject();

		public ApiError(int status, int code, String msg) {
			super(msg);
			this.status = status;
			this.code = code;
		}
	}

	public static class Account {
		public final String uid;
		public final JsonObject info = new JsonObject();
		public final JsonObject settings = new JsonObject();
		public String password, token;
		/** Every token handed out and not logged out. */
		public final Set<String> tokens = new LinkedHashSet<String>();

		Account(String uid) {
			this.uid = uid;
		}
	}

	public static class Camera {
		public final String deviceid;
		public String owner;
		public final JsonObject meta = new JsonObject();
		public final JsonObject settings = new JsonObject();
		public final Set<String> grants = new LinkedHashSet<String>();
		/** Settings written with a type (method=updatesetting&type=X); a read of type X sees settings + settings(X). */
		public final Map<String, JsonObject> typed = new LinkedHashMap<String, JsonObject>();

		Camera(String deviceid) {
			this.deviceid = deviceid;
		}

		public JsonObject settings(String type) {
			return type == null || type.isEmpty() ? settings : typed.computeIfAbsent(type, k -> new JsonObject());
		}

		/** A setting from any group, else from the untyped ones; "" when unset. */
		public String get(String key) {
			for (JsonObject o : typed.values()) {
				if (o.has(key)) return str(o, key);
			}
			return str(settings, key);
		}
	}

	public static class Call {
		public final CloudServer server;
		public final String path, verb;
		public final Headers headers;
		public final byte[] body;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Call(CloudServer server, HttpExchange ex, byte[] body) {
			this.server = server;
			this.path = ex.getRequestURI().getPath();
			this.verb = ex.getRequestMethod();
			this.headers = ex.getRequestHeaders();
			this.body = body;
			form(ex.getRequestURI().getRawQuery());
			String type = headers.getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, StandardCharsets.UTF_8));
			} else if (type != null && type.startsWith("multipart/")) {
				multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			}
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				int eq = kv.indexOf('=');
				String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
				params.put(decode(k), decode(v));
			}
		}

		/** A value that does not decode is taken as is. */
		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		private void multipart(String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int sep = part.indexOf("\r\n\r\n");
				if (sep < 0) continue;
				String head = part.substring(0, sep);
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (!m.find()) continue;
				String data = part.substring(sep + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) files.put(m.group(1), bytes);
				else params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}

		public String method() {
			return p("method");
		}

		public String p(String name) {
			return params.get(name);
		}

		public String p(String name, String def) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? def : v;
		}

		public String need(String name) {
			String v = params.get(name);
			if (v == null || v.isEmpty()) throw error(400, 31023, "param error: " + name);
			return v;
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(p(name, String.valueOf(def)).trim());
			} catch (NumberFormatException e) {
				throw error(400, 31023, "param error: " + name);
			}
		}

		public long l(String name, long def) {
			try {
				return Long.parseLong(p(name, String.valueOf(def)).trim());
			} catch (NumberFormatException e) {
				throw error(400, 31023, "param error: " + name);
			}
		}

		/** A parameter that carries JSON. */
		public JsonElement json(String name) {
			try {
				return new JsonParser().parse(need(name));
			} catch (com.google.gson.JsonParseException e) {
				throw error(400, 31023, "param error: " + name);
			}
		}

		/** The account of access_token. */
		public Account user() {
			Account a = server.byToken(p("access_token"));
			if (a == null) throw error(401, 110, "Access token invalid or no longer valid");
			return a;
		}

		/** The camera named by deviceid, which the caller owns or was granted. */
		public Camera cam() {
			return server.cam(user(), need("deviceid"));
		}
	}

	private static final Gson GSON = new Gson();
	private static volatile CloudServer current;

	private HttpServer http;
	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private final AtomicLong ids = new AtomicLong(1000);
	public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	public final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
	/** Item lists by kind and owner (uid or deviceid), see list(..). */
	private final Map<String, List<JsonObject>> lists = new ConcurrentHashMap<String, List<JsonObject>>();
	/** Uploaded or produced files served at /files/<name>. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	/** Starts a server on 127.0.0.1 at a free port with the app's endpoints. */
	public static CloudServer start() throws IOException {
		return start(0);
	}

	public static CloudServer start(int port) throws IOException {
		CloudServer s = new CloudServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "cloud-server");
			t.setDaemon(true);
			return t;
		}));
		s.http.createContext("/", s::serve);
		AppEndpoints.install(s);
		s.http.start();
		current = s;
		return s;
	}

	/** The server started last, or null. */
	public static CloudServer current() {
		return current;
	}

	/** "http://127.0.0.1:<port>" of the server started last. */
	public static String baseUrl() {
		return current == null ? null : current.url();
	}

	/** "http://127.0.0.1:<port>" of this server. */
	public String url() {
		return "http://" + hostPort();
	}

	/** "127.0.0.1:<port>", as ApiRoute.setFenvavelHost takes it. */
	public String hostPort() {
		return "127.0.0.1:" + port();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		if (current == this) current = null;
	}

	/** Handles every call on path (any method=); a path ending in "*" matches by prefix. */
	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** Handles calls on path whose method= parameter is verb. */
	public void route(String path, String verb, Handler h) {
		routes.put(path + "#" + verb, h);
	}

	public static ApiError error(int status, int code, String msg) {
		return new ApiError(status, code, msg);
	}

	// ---------------------------------------------------------------- state and seed API

	public long nextId() {
		return ids.incrementAndGet();
	}

	public synchronized Account addAccount(String uid, String mobile, String password, String name) {
		Account a = new Account(uid);
		a.password = password;
		a.info.add("uid", tree(uid));
		a.info.add("uname", tree(name));
		a.info.add("mobile", tree(mobile));
		a.info.addProperty("mobilestatus", mobile == null || mobile.isEmpty() ? 0 : 1);
		a.info.addProperty("email", "");
		a.info.addProperty("emailstatus", 0);
		a.info.addProperty("pwd_status", 1);
		a.info.addProperty("company", 0);
		a.info.addProperty("avatar", url() + "/files/avatar_" + uid + ".jpg"); // the cloud names a default picture
		accounts.put(uid, a);
		return a;
	}

	/** A new access token for the account (what a login hands out). */
	public String login(Account a) {
		a.token = nextId() + "." + UUID.randomUUID().toString().replace("-", "");
		a.tokens.add(a.token);
		return a.token;
	}

	public Account byToken(String token) {
		if (token == null || token.isEmpty()) return null;
		for (Account a : accounts.values()) {
			if (a.tokens.contains(token)) return a;
		}
		return null;
	}

	/** A camera owned by uid; set further keys on meta / settings. */
	public synchronized Camera addCamera(String uid, String deviceid, String description) {
		Camera c = new Camera(deviceid);
		c.owner = uid;
		JsonObject m = c.meta;
		m.addProperty("deviceid", deviceid);
		m.addProperty("description", description);
		m.addProperty("device_type", 1);
		m.addProperty("data_type", 0);
		m.addProperty("connect_type", 1);
		m.addProperty("stream_id", "s" + deviceid);
		m.addProperty("cid", "");
		m.addProperty("connect_cid", "");
		m.addProperty("status", 1);
		m.addProperty("share", 0);
		m.addProperty("shareid", "");
		m.addProperty("uk", uid);
		m.addProperty("thumbnail", "/files/thumb_" + deviceid + ".jpg");
		m.addProperty("timezone", "Asia/Shanghai");
		m.addProperty("cvr_type", 0);
		m.addProperty("cvr_day", 0);
		m.addProperty("cvr_end_time", 0);
		m.addProperty("viewnum", 0);
		m.addProperty("approvenum", 0);
		m.addProperty("commentnum", 0);
		m.addProperty("need_upgrade", 0);
		m.addProperty("force_upgrade", 0);
		m.addProperty("pano", 0);
		cameras.put(deviceid, c);
		return c;
	}

	/** The camera if a may see it: owner, grantee; 31353 when unknown, 31354 otherwise. */
	public synchronized Camera cam(Account a, String deviceid) {
		Camera c = cameras.get(deviceid);
		if (c == null) throw error(404, 31353, "device not exists");
		if (!a.uid.equals(c.owner) && !c.grants.contains(a.uid)) throw error(403, 31354, "no permission");
		return c;
	}

	/** Items of a kind ("alarm", "sensor", "face", "event", "category", "notice", "record" ...) kept under owner. */
	public List<JsonObject> list(String kind, String owner) {
		return lists.computeIfAbsent(kind + ":" + owner, k -> java.util.Collections.synchronizedList(new ArrayList<JsonObject>()));
	}

	/** Seeds an item: add("alarm", deviceid, "type", 1, "time", t) ... */
	public JsonObject add(String kind, String owner, Object... kv) {
		JsonObject o = obj(kv);
		list(kind, owner).add(o);
		// a server lists a camera's records in time order, whatever order they came in
		if ("record".equals(kind)) list(kind, owner).sort(java.util.Comparator.comparingLong(r -> r.get("begin").getAsLong()));
		return o;
	}

	// ---------------------------------------------------------------- JSON helpers

	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
		return o;
	}

	public static JsonElement tree(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
	}

	public static JsonArray arr(Collection<?> items) {
		JsonArray a = new JsonArray();
		for (Object o : items) a.add(tree(o));
		return a;
	}

	/** A page of items: {count, total, list, page{total (items), current, prev, next}}; next 0 on the last page. */
	public static JsonObject page(List<JsonObject> items, int page, int count) {
		page = Math.max(page, 1);
		count = count <= 0 ? Math.max(items.size(), 1) : count;
		int pages = Math.max((items.size() + count - 1) / count, 1);
		List<JsonObject> sub = items.subList(Math.min((page - 1) * count, items.size()), Math.min(page * count, items.size()));
		return obj("count", sub.size(), "total", items.size(), "list", arr(sub),
				"page", obj("total", items.size(), "current", page, "prev", page > 1 ? page - 1 : 0, "next", page < pages ? page + 1 : 0));
	}

	public static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static long num(JsonObject o, String k) {
		try {
			return Long.parseLong(str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		long requestId = nextId();
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
			Call call = new Call(this, ex, buf.toByteArray());
			Handler h = routes.get(call.path + "#" + call.method());
			if (h == null) h = routes.get(call.path);
			for (Map.Entry<String, Handler> e : routes.entrySet()) {
				String k = e.getKey();
				if (h == null && k.endsWith("*") && call.path.startsWith(k.substring(0, k.length() - 1))) h = e.getValue();
			}
			if (h == null) throw error(404, 3, "Unsupported openapi method: " + call.path + " " + call.method());
			synchronized (this) {
				out = h.handle(call);
			}
		} catch (ApiError e) {
			JsonObject body = obj("error_code", e.code, "error_msg", e.getMessage(), "request_id", requestId);
			for (Map.Entry<String, JsonElement> x : e.extra.entrySet()) body.add(x.getKey(), x.getValue());
			out = new Reply(e.status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			out = new Reply(500, "application/json",
					obj("error_code", 31021, "error_msg", String.valueOf(e), "request_id", requestId).toString().getBytes(StandardCharsets.UTF_8));
		}
		Reply r = out instanceof Reply ? (Reply) out
				: new Reply(200, "application/json", tree(out).toString().getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", r.type + (r.type.startsWith("application/json") ? ";charset=UTF-8" : ""));
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		ex.getResponseBody().write(r.body);
		ex.close();
	}

	/** Runs on its own: CloudServer <port> <uid> <mobile> <password> [deviceid ...] (one account, its cameras). */
	public static void main(String[] args) throws Exception {
		CloudServer s = start(Integer.parseInt(args[0]));
		Account a = s.addAccount(args[1], args[2], args[3], args[2]);
		for (int i = 4; i < args.length; i++) s.addCamera(a.uid, args[i], args[i]);
		System.out.println(baseUrl());
		Thread.currentThread().join();
	}
}
