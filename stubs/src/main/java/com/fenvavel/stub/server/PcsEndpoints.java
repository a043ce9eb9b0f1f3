/*
 * Stands in for the Baidu cloud that the older screens (com.cms.iermu.baidu.pcs.pcs) call: OAuth token
 * (/oauth/2.0/token), the logged-in user (/rest/2.0/passport/users/getLoggedInUser), the PCS device API
 * (/rest/2.0/pcs/device, method=...) and file meta (/rest/2.0/pcs/file). It works on the same state as
 * AppEndpoints: accounts, cameras (meta, settings, grants) and the kept lists record/<deviceid> {begin,end},
 * alarm/<deviceid> {time,url}, subscribe/<uid> {deviceid}, clip/<uid> {name,deviceid,st,et}, and its own
 * oauthcode/<code> {uid} (the codes the authorize page would hand out; seed them with CloudServer.add),
 * pcslog/<deviceid> {type,log} and token/<uid> {access_token, refresh_token} (tokens handed over by addtoken).
 * Call PcsEndpoints.install(server) after CloudServer.start().
 */
package com.fenvavel.stub.server;

import static com.fenvavel.stub.server.CloudServer.arr;
import static com.fenvavel.stub.server.CloudServer.error;
import static com.fenvavel.stub.server.CloudServer.num;
import static com.fenvavel.stub.server.CloudServer.obj;
import static com.fenvavel.stub.server.CloudServer.str;

import com.fenvavel.stub.server.CloudServer.Account;
import com.fenvavel.stub.server.CloudServer.Call;
import com.fenvavel.stub.server.CloudServer.Camera;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class PcsEndpoints {
	private static final String DEVICE = "/rest/2.0/pcs/device";

	public static void install(CloudServer s) {
		s.route("/oauth/2.0/token", c -> token(s, c));
		s.route("/rest/2.0/passport/users/getLoggedInUser", c -> {
			Account a = c.user();
			return obj("uid", a.uid, "uname", str(a.info, "uname"), "portrait", str(a.info, "avatar"));
		});
		s.route("/rest/2.0/pcs/file", "meta", c -> {
			c.user();
			for (Account a : s.accounts.values()) {
				for (JsonObject clip : s.list("clip", a.uid)) {
					if (str(clip, "name").equals(c.need("path"))) return obj("list", arr(java.util.Collections.singletonList(clip)));
				}
			}
			throw error(404, 31066, "file does not exist");
		});
		s.route(DEVICE, "addtoken", c -> {
			Account a = c.user();
			s.list("token", a.uid).clear();
			s.add("token", a.uid, "access_token", c.need("access_token"), "refresh_token", c.p("refresh_token", ""));
			return obj("uid", a.uid);
		});
		s.route(DEVICE, "uploaduserinfo", c -> {
			Account a = s.accounts.get(c.need("uid"));
			if (a == null) throw error(404, 31045, "user not exists");
			a.info.addProperty("uname", c.p("uname", str(a.info, "uname")));
			a.info.addProperty("avatar", c.p("portrait", str(a.info, "avatar")));
			return obj("uid", a.uid);
		});
		s.route(DEVICE, "uploadlog", c -> s.add("pcslog", c.p("deviceid", ""), "type", c.i("type", 0), "log", c.p("log", "")));
		s.route(DEVICE, "list", c -> list(s, c.user(), cam -> c.user().uid.equals(cam.owner)));
		s.route(DEVICE, "listgrantdevice", c -> list(s, c.user(), cam -> cam.grants.contains(c.user().uid)));
		s.route(DEVICE, "listsubscribe", c -> {
			Account a = c.user();
			List<String> ids = new ArrayList<String>();
			for (JsonObject o : s.list("subscribe", a.uid)) ids.add(str(o, "deviceid"));
			return list(s, a, cam -> ids.contains(cam.deviceid));
		});
		s.route(DEVICE, "listshare", c -> {
			String key = c.p("keyword", ""), cat = c.p("category", "");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (Camera cam : s.cameras.values()) {
				if (!shared(cam) || !str(cam.meta, "description").contains(key)) continue;
				if (!key.isEmpty() || cat.isEmpty() || cat.equals("0") || cat.equals(str(cam.meta, "category"))) out.add(json(s, cam));
			}
			int start = Math.min(c.i("start", 0), out.size()), n = c.i("num", out.size());
			return obj("list", arr(out.subList(start, Math.min(start + n, out.size()))));
		});
		s.route(DEVICE, "subscribe", c -> {
			Account a = c.user();
			Camera cam = share(s, c);
			s.list("subscribe", a.uid).removeIf(o -> str(o, "deviceid").equals(cam.deviceid));
			s.add("subscribe", a.uid, "deviceid", cam.deviceid);
			return obj("shareid", c.p("shareid"));
		});
		s.route(DEVICE, "unsubscribe", c -> {
			Account a = c.user();
			Camera cam = share(s, c);
			if (!s.list("subscribe", a.uid).removeIf(o -> str(o, "deviceid").equals(cam.deviceid))) throw error(400, 31359, "not subscribed");
			return obj("shareid", c.p("shareid"));
		});
		s.route(DEVICE, "addview", c -> count(s, c, "viewnum"));
		s.route(DEVICE, "approve", c -> count(s, c, "approvenum"));
		s.route(DEVICE, "register", c -> {
			Account a = c.user();
			String did = c.need("deviceid");
			if (s.cameras.containsKey(did)) throw error(400, 31350, "device already registered");
			Camera cam = s.addCamera(a.uid, did, c.p("desc", did));
			return json(s, cam);
		});
		s.route(DEVICE, "meta", c -> json(s, c.cam()));
		s.route(DEVICE, "update", c -> {
			Camera cam = c.cam();
			cam.meta.addProperty("description", c.need("description"));
			return json(s, cam);
		});
		s.route(DEVICE, "liveplay", c -> {
			Camera cam = c.p("shareid", "").isEmpty() ? c.cam() : share(s, c);
			JsonObject o = json(s, cam);
			o.addProperty("url", "0".equals(str(cam.settings, "power")) ? "" : "rtmp://127.0.0.1/live/" + str(cam.meta, "stream_id"));
			return o;
		});
		s.route(DEVICE, "cvrstatus", c -> {
			Camera cam = c.cam();
			return obj("list", arr(s.list("cvr", cam.deviceid)));
		});
		s.route(DEVICE, "playlist", c -> {
			Camera cam = c.cam();
			long st = c.l("st", 0), et = c.l("et", Long.MAX_VALUE);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject r : s.list("record", cam.deviceid)) {
				if (num(r, "end") >= st && num(r, "begin") <= et) out.add(r);
			}
			return obj("list", arr(out));
		});
		s.route(DEVICE, "droprecord", c -> {
			Camera cam = c.cam();
			long st = c.l("st", 0), et = c.l("et", 0);
			s.list("record", cam.deviceid).removeIf(r -> num(r, "begin") >= st && num(r, "end") <= et);
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "vodseek", c -> {
			Camera cam = c.cam();
			long t = c.l("time", 0);
			for (JsonObject r : s.list("record", cam.deviceid)) {
				if (num(r, "end") >= t) return obj("time", Math.max(t, num(r, "begin")));
			}
			throw error(404, 31023, "no record after time");
		});
		s.route(DEVICE, "thumbnail", c -> {
			Camera cam = c.cam();
			long st = c.l("st", 0), et = c.l("et", Long.MAX_VALUE);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject al : s.list("alarm", cam.deviceid)) {
				if (num(al, "time") >= st && num(al, "time") <= et) out.add(obj("time", num(al, "time"), "url", str(al, "url")));
			}
			return obj("list", arr(out));
		});
		s.route(DEVICE, "clip", c -> {
			Account a = c.user();
			Camera cam = c.cam();
			long st = c.l("st", 0), et = c.l("et", 0);
			if (et <= st) throw error(400, 31023, "param error: et");
			return s.add("clip", a.uid, "name", c.need("name"), "deviceid", cam.deviceid, "st", st, "et", et, "status", 1, "progress", 0);
		});
		s.route(DEVICE, "infoclip", c -> {
			Account a = c.user();
			List<JsonObject> clips = s.list("clip", a.uid);
			for (int i = clips.size() - 1; i >= 0; i--) {
				if (str(clips.get(i), "deviceid").equals(c.need("deviceid"))) return clips.get(i);
			}
			throw error(404, 31023, "no clip");
		});
		s.route(DEVICE, "listclip", c -> obj("list", arr(s.list("clip", c.user().uid))));
		s.route(DEVICE, "setting", c -> {
			Camera cam = c.cam();
			JsonObject o = cam.settings.deepCopy();
			o.addProperty("deviceid", cam.deviceid);
			return o;
		});
		s.route(DEVICE, "updatesetting", c -> {
			Camera cam = c.cam();
			JsonObject f = JsonParser.parseString(c.need("fileds")).getAsJsonObject();
			for (String k : f.keySet()) cam.settings.add(k, f.get(k));
			return obj("deviceid", cam.deviceid);
		});
		// A device command through the cloud: main 75 keeps the block of sub_cmd, main 74 reads it back.
		s.route(DEVICE, "control", c -> {
			Camera cam = c.cam();
			JsonObject cmd = JsonParser.parseString(c.need("command")).getAsJsonObject();
			String key = "cmd_" + num(cmd, "sub_cmd");
			if (num(cmd, "main_cmd") == 75) {
				cam.settings.addProperty(key, str(cmd, "params"));
				return cmd;
			}
			if (num(cmd, "main_cmd") == 74) {
				if (!cam.settings.has(key)) throw error(404, 31023, "no such parameter");
				cmd.addProperty("params", str(cam.settings, key));
			}
			return cmd;
		});
		s.route(DEVICE, "createshare", c -> {
			Camera cam = c.cam();
			if (!c.user().uid.equals(cam.owner)) throw error(403, 31354, "no permission");
			cam.meta.addProperty("share", c.i("share", 1));
			if (str(cam.meta, "shareid").isEmpty()) cam.meta.addProperty("shareid", "sh" + s.nextId());
			return obj("shareid", str(cam.meta, "shareid"), "uk", cam.owner);
		});
		s.route(DEVICE, "cancelshare", c -> {
			Camera cam = c.cam();
			cam.meta.addProperty("share", 0);
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "listgrantuser", c -> {
			Camera cam = c.cam();
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (String uid : cam.grants) {
				Account g = s.accounts.get(uid);
				out.add(obj("uid", uid, "uname", g == null ? "" : str(g.info, "uname")));
			}
			return obj("list", arr(out));
		});
		s.route(DEVICE, "dropgrantuser", c -> {
			Account a = c.user();
			Camera cam = c.cam();
			String uk = c.p("uk", "");
			if (uk.isEmpty()) uk = a.uid;
			else if (!a.uid.equals(cam.owner)) throw error(403, 31354, "no permission");
			if (!cam.grants.remove(uk)) throw error(404, 31353, "grant not exists");
			return obj("deviceid", cam.deviceid);
		});
	}

	private static boolean shared(Camera cam) {
		return !str(cam.meta, "share").isEmpty() && !"0".equals(str(cam.meta, "share"));
	}

	private static Camera share(CloudServer s, Call c) {
		for (Camera cam : s.cameras.values()) {
			if (shared(cam) && str(cam.meta, "shareid").equals(c.need("shareid")) && c.p("uk", cam.owner).equals(cam.owner)) return cam;
		}
		throw error(404, 31353, "device share not exist");
	}

	private static JsonObject json(CloudServer s, Camera cam) {
		JsonObject o = cam.meta.deepCopy();
		o.addProperty("uk", cam.owner);
		// Baidu's status is bits: 1 connected, 4 camera switched on (off means asleep); 0 offline.
		boolean online = num(cam.meta, "status") > 0;
		o.addProperty("status", online ? 1 | ("0".equals(str(cam.settings, "power")) ? 0 : 4) : 0);
		if (str(o, "thumbnail").startsWith("/")) o.addProperty("thumbnail", s.url() + str(o, "thumbnail"));
		return o;
	}

	private static JsonObject list(CloudServer s, Account a, java.util.function.Predicate<Camera> p) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Camera cam : s.cameras.values()) {
			if (p.test(cam)) out.add(json(s, cam));
		}
		return obj("count", out.size(), "list", arr(out));
	}

	private static JsonObject count(CloudServer s, Call c, String key) {
		Camera cam = s.cameras.get(c.need("deviceid"));
		if (cam == null) throw error(404, 31353, "device not exists");
		cam.meta.addProperty(key, num(cam.meta, key) + 1);
		return obj("deviceid", cam.deviceid, key, num(cam.meta, key));
	}

	/** Authorization code (from oauthcode/<code>) or password (mobile or uid, and password) grant. */
	private static JsonObject token(CloudServer s, Call c) {
		if ("password".equals(c.p("grant_type")) && c.p("client_id") == null) {
			return AppEndpoints.baiduSignIn(s, c); // the Baidu account sign-in SDK, which names no client, on the same path
		}
		Account a = null;
		// Only the authorization_code and password grants are handled here, and client_id and
		// client_secret are never checked. An OAuth 2.0 token endpoint also accepts
		// grant_type=refresh_token, but this stub does not, and the refresh_token it returns is
		// not kept anywhere, so it can never be redeemed.
		if ("authorization_code".equals(c.p("grant_type"))) {
			List<JsonObject> codes = s.list("oauthcode", c.need("code"));
			if (codes.isEmpty()) throw error(400, 110, "invalid authorization code");
			a = s.accounts.get(str(codes.get(0), "uid"));
			codes.clear();
		} else if ("password".equals(c.p("grant_type"))) {
			String user = c.need("username");
			for (Account x : s.accounts.values()) {
				if ((user.equals(x.uid) || user.equals(str(x.info, "mobile"))) && c.need("password").equals(x.password)) a = x;
			}
		}
		if (a == null) throw error(401, 110, "invalid grant");
		return obj("access_token", s.login(a), "refresh_token", "r" + s.nextId(), "expires_in", 2592000);
	}
}
