/*
 * Stands in for the Baidu services that 002_baidu (Frontia push, light-app tokens, Frontia statistics) and the cyberplayer parts
 * call: routes on the stand-in CloudServer, state kept in its lists. BaiduEndpoints.install(server) after CloudServer.start().
 * Seed: server.add("baidu_app", "apps", "api_key", ak, "secret_key", sk [, "functions", "01,04"]) registers a developer app;
 * server.add("media_page", "pages", "page", pageUrl, "url", mediaUrl [, "trans", transUrl]) a page that holds a video.
 * The media URL parser: GET /tc?src=<page> (video_source_url), and POST / with a Tc-Json-Private-Method JSON request (metadata=..).
 * Client log upload: POST multipart /rest/2.0/log/client?method=upload (part "file"), kept in server.files as log/<filename>.
 * OAuth /oauth/2.0/authorize (implicit grant) answers with the page the browser is sent to (text/uri-list body).
 * The camera media service of the native TopvdnApi (live, p2p, records, smart config) is /topvdn?method=...
 * The talk-back audio channel (rtmp://host/live/<stream>_audio?deviceid=..) is served as /live/<stream>_audio?method=connect|start|push|close.
 */
package com.baidu.frontia.base.server;

import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.stub.server.CloudServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import static com.fenvavel.stub.server.CloudServer.error;
import static com.fenvavel.stub.server.CloudServer.obj;

public class BaiduEndpoints {
	public static void install(CloudServer s) {
		s.route("/rest/2.0/channel/channel", BaiduEndpoints::push);
		s.route("/rest/2.0/pcs/lightapp", "apptoken", BaiduEndpoints::appToken);
		s.route("/rest/2.0/pcs/lightapp", "secretkey", BaiduEndpoints::secretKey);
		s.route("/rest/2.0/frontia/stat", BaiduEndpoints::frontiaStat);
		s.route("/mediasdk/video", "androidlog", BaiduEndpoints::playerStat);
		s.route("/mediasdk/video", "sdkauth", BaiduEndpoints::playerAuth);
		s.route("/tc", BaiduEndpoints::sniff);
		s.route("/", BaiduEndpoints::sniffMetaData);
		s.route("/live/*", BaiduEndpoints::talkback);
		s.route("/topvdn", BaiduEndpoints::topvdn);
		s.route("/oauth/2.0/authorize", BaiduEndpoints::authorize);
		s.route("/rest/2.0/log/client", "upload", BaiduEndpoints::logUpload);
	}

	static JsonObject app(CloudServer s, String ak) {
		for (JsonObject a : s.list("baidu_app", "apps")) {
			if (a.get("api_key").getAsString().equals(ak)) return a;
		}
		return null;
	}

	static String md5(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}

	// ------------------------------------------------------------ push: bind, tags, lbs and push timers

	static JsonObject binding(Call c) {
		for (JsonObject b : c.server.list("push_bind", "all")) {
			if (b.get("channel_id").getAsString().equals(c.p("channel_id"))
					&& b.get("user_id").getAsString().equals(c.p("user_id"))) return b;
		}
		throw error(400, 30608, "channel not bound");
	}

	static List<JsonObject> timers(Call c) {
		return c.server.list("push_timer", c.need("apikey"));
	}

	static JsonObject timer(Call c) {
		for (JsonObject t : timers(c)) {
			if (t.get("timer_id").getAsString().equals(c.p("timer_id"))) return t;
		}
		throw error(404, 30607, "timer not found");
	}

	/** How many bound devices a push message reaches: one channel, a tag's devices, or every device of the api key. */
	static int recipients(Call c, JsonObject params) {
		int n = 0;
		for (JsonObject b : c.server.list("push_bind", "all")) {
			int type = params.get("push_type").getAsInt();
			if (type == 1 ? b.get("user_id").getAsString().equals(params.get("user_id").getAsString())
					&& (!params.has("channel_id") || b.get("channel_id").getAsString().equals(params.get("channel_id").getAsString()))
					: type == 2 ? b.getAsJsonArray("tags").contains(params.get("tag"))
					: c.p("apikey").equals(b.get("key").getAsString())) n++;
		}
		return n;
	}

	static Object push(Call c) throws Exception {
		String m = String.valueOf(c.method());
		switch (m) {
		case "bind": {
			String key = c.p("apikey", c.p("access_token"));
			if (key == null || key.isEmpty()) throw error(400, 30602, "apikey or access_token required");
			CloudServer.Account user = c.p("access_token") == null ? null : c.server.byToken(key);
			if (c.p("access_token") != null && user == null) throw error(401, 110, "invalid access_token");
			JsonObject b = null;
			for (JsonObject o : c.server.list("push_bind", "all")) {
				if (o.get("device_id").getAsString().equals(c.need("device_id"))) b = o;
			}
			if (b == null) {
				b = c.server.add("push_bind", "all", "device_id", c.p("device_id"), "channel_id", String.valueOf(c.server.nextId()),
						"tags", new JsonArray(), "lbs", false);
			}
			b.addProperty("key", key);
			b.addProperty("user_id", user != null ? user.uid : md5(key + b.get("device_id").getAsString()).substring(0, 16));
			return obj("user_id", b.get("user_id"), "channel_id", b.get("channel_id"));
		}
		case "set_tag":
		case "delete_tag": {
			JsonObject b = binding(c);
			JsonArray tags = b.getAsJsonArray("tags"), details = new JsonArray();
			for (String t : c.need("tag").split(",")) {
				JsonElement tag = CloudServer.tree(t);
				boolean had = tags.contains(tag);
				if (m.equals("set_tag") && !had) tags.add(tag);
				if (m.equals("delete_tag")) tags.remove(tag);
				details.add(obj("tag", t, "result", m.equals("set_tag") || had ? 0 : 1));
			}
			return obj("details", details);
		}
		case "fetch_tag":
			return obj("tags", binding(c).getAsJsonArray("tags"));
		case "lbs": {
			JsonObject b = binding(c);
			b.addProperty("lbs", "1".equals(c.p("enable")));
			return obj("lbs", b.get("lbs"));
		}
		case "create": {
			JsonObject params = c.json("params").getAsJsonObject();
			JsonObject t = obj("timer_id", String.valueOf(c.server.nextId()), "time", c.p("time", ""), "crontab", c.p("crontab", ""),
					"params", params, "extras", obj("recipients", recipients(c, params)));
			timers(c).add(t);
			return obj("timer_id", t.get("timer_id"), "recipients", t.getAsJsonObject("extras").get("recipients"));
		}
		case "list": {
			JsonArray all = new JsonArray();
			for (JsonObject t : timers(c)) all.add(t);
			return obj("timers", all);
		}
		case "describe":
			return timer(c);
		case "modify": {
			JsonObject t = timer(c), params = c.json("params").getAsJsonObject();
			t.add("params", params);
			t.addProperty("crontab", c.p("crontab", ""));
			t.add("extras", obj("recipients", recipients(c, params)));
			return obj("timer_id", t.get("timer_id"));
		}
		case "remove":
			timers(c).remove(timer(c));
			return obj("timer_id", c.p("timer_id"));
		default:
			throw error(400, 30601, "unknown method " + m);
		}
	}

	// ------------------------------------------------------------ light-app tokens and secret keys

	static Object appToken(Call c) throws Exception {
		JsonObject a = app(c.server, c.need("client_id"));
		if (a == null || !a.get("secret_key").getAsString().equals(c.p("client_secret"))) {
			throw error(401, 110, "invalid client");
		}
		String scope = c.p("scope", "").trim();
		String token = "24." + md5(UUID.randomUUID().toString()) + "." + c.server.nextId();
		c.server.add("app_token", a.get("api_key").getAsString(), "access_token", token, "scope", scope);
		return obj("access_token", token, "scope", scope, "expires_in", 2592000);
	}

	static Object secretKey(Call c) throws Exception {
		if (app(c.server, c.need("ak")) == null) throw error(401, 110, "invalid host api key");
		JsonObject plugin = app(c.server, c.need("plugin_ak"));
		if (plugin == null) throw error(404, 31062, "plugin api key not found");
		return obj("secret_key", plugin.get("secret_key"));
	}

	// ------------------------------------------------------------ statistics uploads

	/** Frontia: one UE object per app; answers the number of action rows taken and the next upload interval. */
	static Object frontiaStat(Call c) throws Exception {
		JsonArray stats = JsonParser.parseString(c.need("stats")).getAsJsonArray();
		int rows = 0;
		for (JsonElement e : stats) {
			JsonObject ue = e.getAsJsonObject();
			for (Map.Entry<String, JsonElement> kv : ue.entrySet()) {
				if (kv.getValue().isJsonArray()) rows += kv.getValue().getAsJsonArray().size();
			}
			c.server.list("frontia_stat", ue.has("app_appid") ? ue.get("app_appid").getAsString() : "").add(ue);
		}
		return obj("received", rows, "upload_disable", false, "interval", 86400);
	}

	/** cyberplayer: records = base64 of a gzip stream whose two magic bytes are replaced by 0x75 0x7B. */
	static Object playerStat(Call c) throws Exception {
		byte[] zipped = Base64.getMimeDecoder().decode(c.need("records"));
		zipped[0] = 0x1f;
		zipped[1] = (byte) 0x8b;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		JsonObject records = JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
		c.server.list("player_stat", c.need("ak")).add(records);
		boolean known = app(c.server, c.p("ak")) != null;
		return obj("error", 200, "master", known ? "1" : "0", "sub", obj("01", "1", "02", "1", "03", "1"),
				"received", records.has("03") ? records.getAsJsonArray("03").size() : 0);
	}

	/** sign = md5(urlencode(time + "req_videoauth" + sk)); the reply is signed with md5(urlencode(time + "res_videoauth" + uuid)). */
	static Object playerAuth(Call c) throws Exception {
		JsonObject a = app(c.server, c.need("ak"));
		String ak = c.p("ak"), time = String.valueOf(System.currentTimeMillis());
		String sk = a == null ? "" : a.get("secret_key").getAsString();
		sk = ak.length() == 16 || sk.length() < 16 ? sk : sk.substring(0, 16);
		boolean ok = a != null && md5(URLEncoder.encode(c.need("time") + "req_videoauth" + sk, "UTF-8")).equals(c.p("sign"));
		JsonObject sub = new JsonObject();
		String functions = a != null && a.has("functions") ? a.get("functions").getAsString() : null;
		for (String f : Arrays.asList("01", "02", "03", "04", "05", "06", "07", "08")) {
			sub.addProperty("au_" + f, functions == null || Arrays.asList(functions.split(",")).contains(f) ? "1" : "0");
		}
		return obj("time", Long.parseLong(time), "sign", md5(URLEncoder.encode(time + "res_videoauth" + c.need("uuid"), "UTF-8")),
				"errno", ok ? 200 : 401, "01", ok ? "1" : "0", "02", sub, "timeout", 7);
	}

	// ------------------------------------------------------------ media URL sniffing

	static Object sniff(Call c) {
		for (JsonObject page : c.server.list("media_page", "pages")) {
			if (page.get("page").getAsString().equals(c.need("src"))) {
				return obj("video_source_type", "iphone", "video_source_url", page.get("url"),
						"video_trans_url", page.has("trans") ? page.get("trans") : CloudServer.tree(""));
			}
		}
		return obj("video_source_type", "none");
	}

	/** The metadata of req_data_source[0].source_url, as "metadata=" + {"errno", "metadata": JSON text}. */
	static Object sniffMetaData(Call c) {
		if (c.headers.getFirst("Tc-Json-Private-Method") == null) throw error(404, 404, "not found");
		String src = JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8)).getAsJsonObject()
				.getAsJsonArray("req_data_source").get(0).getAsJsonObject().get("source_url").getAsString();
		JsonObject meta = new JsonObject();
		for (JsonObject page : c.server.list("media_page", "pages")) {
			if (page.get("page").getAsString().equals(src) || page.get("url").getAsString().equals(src)) meta = page;
		}
		String reply = "metadata=" + obj("errno", meta.size() == 0 ? "404" : "0", "metadata", meta.toString());
		return new CloudServer.Reply(200, "text/plain", reply.getBytes(StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------ talk-back audio channel to a camera

	static Object talkback(Call c) throws Exception {
		if ("connect".equals(c.method())) {
			CloudServer.Account a = c.server.byToken(c.p("accesstoken"));
			if (a == null) throw error(401, 110, "invalid access_token");
			CloudServer.Camera cam = c.server.cam(a, c.need("devid"));
			return c.server.add("talkback", cam.deviceid, "session", String.valueOf(c.server.nextId()), "stream", c.path,
					"started", false, "bytes", 0);
		}
		JsonObject session = null;
		for (JsonObject o : c.server.list("talkback", c.need("devid"))) {
			if (o.get("session").getAsString().equals(c.p("session"))) session = o;
		}
		if (session == null) throw error(404, 31361, "no such session");
		switch (String.valueOf(c.method())) {
		case "start":
			session.addProperty("started", true);
			return session;
		case "push":
			if (!session.get("started").getAsBoolean()) throw error(400, 31360, "channel not started");
			session.addProperty("bytes", session.get("bytes").getAsInt() + c.body.length);
			return obj("received", c.body.length, "total", session.get("bytes"));
		case "close":
			c.server.list("talkback", c.p("devid")).remove(session);
			return session;
		default:
			throw error(400, 31362, "unknown method");
		}
	}

	// ------------------------------------------------------------ camera media sessions of the native TopvdnApi

	static Object topvdn(Call c) throws Exception {
		List<JsonObject> sessions = c.server.list("topvdn", "sessions");
		switch (String.valueOf(c.method())) {
		case "start":
			return obj("service", c.need("pkey").isEmpty() ? 0 : c.server.nextId());
		case "connect_rtmp":
		case "connect_p2p":
		case "vod_open": {
			String did = c.p("deviceid");
			if (did == null) did = java.net.URI.create(c.need("url")).getQuery().replaceAll(".*deviceid=([^&]*).*", "$1");
			if (!c.server.cameras.containsKey(did)) throw error(404, 31353, "device not exists");
			if (c.method().equals("vod_open") && c.l("end_time", 0) <= c.l("start_time", 0)) throw error(400, 31365, "bad time range");
			return c.server.add("topvdn", "sessions", "fd", c.server.nextId(), "deviceid", did, "kind", c.method(), "bytes", 0);
		}
		case "push":
		case "close":
			for (JsonObject o : sessions) {
				if (o.get("fd").getAsString().equals(c.p("fd"))) {
					if (c.method().equals("close")) {
						sessions.remove(o);
						return o;
					}
					o.addProperty("bytes", o.get("bytes").getAsInt() + c.body.length);
					return obj("received", c.body.length);
				}
			}
			throw error(404, 31361, "no such session");
		case "smartconfig": {
			// the broadcast is kept under its auth code and is in the air ("") for a camera to hear
			JsonObject heard = c.server.add("smartconfig", c.need("uid"), "ssid", c.need("ssid"), "pwd", c.p("pwd"), "token", c.p("token"),
					"port", c.i("port", 0), "timeout", c.i("timeout", 0), "uid", c.p("uid"), "channel", c.p("channel"), "at", System.currentTimeMillis());
			c.server.list("smartconfig", "").add(heard);
			return heard;
		}
		case "smartlisten": {
			// a camera in smart-config mode hears the last broadcast sent since it began to listen (ms)
			Object[] air = c.server.list("smartconfig", "").toArray();
			if (air.length == 0 || ((JsonObject) air[air.length - 1]).get("at").getAsLong() < c.l("since", 0)) throw error(404, 31363, "no smart config heard");
			return air[air.length - 1];
		}
		default:
			throw error(400, 31362, "unknown method");
		}
	}

	// ------------------------------------------------------------ OAuth authorize (implicit grant, redirect_uri=oob)

	static Object authorize(Call c) throws Exception {
		// Unlike an OAuth 2.0 authorization server, this issues the token with no user sign-in or
		// consent. It also answers 200 with the target page in the body, instead of a 302 redirect
		// to it.
		String done = CloudServer.baseUrl() + "/oauth/2.0/login_success#";
		JsonObject a = app(c.server, c.need("client_id"));
		if (a == null || !"token".equals(c.p("response_type"))) {
			done += "error=access_denied";
		} else {
			String token = "21." + md5(UUID.randomUUID().toString()) + "." + c.server.nextId();
			String scope = c.p("scope", "basic");
			c.server.add("app_token", a.get("api_key").getAsString(), "access_token", token, "scope", scope);
			done += "expires_in=2592000&access_token=" + token + "&scope=" + URLEncoder.encode(scope, "UTF-8");
		}
		return new CloudServer.Reply(200, "text/uri-list", done.getBytes(StandardCharsets.UTF_8));
	}

	static Object logUpload(Call c) {
		c.need("access_token");
		byte[] log = c.files.get("file");
		if (log == null) throw error(400, 31023, "file part required");
		java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]+)\"")
				.matcher(new String(c.body, StandardCharsets.ISO_8859_1));
		String file = "log/" + (name.find() ? name.group(1) : c.server.nextId() + ".log");
		c.server.files.put(file, log);
		return obj("file", file, "size", log.length);
	}
}
