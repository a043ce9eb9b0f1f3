/*
 * Stands in for the endpoints of the vendor's cloud API server that the app calls (part of the CloudServer stand-in):
 * account (/v2/passport/user), devices and their settings, alarms, 433 sensors, records, media, sharing
 * (/v2/pcs/device, /v2/device), AI faces and events (/v2/ai/..), messages and push hosts (/v2/service/..), audio albums
 * (/v2/media/audio) and SIMs (/v2/sim). Handlers dispatch on (path, method=).
 * Item kinds kept by CloudServer.list(kind, owner) (seed them with CloudServer.add):
 *   alarm/<deviceid> {time,type,size,url,expiretime,sensorid,sensortype,actionid,actiontype}
 *   sensor/<deviceid> {sensorid,name,type,status}; sensorcode/"" {sensorid,type} = sensor codes that exist
 *   record/<deviceid> {begin,end,event_type?,url,type ("card" = on the SD card)}; category/<uid> {cid,category,deviceid "a,b"}
 *   face/<uid> {face_id,name,remark,image_url,event_push,time,library_id}; event/<uid> {event_id,deviceid,face_id,time,event_type ...}
 *   aiservice/<uid> {ai_id,name,ai_type,ai_config{..},library_list[..]}; sim/<uid> {simid,deviceid,description,device,hardware_id}
 *   notice/<uid> {id,name,avatar,type,message{..}}; sysdata/<uid>:<id> {msgid,title,intro,time ...}
 *   album/"" {albumid,title ...}; track/<albumid> {trackid,title,duration ...}; banner/<type> {bid,title,image_url,url ...}
 *   sharecategory/"" {cid,category}; subscribe/<uid> {deviceid}; comment/<deviceid> {cid,uid,username,comment,time,list[..]}
 *   appversion/"" and poster/"" (last item is current); firmware/"" {version,desc,force} (last = newest); relay/"" {host}
 *   contact/<deviceid> {id,name,phone}; cvr/<deviceid> {cvr_type,cvr_day,cvr_start_time,cvr_end_time}; nas/<ip> {username,password,dirs[]}
 *   preset/<deviceid> {preset,title,thumbnail}; grantcode/<code>, grantuser/<deviceid>, code/<mobile>, seccode/<hidden>: kept by the calls
 *   authdev/<authcode> {deviceid}: the cameras that registered themselves under that code (authregister)
 * Accounts: CloudServer.addAccount; info keys email/company_name/third_token let email, company and third-party logins find it.
 */
package com.fenvavel.stub.server;

import static com.fenvavel.stub.server.CloudServer.arr;
import static com.fenvavel.stub.server.CloudServer.error;
import static com.fenvavel.stub.server.CloudServer.num;
import static com.fenvavel.stub.server.CloudServer.obj;
import static com.fenvavel.stub.server.CloudServer.page;
import static com.fenvavel.stub.server.CloudServer.str;

import com.fenvavel.stub.server.CloudServer.Account;
import com.fenvavel.stub.server.CloudServer.Call;
import com.fenvavel.stub.server.CloudServer.Camera;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Registers on a CloudServer the handlers for every group of app calls, and the files route, in
 * install; install must run before requests arrive, since the handlers exist only once route has
 * stored them. Each handler reads its parameters from the Call, finds the user or camera through
 * it, and keeps all state in the server's accounts, cameras, files and s.list kinds. A handler
 * returns a JsonObject or a Reply, or stops the call by throwing the ApiError that error builds.
 * Handlers share helpers such as camJson, grantCode and setupList, so one rule, such as who counts
 * as owner, holds across many calls.
 */
class AppEndpoints {

	private static final String USER = "/v2/passport/user", DEVICE = "/v2/pcs/device", FACE = "/v2/ai/face",
			EVENT = "/v2/ai/event";
	/** An AI camera's face settings until set, as the app's pages send them: recognition and marking off, no body-count line, the whole picture (4x4). */
	private static final String[][] FACE_DEFAULTS = {{"ai_face_detect", "0"}, {"ai_face_blur", "0"},
			{"ai_body_count", "000000000000000000000000000000000000"}, {"ai_face_detect_zone", "0100040004" + "0000000000000000"}};

	static void install(CloudServer s) {
		account(s);
		devices(s);
		alarms(s);
		media(s);
		ai(s);
		sharing(s);
		// substring(7) strips "/files/", so a request for "/files/a.jpg" looks up the stored name
		// "a.jpg".
		s.route("/files/*", c -> file(s, c.path.substring(7)));
		pages(s);
	}

	// ---------------------------------------------------------------- URLs the app opens itself (ServerUrls)

	private static CloudServer.Reply text(String type, String body) throws Exception {
		return new CloudServer.Reply(200, type, body.getBytes("UTF-8"));
	}

	private static void pages(CloudServer s) {
		// recorded video of [st, et] as an HLS playlist of the records that overlap it
		CloudServer.Handler vod = c -> {
			Camera cam = c.cam();
			long st = c.l("st", 0), et = c.l("et", Long.MAX_VALUE);
			StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3600\n");
			for (JsonObject r : s.list("record", cam.deviceid)) {
				long b = Math.max(num(r, "begin"), st), e = Math.min(num(r, "end"), et);
				// b >= e drops records that miss the window; for example, a record from 100 to 400
				// asked with st=200 and et=300 gives one entry of 100 seconds.
				if (b >= e || "vodevent".equals(c.method()) && !r.has("event_type")) continue;
				m3u8.append("#EXTINF:").append(e - b).append(",\n").append(str(r, "url").isEmpty() ? s.url() + "/files/rec_"
						+ cam.deviceid + "_" + b + "_" + e + ".ts" : str(r, "url")).append('\n');
			}
			return text("application/vnd.apple.mpegurl", m3u8.append("#EXT-X-ENDLIST\n").toString());
		};
		s.route(DEVICE, "vod", vod);
		s.route(DEVICE, "vodevent", vod);
		s.route(DEVICE, "vodrange", vod);
		CloudServer.Handler alarmPic = c -> {
			Camera cam = c.cam();
			for (JsonObject al : s.list("alarm", cam.deviceid)) {
				if (num(al, "time") == c.l("time", 0)) {
					String name = "alarm_" + cam.deviceid + "_" + num(al, "time") + ".jpg";
					// A stored picture named after the alarm time wins, then the alarm url's part
					// after "/files/"; an alarm with no url keeps the made-up name, which file()
					// draws.
					return file(s, s.files.containsKey(name) || str(al, "url").isEmpty() ? name : str(al, "url").replaceAll(".*/files/", ""));
				}
			}
			throw error(404, 31066, "alarm does not exist");
		};
		s.route(DEVICE, "alarmpic", alarmPic);
		s.route(DEVICE, "alarmdownload", alarmPic);
		s.route("/share", c -> {
			Camera cam = shared(s, c);
			return text("text/html;charset=UTF-8", "<html><body><h3>" + str(cam.meta, "description") + "</h3><p>viewers: "
					+ num(cam.meta, "viewnum") + "</p></body></html>");
		});
		s.route("/grant", c -> {
			if (c.p("code") != null) {
				return text("text/html;charset=UTF-8", "<html><body><h3>" + c.p("code") + "</h3><p>expires in " + c.p("expires", "")
						+ " s</p></body></html>");
			}
			Account owner = s.accounts.get(c.need("uk"));
			if (owner == null) throw error(404, 40120, "user not exists");
			return text("text/html;charset=UTF-8", "<html><body><p>" + str(owner.info, "uname") + " (" + c.p("uname", "") + ") shares "
					+ c.p("description", "") + "</p></body></html>");
		});
		s.route("/help", c -> text("text/html;charset=UTF-8", "<html><body><h3>help " + c.i("page", 0) + "</h3></body></html>"));
		s.route("/pay/result", c -> text("text/html;charset=UTF-8", "<html><body><p>order " + c.need("orderid") + ": "
				+ (c.i("success", 0) == 1 ? "paid" : "not paid") + "</p></body></html>"));
	}

	// ---------------------------------------------------------------- account

	private static JsonObject accountReply(Account a, boolean tokens) {
		JsonObject o = a.info.deepCopy();
		if (tokens) {
			o.addProperty("access_token", a.token);
			o.addProperty("refresh_token", "r" + a.token);
			o.addProperty("expires_in", 2592000);
		}
		return o;
	}

	private static Account find(CloudServer s, String key, String value) {
		for (Account a : s.accounts.values()) {
			if (value != null && !value.isEmpty() && value.equals(str(a.info, key))) return a;
		}
		return null;
	}

	/** Password check with the failure count: 3 failures ask for the seccode, 5 lock the account for 10 minutes. */
	private static JsonObject passwordLogin(CloudServer s, Call c, Account a, String password) {
		// The lock is checked first, so a locked account gets 40044 with the seconds left even
		// when the password is right.
		if (a == null) throw error(400, 40120, "user not exists");
		long now = System.currentTimeMillis() / 1000;
		if (num(a.settings, "locked_until") > now) {
			throw retry(40044, num(a.settings, "locked_until") - now);
		}
		int failed = (int) num(a.settings, "login_failed");
		// From the third failure on, each try must carry the picture code from the seccode call;
		// sc.clear uses it up, even if the password then fails.
		if (failed >= 3) {
			String hidden = c.p("seccodehidden", ""), code = c.p("seccode", "");
			if (code.isEmpty()) throw error(400, 40042, "need seccode");
			List<JsonObject> sc = s.list("seccode", hidden);
			if (sc.isEmpty() || !code.equalsIgnoreCase(str(sc.get(0), "code"))) throw error(400, 40043, "seccode error");
			sc.clear();
		}
		if (!a.password.equals(password)) {
			// The count only grows on a wrong password: the third wrong one sets 3, so the next
			// try needs a seccode, and the fifth locks the account for 600 seconds.
			a.settings.addProperty("login_failed", ++failed);
			if (failed >= 5) {
				a.settings.addProperty("locked_until", now + 600);
				throw retry(40044, 600);
			}
			throw error(400, 40121, "password error");
		}
		// A right password sets the count back to 0.
		a.settings.addProperty("login_failed", 0);
		s.login(a);
		return accountReply(a, true);
	}

	private static CloudServer.ApiError retry(int code, long seconds) {
		CloudServer.ApiError e = error(403, code, "login failed too many times");
		e.extra.addProperty("retry_in", seconds);
		return e;
	}

	/** Checks and uses up the verify code sent to mobile; 40082 when wrong or not sent. */
	private static void useCode(CloudServer s, String mobile, String code) {
		List<JsonObject> codes = s.list("code", mobile);
		// Only the code sent last is accepted, and clear() uses up every code sent to that number.
		if (codes.isEmpty() || !str(codes.get(codes.size() - 1), "code").equals(code)) throw error(400, 40082, "verify code invalid");
		codes.clear();
	}

	private static void account(CloudServer s) {
		s.route(USER, "login", c -> passwordLogin(s, c, find(s, "mobile", c.need("mobile")), c.p("password", "")));
		s.route(USER, "emaillogin", c -> passwordLogin(s, c, find(s, "email", c.need("email")), c.p("password", "")));
		s.route(USER, "companylogin", c -> {
			Account a = find(s, "uname", c.need("username"));
			return passwordLogin(s, c, a != null && c.need("company").equals(str(a.info, "company_name")) ? a : null, c.p("password", ""));
		});
		s.route(USER, "codelogin", c -> {
			Account a = find(s, "mobile", c.need("mobile"));
			if (a == null) throw error(400, 40120, "mobile not registered");
			useCode(s, c.need("mobile"), c.need("code"));
			s.login(a);
			return accountReply(a, true);
		});
		s.route(USER, "auththird", c -> {
			Account a = find(s, "third_token", c.need("token"));
			if (a == null) throw error(401, 110, "third token invalid");
			s.login(a);
			return accountReply(a, true);
		});
		s.route("/oauth/2.0/token", c -> baiduSignIn(s, c));
		s.route(USER, "info", c -> accountReply(c.user(), false));
		s.route(USER, "logout", c -> {
			c.user().tokens.remove(c.p("access_token"));
			return obj();
		});
		s.route(USER, "seccode", c -> {
			// The two values come from two nextId calls. 46656 is 36^3 and the sum stays below
			// 36^4, so the code always has four base-36 characters, from "1000" to "zzzz".
			String hidden = Long.toHexString(s.nextId() * 7919), code = Long.toString(s.nextId() % 1632960 + 46656, 36);
			s.list("seccode", hidden).add(obj("code", code));
			s.files.put("seccode_" + hidden + ".jpg", image(code));
			return obj("seccodehidden", hidden, "seccodeurl", s.url() + "/files/seccode_" + hidden + ".jpg");
		});
		s.route(USER, "sendcode", c -> {
			String mobile = c.need("mobile"), type = c.p("type", "");
			if (!mobile.matches("\\+?[0-9]{5,15}") && !(type.equals("email") && mobile.contains("@"))) throw error(400, 40071, "mobile format illegal");
			Account owner = find(s, "mobile", mobile);
			if (type.equals("register") && owner != null) throw error(400, 40073, "mobile exists");
			if (type.equals("login") && owner == null) throw error(400, 40120, "mobile not registered");
			List<JsonObject> codes = s.list("code", mobile);
			long now = System.currentTimeMillis() / 1000;
			// A new code waits 60 seconds after the last one sent to the same number.
			if (!codes.isEmpty() && now - num(codes.get(codes.size() - 1), "time") < 60) throw error(400, 40080, "send too fast");
			// Six digits, zero padded: for example, id 3 gives 23757, which is sent as "023757".
			codes.add(obj("code", String.format("%06d", s.nextId() * 7919 % 1000000), "type", type, "time", now));
			return obj();
		});
		s.route(USER, "checkcode", c -> {
			useCode(s, c.need("mobile"), c.need("code"));
			String auth = "a" + s.nextId();
			s.list("authcode", auth).add(obj("mobile", c.need("mobile")));
			return obj("authcode", auth);
		});
		s.route(USER, "register", c -> {
			String mobile = c.need("mobile");
			if (find(s, "mobile", mobile) != null) throw error(400, 40073, "mobile exists");
			if (find(s, "uname", c.need("nickname")) != null) throw error(400, 40033, "nickname exists");
			if (c.need("password").length() < 6) throw error(400, 40046, "password too simple");
			useCode(s, mobile, c.need("code"));
			Account a = s.addAccount("u" + s.nextId(), mobile, c.need("password"), c.need("nickname"));
			a.info.addProperty("mobilestatus", 1);
			return obj("uid", a.uid);
		});
		s.route(USER, "emailregister", c -> {
			String email = c.need("email");
			if (!email.matches("[^@\\s]+@[^@\\s]+")) throw error(400, 40045, "email format illegal");
			if (find(s, "email", email) != null) throw error(400, 40036, "email exists");
			if (find(s, "uname", c.need("nickname")) != null) throw error(400, 40033, "nickname exists");
			Account a = s.addAccount("u" + s.nextId(), "", c.need("password"), c.need("nickname"));
			a.info.addProperty("email", email);
			a.info.addProperty("emailstatus", 0);
			return obj("uid", a.uid);
		});
		s.route(USER, "activeemail", c -> {
			Account a = c.user();
			if (str(a.info, "email").isEmpty()) throw error(400, 40045, "no email");
			a.info.addProperty("emailstatus", 1);
			return obj();
		});
		s.route(USER, "bindmobile", c -> {
			Account a = c.user();
			String old = str(a.info, "mobile"), mobile = c.need("mobile");
			Account other = find(s, "mobile", mobile);
			if (other != null && other != a) throw error(400, 40073, "mobile exists");
			useCode(s, mobile, c.need("code")); // first: a wrong code keeps the old number's verification
			if (!old.isEmpty()) {
				// A number that is already verified can be changed only with an authcode from
				// checkcode on the old number, and that authcode is used up here.
				List<JsonObject> auth = s.list("authcode", c.p("authcode", ""));
				if (auth.isEmpty() || !old.equals(str(auth.get(0), "mobile"))) throw error(400, 40090, "old mobile not verified");
				auth.clear();
			}
			a.info.addProperty("mobile", mobile);
			a.info.addProperty("mobilestatus", 1);
			return obj();
		});
		s.route(USER, "setpassword", c -> {
			Account a = c.user();
			if (c.need("password").length() < 6) throw error(400, 40046, "password too simple");
			a.password = c.need("password");
			a.info.addProperty("pwd_status", 1);
			return obj();
		});
		s.route(USER, "uploadavatar", c -> {
			Account a = c.user();
			byte[] f = c.files.get("file");
			if (f == null || f.length == 0) throw error(400, 31023, "param error: file");
			String name = "avatar_" + a.uid + "_" + s.nextId() + ".jpg";
			s.files.put(name, f);
			a.info.addProperty("avatar", s.url() + "/files/" + name);
			return obj("uid", a.uid, "avatar", str(a.info, "avatar"));
		});
		s.route(USER, "appversion", c -> last(s.list("appversion", "")));
		s.route(USER, "poster", c -> {
			c.user();
			return last(s.list("poster", ""));
		});
		s.route(USER, "qrcodeconfirm", c -> {
			Account a = c.user();
			String did = c.p("deviceid", "");
			if (!did.isEmpty()) s.cam(a, did);
			s.list("qrcode", c.need("code")).add(obj("uid", a.uid, "confirm", c.i("confirm", 0), "deviceid", did));
			return obj();
		});
		s.route(USER, "alarmsetting", c -> {
			Account a = c.user();
			return obj("weixin_push", a.settings.has("weixin_push") ? a.settings.get("weixin_push") : tree(0));
		});
		s.route(USER, "updatealarmsetting", c -> {
			Account a = c.user();
			merge(a.settings, c.json("fileds"));
			return obj();
		});
	}

	/** Baidu account sign-in (password grant): the account's linked third-party token, which auththird takes. */
	static JsonObject baiduSignIn(CloudServer s, Call c) {
		Account a = find(s, "uname", c.need("username"));
		if (a == null || !a.password.equals(c.p("password", "")) || str(a.info, "third_token").isEmpty()) throw error(401, 40121, "password error");
		return obj("access_token", str(a.info, "third_token"));
	}

	private static JsonElement tree(Object o) {
		return CloudServer.tree(o);
	}

	private static JsonObject last(List<JsonObject> l) {
		return l.isEmpty() ? obj() : l.get(l.size() - 1);
	}

	private static void merge(JsonObject into, JsonElement fields) {
		if (!fields.isJsonObject()) throw error(400, 31023, "param error: fileds");
		// Top-level keys are replaced whole, so a nested object that is sent replaces the stored
		// one rather than being merged into it.
		for (Map.Entry<String, JsonElement> e : fields.getAsJsonObject().entrySet()) into.add(e.getKey(), e.getValue());
	}

	// ---------------------------------------------------------------- devices

	/** The list form of a camera: its meta with the counts the server keeps. */
	private static JsonObject camJson(CloudServer s, Camera c, Account viewer) {
		JsonObject o = c.meta.deepCopy();
		o.addProperty("grantnum", c.grants.size());
		o.addProperty("commentnum", s.list("comment", c.deviceid).size());
		Account owner = s.accounts.get(c.owner);
		o.addProperty("uid", c.owner);
		o.addProperty("username", owner == null ? "" : str(owner.info, "uname"));
		o.addProperty("avatar", owner == null ? "" : str(owner.info, "avatar"));
		o.addProperty("need_password", c.get("share_password").isEmpty() ? 0 : 1);
		if (viewer != null) {
			o.addProperty("store", s.list("subscribe", viewer.uid).stream().anyMatch(x -> str(x, "deviceid").equals(c.deviceid)) ? 1 : 0);
			for (JsonObject cat : s.list("category", viewer.uid)) {
				// Each category holding the camera adds "-cid": categories 7 and 9 on an empty cid
				// give "-7-9".
				if (Arrays.asList(str(cat, "deviceid").split(",")).contains(c.deviceid)) o.addProperty("cid", str(o, "cid") + "-" + str(cat, "cid"));
			}
		}
		long status = num(o, "status");
		// Bit 4 follows the power setting: status 1 becomes 5, while status 5 with power "0"
		// becomes 1; status 0 stays 0.
		if (status > 0) o.addProperty("status", "0".equals(c.get("power")) ? status & ~4 : status | 4);
		boolean own = viewer != null && viewer.uid.equals(c.owner), granted = viewer != null && c.grants.contains(viewer.uid);
		if (viewer != null) o.addProperty("data_type", own ? 0 : granted ? 1 : 2);
		// A thumbnail stored as a path gets the server's url in front of it.
		if (str(o, "thumbnail").startsWith("/")) o.addProperty("thumbnail", s.url() + str(o, "thumbnail"));
		return o;
	}

	private static List<JsonObject> cams(CloudServer s, Account a, String listType, Predicate<Camera> p) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Camera c : s.cameras.values()) {
			boolean own = a.uid.equals(c.owner), granted = c.grants.contains(a.uid);
			// "own" and "share" pick one side; any other list type gives both.
			boolean in = "own".equals(listType) ? own : "share".equals(listType) ? granted : own || granted;
			if (in && p.test(c)) out.add(camJson(s, c, a));
		}
		return out;
	}

	private static boolean isAi(Camera c) {
		return !"0".equals(c.get("ai")) && !c.get("ai").isEmpty();
	}

	private static JsonObject category(CloudServer s, Account a, String cid) {
		for (JsonObject o : s.list("category", a.uid)) {
			if (str(o, "cid").equals(cid)) return o;
		}
		throw error(404, 400416, "category not exists");
	}

	/** A shared camera found by shareid + uk; 31353 when no such share. */
	private static Camera shared(CloudServer s, Call c) {
		for (Camera cam : s.cameras.values()) {
			// When uk is given, the share must belong to that owner; without uk, any camera that
			// is shared under the shareid matches.
			if (!"0".equals(str(cam.meta, "share")) && str(cam.meta, "shareid").equals(c.p("shareid"))
					&& (c.p("uk", "").isEmpty() || c.p("uk").equals(cam.owner))) return cam;
		}
		throw error(404, 31353, "share not exists");
	}

	private static Camera camOrShare(CloudServer s, Call c) {
		return c.p("shareid", "").isEmpty() ? c.cam() : shared(s, c);
	}

	private static void devices(CloudServer s) {
		s.route(DEVICE, "list", c -> {
			Account a = c.user();
			String cat = c.p("category", "");
			List<String> ids = cat.isEmpty() ? null : Arrays.asList(str(category(s, a, cat), "deviceid").split(","));
			return page(cams(s, a, c.p("list_type", "all"), cam -> ids == null || ids.contains(cam.deviceid)), c.i("page", 1), c.i("count", 0));
		});
		s.route(DEVICE, "listgrantdevice", c -> page(cams(s, c.user(), "share", cam -> true), c.i("page", 1), c.i("count", 0)));
		s.route(DEVICE, "listaidevice", c -> {
			Account a = c.user();
			List<String> bound = new ArrayList<String>();
			for (JsonObject sim : s.list("sim", a.uid)) bound.add(str(sim, "deviceid"));
			boolean unbind = c.i("unbind", 0) == 1;
			String key = c.p("keyword", "");
			return page(cams(s, a, c.p("list_type", "all"), cam -> isAi(cam) && (!unbind || !bound.contains(cam.deviceid))
					&& (str(cam.meta, "description").contains(key) || cam.deviceid.contains(key))), c.i("page", 1), c.i("count", 0));
		});
		s.route(DEVICE, "search", c -> {
			String key = c.need("keyword");
			return page(cams(s, c.user(), c.p("list_type", "all"),
					cam -> str(cam.meta, "description").contains(key) || cam.deviceid.contains(key)), c.i("page", 1), c.i("count", 0));
		});
		s.route(DEVICE, "meta", c -> camJson(s, camOrShare(s, c), c.user()));
		s.route(DEVICE, "view", c -> camJson(s, c.cam(), c.user()));
		s.route(DEVICE, "addview", c -> {
			Camera cam = camOrShare(s, c);
			cam.meta.addProperty("viewnum", num(cam.meta, "viewnum") + 1);
			return obj("deviceid", cam.deviceid, "viewnum", num(cam.meta, "viewnum"));
		});
		s.route(DEVICE, "snapshot", c -> {
			Camera cam = c.cam();
			if ("0".equals(cam.get("power"))) throw error(400, 31364, "device is off");
			long sid = s.nextId();
			s.files.put("snap_" + cam.deviceid + "_" + sid + ".jpg", image(str(cam.meta, "description") + " " + sid));
			return obj("deviceid", cam.deviceid, "sid", String.valueOf(sid));
		});
		s.route(DEVICE, "getsnapshot", c -> {
			Camera cam = c.cam();
			String name = "snap_" + cam.deviceid + "_" + c.need("sid") + ".jpg";
			return obj("deviceid", cam.deviceid, "sid", c.need("sid"), "url", s.files.containsKey(name) ? s.url() + "/files/" + name : "");
		});
		s.route(DEVICE, "thumbnail", c -> {
			Camera cam = c.cam();
			long st = c.l("st", 0), et = c.l("et", Long.MAX_VALUE);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject al : s.list("alarm", cam.deviceid)) {
				if (num(al, "time") >= st && num(al, "time") <= et) out.add(obj("time", num(al, "time"), "url", alarmUrl(s, cam, al)));
			}
			return obj("count", out.size(), "list", arr(out));
		});
		s.route(DEVICE, "listcategory", c -> {
			List<JsonObject> l = s.list("category", c.user().uid);
			return obj("count", l.size(), "list", arr(l));
		});
		s.route(DEVICE, "addcategory", c -> {
			Account a = c.user();
			String name = c.need("category");
			for (JsonObject o : s.list("category", a.uid)) {
				if (str(o, "category").equals(name)) throw error(400, 400415, "category exists");
			}
			String ids = ownIds(s, a, c.p("deviceid", ""));
			return s.add("category", a.uid, "cid", String.valueOf(s.nextId()), "category", name, "deviceid", ids);
		});
		s.route(DEVICE, "updatecategory", c -> {
			Account a = c.user();
			JsonObject o = category(s, a, c.need("cid"));
			if (c.p("category") != null) o.addProperty("category", c.p("category"));
			if (c.p("deviceid") != null) o.addProperty("deviceid", ownIds(s, a, c.p("deviceid")));
			return o;
		});
		s.route(DEVICE, "dropcategory", c -> {
			Account a = c.user();
			s.list("category", a.uid).remove(category(s, a, c.need("cid")));
			return obj();
		});
		s.route(DEVICE, "setting", c -> {
			Camera cam = camOrShare(s, c);
			JsonObject o = cam.settings.deepCopy();
			// The settings of the requested type are laid over the camera's common settings; the
			// copy leaves the stored ones unchanged.
			merge(o, cam.settings(c.p("type")));
			for (String[] d : isAi(cam) ? FACE_DEFAULTS : new String[0][]) {
				if (!o.has(d[0])) o.addProperty(d[0], d[1]);
			}
			// Only the owner sees the share password.
			if (!c.user().uid.equals(cam.owner)) o.remove("share_password");
			o.addProperty("deviceid", cam.deviceid);
			o.addProperty("type", c.p("type", ""));
			return o;
		});
		s.route(DEVICE, "updatesetting", c -> {
			Camera cam = c.cam();
			JsonElement f = c.json("fileds");
			merge(cam.settings(c.p("type")), f);
			JsonObject fo = f.getAsJsonObject();
			// clearalarm acts once: it zeroes each sensor's alarm and is taken back out of the
			// stored settings.
			if (fo.has("clearalarm")) {
				for (JsonObject sensor : s.list("sensor", cam.deviceid)) sensor.addProperty("alarm", 0);
				cam.settings(c.p("type")).remove("clearalarm");
			}
			// These keys are copied into meta as well, so lists and the share square show the new
			// values.
			for (String k : new String[] {"description", "timezone", "intro"}) {
				if (fo.has(k)) cam.meta.add(k, fo.get(k));
			}
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "playlist", c -> {
			Camera cam = c.cam();
			long st = c.l("st", 0), et = c.l("et", Long.MAX_VALUE);
			// connect type 2 reads {list[{begin,end}], events[{begin,end,url}], url, token}, the others list[[begin,end]]
			boolean lyy = num(cam.meta, "connect_type") == 2 && c.p("type", "").isEmpty();
			JsonArray list = new JsonArray(), events = new JsonArray();
			for (JsonObject r : s.list("record", cam.deviceid)) {
				// A record is kept when it touches [st, et] at either end and its type equals the
				// type parameter exactly.
				if (num(r, "end") < st || num(r, "begin") > et || !c.p("type", "").equals(str(r, "type"))) continue;
				list.add(lyy ? obj("begin", num(r, "begin"), "end", num(r, "end")) : arr(Arrays.asList(num(r, "begin"), num(r, "end"))));
				if (lyy && r.has("event_type")) events.add(r);
			}
			JsonObject o = obj("deviceid", cam.deviceid, "count", list.size(), "list", list);
			if (lyy) {
				o.add("events", events);
				o.addProperty("url", "rtmp://127.0.0.1/vod/" + cam.deviceid);
				o.addProperty("token", c.p("access_token"));
			}
			return o;
		});
		s.route(DEVICE, "remoteplay", c -> {
			Camera cam = c.cam();
			String udid = c.need("udid"), action = c.p("action", "start");
			List<JsonObject> sessions = s.list("remoteplay", cam.deviceid);
			// The caller's own earlier session is dropped first, so the same udid can restart or
			// stop; only another udid's open session gives 402660.
			sessions.removeIf(o -> str(o, "udid").equals(udid));
			if (!"start".equals(action)) return obj();
			if ("0".equals(cam.get("power"))) throw error(400, 31364, "device is off");
			if (!sessions.isEmpty()) throw error(400, 402660, "remote play used by another client");
			long st = c.l("st", 0), et = c.l("et", 0);
			sessions.add(obj("udid", udid, "st", st, "et", et));
			return obj("status", 1, "type", c.p("type", "sd"), "connect_type", num(cam.meta, "connect_type"), "access_token", c.p("access_token"),
					"url", "rtmp://127.0.0.1/remote/" + cam.deviceid + "?st=" + st + "&et=" + et + "&udid=" + udid);
		});
		s.route(DEVICE, "keepremoteplay", c -> {
			Camera cam = c.cam();
			for (JsonObject o : s.list("remoteplay", cam.deviceid)) {
				if (str(o, "udid").equals(c.need("udid"))) return obj("status", 1);
			}
			throw error(404, 31023, "no remote play session");
		});
		s.route(DEVICE, "liveplay", c -> {
			Camera cam = camOrShare(s, c);
			String pwd = cam.get("share_password");
			if (!c.p("shareid", "").isEmpty() && !pwd.isEmpty() && !pwd.equals(c.p("password", ""))) throw error(403, 31354, "password error");
			// a public share's live is opened without an account token: no viewer, no play history
			Account a = c.p("access_token", "").isEmpty() ? null : c.user();
			if (a != null) {
				// One history entry per camera, and each play moves it to the current time.
				s.list("playhistory", a.uid).removeIf(h -> str(h, "deviceid").equals(cam.deviceid));
				s.add("playhistory", a.uid, "deviceid", cam.deviceid, "lastupdate", System.currentTimeMillis() / 1000);
			}
			boolean off = "0".equals(cam.get("power"));
			return obj("deviceid", cam.deviceid, "type", "rtmp", "connect_type", num(cam.meta, "connect_type"), "status", off ? 0 : 1,
					"access_token", "d" + cam.deviceid + "." + s.nextId(), "plat", num(cam.settings("plat"), "plat_type") > 0 ? 1 : 0, "track_ip", "127.0.0.1", "track_port", 0,
					"url", off ? "" : "rtmp://127.0.0.1/live/" + str(cam.meta, "stream_id"));
		});
		s.route(DEVICE, "vodseek", c -> {
			Camera cam = c.cam();
			long t = c.l("time", 0);
			for (JsonObject r : s.list("record", cam.deviceid)) {
				// The first record in list order that ends at or after t is used, and the start
				// moves to its begin: t=50 with a record from 100 to 200 gives 100.
				if (num(r, "end") >= t) return obj("deviceid", cam.deviceid, "time", t, "start_time", Math.max(t, num(r, "begin")));
			}
			throw error(404, 31023, "no record after time");
		});
		s.route(DEVICE, "clip", c -> {
			Account a = c.user();
			Camera cam = c.cam();
			long st = c.l("st", 0), et = c.l("et", 0);
			if (et <= st) throw error(400, 31023, "param error: et");
			return s.add("clip", a.uid, "clipid", String.valueOf(s.nextId()), "deviceid", cam.deviceid, "name", c.p("name", ""), "st", st, "et", et);
		});
		s.route(DEVICE, "infoclip", c -> {
			Account a = c.user();
			for (JsonObject clip : s.list("clip", a.uid)) {
				if (!str(clip, "clipid").equals(c.need("clipid"))) continue;
				JsonArray segments = new JsonArray();
				for (JsonObject r : s.list("record", str(clip, "deviceid"))) {
					long b = Math.max(num(r, "begin"), num(clip, "st")), e = Math.min(num(r, "end"), num(clip, "et"));
					if (b < e) segments.add(obj("start", b, "end", e, "cover", str(r, "cover"), "download", str(r, "url")));
				}
				return obj("clipid", str(clip, "clipid"), "name", str(clip, "name"), "deviceid", str(clip, "deviceid"),
						"status", segments.size() > 0 ? 0 : -1, "progress", segments.size() > 0 ? 100 : 0,
						"starttime", num(clip, "st"), "endtime", num(clip, "et"),
						"url", segments.size() > 0 ? str(segments.get(0).getAsJsonObject(), "download") : "", "segments", segments);
			}
			throw error(404, 31023, "clip not exists");
		});
		// open SDK: device registration and the setup handshake
		s.route(DEVICE, "register", c -> {
			Account a = c.user();
			String did = c.need("deviceid");
			Camera cam = s.cameras.get(did);
			if (cam != null && !a.uid.equals(cam.owner)) throw error(403, 31354, "device registered by another user");
			if (cam == null) cam = s.addCamera(a.uid, did, c.p("desc", did));
			cam.meta.addProperty("registered", System.currentTimeMillis() / 1000);
			cam.meta.addProperty("description", c.p("desc", str(cam.meta, "description")));
			if (c.p("connect_type") != null) cam.meta.addProperty("connect_type", c.i("connect_type", 1));
			if (c.p("device_type") != null) cam.meta.addProperty("device_type", c.i("device_type", 1));
			if (c.p("timezone") != null) cam.meta.addProperty("timezone", c.p("timezone"));
			// the open SDK reads where the device streams; 31350 = it is not streaming (offline)
			if (num(cam.meta, "status") == 0) throw error(400, 31350, "device is not streaming");
			String play = "rtmp://127.0.0.1/live/" + str(cam.meta, "stream_id");
			return obj("deviceid", cam.deviceid, "connect_type", num(cam.meta, "connect_type"), "status", 2, "endpoint", s.hostPort(),
					"ip_url", s.url(), "play_url", play, "alt_play_url", play);
		});
		s.route(DEVICE, "drop", c -> {
			Camera cam = c.cam();
			if (!c.user().uid.equals(cam.owner)) throw error(403, 31354, "no permission");
			s.cameras.remove(cam.deviceid);
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "authcode", c -> {
			Account a = c.user();
			String code = "ac" + s.nextId();
			s.add("authcode", code, "uid", a.uid, "time", System.currentTimeMillis() / 1000);
			return obj("authcode", code, "expires_in", 600, "interval", 3);
		});
		s.route(DEVICE, "authstatus", c -> setupList(s, c));
		s.route(DEVICE, "grantauth", c -> {
			JsonObject o = setupList(s, c);
			s.list("authparam", c.need("authcode")).add(obj("param", c.p("param", "")));
			return o;
		});
		// the camera's side: a camera that read the app's QR code registers itself under the code's user
		s.route(DEVICE, "authregister", c -> {
			List<JsonObject> auth = s.list("authcode", c.need("authcode"));
			if (auth.isEmpty()) throw error(400, 31023, "authcode invalid");
			String did = c.need("deviceid"), uid = str(auth.get(0), "uid");
			// The camera is listed under the code before the owner check, so a camera owned by
			// someone else still shows up in setupList, with 31354.
			s.list("authdev", c.need("authcode")).add(obj("deviceid", did));
			Camera cam = s.cameras.get(did);
			if (cam != null && !uid.equals(cam.owner)) throw error(403, 31354, "device registered by another user");
			if (cam == null) cam = s.addCamera(uid, did, did);
			cam.meta.addProperty("registered", System.currentTimeMillis() / 1000);
			return obj("deviceid", did);
		});
		s.route("/v2/device", "decodeqrcode", c -> {
			String data = c.need("data");
			// The first run of eight or more letters or digits is taken as the device id, with or
			// without a deviceid= or sn= prefix.
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:deviceid=|sn=)?([0-9A-Za-z]{8,})").matcher(data);
			if (!m.find()) throw error(400, 402632, "qrcode not recognized");
			Camera cam = s.cameras.get(m.group(1));
			JsonObject o = obj("deviceid", m.group(1), "platform", cam == null ? 0 : num(cam.meta, "platform"), "cloud", cam == null ? 0 : num(cam.meta, "cloud"));
			if (cam != null && cam.meta.has("firmware")) o.add("firmware", cam.meta.get("firmware"));
			return o;
		});
		// sharing and the public square
		s.route(DEVICE, "listshare", c -> {
			Account a = s.byToken(c.p("access_token"));
			String key = c.p("keyword", ""), cat = c.p("category", ""), prov = c.p("province", ""), city = c.p("city", "");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (Camera cam : s.cameras.values()) {
				if ("0".equals(str(cam.meta, "share")) || str(cam.meta, "share").isEmpty()) continue;
				if (!str(cam.meta, "description").contains(key) || !cat.isEmpty() && !cat.equals(str(cam.meta, "category"))) continue;
				if (!str(cam.meta, "province").contains(prov) || !str(cam.meta, "city").contains(city)) continue;
				out.add(camJson(s, cam, a));
			}
			String by = "recommend".equals(c.p("orderby")) ? "approvenum" : "viewnum";
			out.sort(Comparator.comparingLong((JsonObject o) -> -num(o, by)));
			return page(out, c.i("page", 1), c.i("count", 0));
		});
		s.route(DEVICE, "listsubscribe", c -> {
			Account a = c.user();
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject sub : s.list("subscribe", a.uid)) {
				Camera cam = s.cameras.get(str(sub, "deviceid"));
				if (cam != null) out.add(camJson(s, cam, a));
			}
			return page(out, c.i("page", 1), c.i("count", 0));
		});
		s.route(DEVICE, "subscribe", c -> {
			Account a = c.user();
			Camera cam = shared(s, c);
			s.list("subscribe", a.uid).removeIf(o -> str(o, "deviceid").equals(cam.deviceid));
			s.add("subscribe", a.uid, "deviceid", cam.deviceid);
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "unsubscribe", c -> {
			Account a = c.user();
			Camera cam = shared(s, c);
			if (!s.list("subscribe", a.uid).removeIf(o -> str(o, "deviceid").equals(cam.deviceid))) throw error(400, 31023, "not subscribed");
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "listplayhistory", c -> {
			Account a = c.user();
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject h : s.list("playhistory", a.uid)) {
				Camera cam = s.cameras.get(str(h, "deviceid"));
				if (cam == null || "1".equals(c.p("share")) && "0".equals(str(cam.meta, "share"))) continue;
				JsonObject o = camJson(s, cam, a);
				o.add("lastupdate", h.get("lastupdate"));
				out.add(o);
			}
			out.sort(Comparator.comparingLong((JsonObject o) -> -num(o, "lastupdate")));
			return page(out, c.i("page", 1), c.i("count", 0));
		});
		s.route(DEVICE, "dropplayhistory", c -> {
			Account a = c.user();
			String did = c.need("deviceid");
			s.list("playhistory", a.uid).removeIf(o -> str(o, "deviceid").equals(did));
			return obj();
		});
		s.route(DEVICE, "listbanner", c -> {
			List<JsonObject> l = s.list("banner", c.p("type", ""));
			return obj("count", l.size(), "list", arr(l));
		});
		s.route(DEVICE, "listsharecategory", c -> {
			List<JsonObject> l = s.list("sharecategory", "");
			return obj("count", l.size(), "list", arr(l));
		});
		s.route(DEVICE, "listcomment", c -> {
			c.user();
			Camera cam = s.cameras.get(c.need("deviceid"));
			if (cam == null) throw error(404, 31353, "device not exists");
			List<JsonObject> l = s.list("comment", cam.deviceid);
			JsonObject o = page(l, c.i("page", 1), c.i("count", 0));
			o.addProperty("commentnum", l.size());
			return o;
		});
		// device administration: firmware (firmware/"" {version, desc, force} = releases), NAS shares (nas/<ip>), contacts, push, relays
		s.route(DEVICE, "checkupgrade", c -> {
			Camera cam = c.cam();
			JsonObject latest = last(s.list("firmware", ""));
			// Versions are compared as strings, so "1.10" counts as older than "1.9".
			boolean need = !str(latest, "version").isEmpty() && str(latest, "version").compareTo(cam.get("firmware")) > 0;
			return obj("version", str(latest, "version"), "desc", str(latest, "desc"), "need_upgrade", need ? 1 : 0,
					"force_upgrade", need && num(latest, "force") == 1 ? 1 : 0);
		});
		s.route(DEVICE, "upgrade", c -> {
			Camera cam = owned(c);
			JsonObject latest = last(s.list("firmware", ""));
			if (str(latest, "version").compareTo(cam.get("firmware")) <= 0) throw error(400, 31023, "no new firmware");
			cam.settings("info").addProperty("firmware", str(latest, "version"));
			cam.meta.addProperty("need_upgrade", 0);
			cam.meta.addProperty("force_upgrade", 0);
			return obj("deviceid", cam.deviceid, "version", str(latest, "version"));
		});
		s.route(DEVICE, "restart", c -> {
			Camera cam = owned(c);
			if ("0".equals(cam.get("power"))) throw error(400, 31364, "device is off");
			cam.settings("status").addProperty("restarts", num(cam.settings("status"), "restarts") + 1);
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "listnasdir", c -> {
			c.cam();
			for (JsonObject nas : s.list("nas", c.need("ip"))) {
				if (str(nas, "username").equals(c.p("username", "")) && str(nas, "password").equals(c.p("password", ""))) {
					return obj("smb", 1, "dirs", nas.has("dirs") ? nas.get("dirs") : new JsonArray());
				}
			}
			throw error(400, 31023, "nas login failed");
		});
		s.route(DEVICE, "listcvrrecord", c -> {
			List<JsonObject> l = s.list("cvr", c.cam().deviceid);
			return obj("count", l.size(), "list", arr(l));
		});
		s.route(DEVICE, "listcontact", c -> {
			List<JsonObject> l = s.list("contact", c.cam().deviceid);
			return obj("count", l.size(), "list", arr(l));
		});
		s.route(DEVICE, "addcontact", c -> {
			Camera cam = owned(c);
			if (!c.need("phone").matches("\\+?[0-9]{5,15}")) throw error(400, 40071, "phone format illegal");
			if (s.list("contact", cam.deviceid).stream().anyMatch(o -> str(o, "phone").equals(c.p("phone")))) throw error(400, 40073, "phone exists");
			return s.add("contact", cam.deviceid, "id", String.valueOf(s.nextId()), "name", c.p("name", ""), "phone", c.p("phone"));
		});
		s.route(DEVICE, "updatecontact", c -> {
			Camera cam = contactCam(s, c);
			for (JsonObject o : s.list("contact", cam.deviceid)) {
				if (!str(o, "id").equals(c.need("id"))) continue;
				if (c.p("name") != null) o.addProperty("name", c.p("name"));
				if (c.p("phone") != null) o.addProperty("phone", c.p("phone"));
				return o;
			}
			throw error(404, 31023, "contact not exists");
		});
		s.route(DEVICE, "dropcontact", c -> {
			Camera cam = contactCam(s, c);
			if (!s.list("contact", cam.deviceid).removeIf(o -> str(o, "id").equals(c.need("id")))) throw error(404, 31023, "contact not exists");
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "registerpush", c -> {
			Account a = c.user();
			s.list("push", a.uid).removeIf(o -> str(o, "channel_id").equals(c.need("channel_id")));
			s.add("push", a.uid, "push_type", c.p("push_type", ""), "channel_id", c.need("channel_id"), "user_id", c.p("user_id", ""));
			return obj();
		});
		s.route(DEVICE, "relayserver", c -> {
			c.user();
			List<String> hosts = new ArrayList<String>();
			for (JsonObject o : s.list("relay", "")) hosts.add(str(o, "host"));
			return obj("token", "r" + c.p("access_token"), "server_list", arr(hosts));
		});
		// SIMs of AI face terminals
		s.route("/v2/sim", "list", c -> page(s.list("sim", c.user().uid), c.i("page", 1), c.i("count", 0)));
		s.route("/v2/sim", "unbind", c -> {
			List<JsonObject> sims = s.list("sim", c.user().uid);
			if (!sims.removeIf(o -> str(o, "simid").equals(c.need("simid")))) throw error(404, 31023, "sim not exists");
			return obj();
		});
	}

	/** The comma separated deviceids, each one a camera of a. */
	private static String ownIds(CloudServer s, Account a, String ids) {
		for (String id : ids.split(",")) {
			if (!id.isEmpty()) s.cam(a, id);
		}
		return ids;
	}

	/**
	 * Setup handshake status: the cameras that asked under the code (authregister), each with status 2 once registered
	 * to the code's user since the code was issued (result error_code 0) or found to be another user's (31354, with
	 * that user), 1 while not registered, -1 when the code has expired (600 s).
	 */
	private static JsonObject setupList(CloudServer s, Call c) {
		Account a = c.user();
		List<JsonObject> auth = s.list("authcode", c.need("authcode"));
		if (auth.isEmpty() || !str(auth.get(0), "uid").equals(a.uid)) throw error(400, 31023, "authcode invalid");
		long time = num(auth.get(0), "time");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : s.list("authdev", c.need("authcode"))) {
			Camera cam = s.cameras.get(str(d, "deviceid"));
			boolean other = cam != null && !a.uid.equals(cam.owner);
			boolean mine = cam != null && !other && num(cam.meta, "registered") >= time;
			// Expiry comes first: a code issued at 1000 reads -1 for every camera after 1600, even
			// for one that registered.
			int status = System.currentTimeMillis() / 1000 > time + 600 ? -1 : mine || other ? 2 : 1;
			out.add(obj("deviceid", str(d, "deviceid"), "status", status,
					"result", obj("username", other ? cam.owner : a.uid, "error_code", other ? 31354 : 0, "error_msg", "")));
		}
		return obj("status", out.isEmpty() ? 0 : 1, "count", out.size(), "list", arr(out));
	}

	// ---------------------------------------------------------------- sharing, grants, location, presets

	private static Camera owned(Call c) {
		Camera cam = c.cam();
		if (!c.user().uid.equals(cam.owner)) throw error(403, 31354, "no permission");
		return cam;
	}

	/** The account's own camera that holds the contact named by id (a contact's id names it among the account's cameras). */
	private static Camera contactCam(CloudServer s, Call c) {
		Account a = c.user();
		for (Camera cam : s.cameras.values()) {
			if (a.uid.equals(cam.owner) && s.list("contact", cam.deviceid).stream().anyMatch(o -> str(o, "id").equals(c.need("id")))) return cam;
		}
		throw error(404, 31023, "contact not exists");
	}

	private static JsonObject grantCode(CloudServer s, String code) {
		List<JsonObject> l = s.list("grantcode", code);
		if (l.isEmpty()) throw error(400, 400512, "grant code error");
		JsonObject g = l.get(0);
		if (num(g, "expires_at") < System.currentTimeMillis() / 1000) throw error(400, 400513, "grant code expired");
		if (!str(g, "used_by").isEmpty()) throw error(400, 400514, "grant code used");
		return g;
	}

	private static void sharing(CloudServer s) {
		s.route(DEVICE, "createshare", c -> {
			Camera cam = owned(c);
			int type = c.i("share", 1);
			if (type == 0) throw error(400, 31023, "param error: share");
			long expires = c.l("expires_in", 0);
			cam.meta.addProperty("share", type);
			if (str(cam.meta, "shareid").isEmpty()) cam.meta.addProperty("shareid", "s" + s.nextId());
			if (c.p("intro") != null) cam.meta.addProperty("intro", c.p("intro"));
			cam.meta.addProperty("share_expires_in", expires);
			cam.meta.addProperty("share_end_time", c.l("end_time", expires > 0 ? System.currentTimeMillis() / 1000 + expires : 0));
			if (!c.p("location", "").isEmpty()) cam.meta.add("location", c.json("location"));
			cam.settings.addProperty("share_password", c.p("password", ""));
			return obj("deviceid", cam.deviceid, "shareid", str(cam.meta, "shareid"), "uk", cam.owner, "share", type);
		});
		s.route(DEVICE, "cancelshare", c -> {
			Camera cam = owned(c);
			cam.meta.addProperty("share", 0);
			cam.meta.addProperty("shareid", "");
			cam.settings.remove("share_password");
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "grantcode", c -> {
			Camera cam = owned(c);
			// Eight digits, zero padded; clear() replaces an earlier code that has the same
			// digits.
			String code = String.format("%08d", s.nextId() * 7919 % 100000000);
			s.list("grantcode", code).clear();
			s.add("grantcode", code, "deviceid", cam.deviceid, "uid", cam.owner, "type", c.i("type", 0),
					"expires_at", System.currentTimeMillis() / 1000 + 600, "used_by", "");
			return obj("code", code, "expires", 600);
		});
		s.route(DEVICE, "grantinfo", c -> {
			c.user();
			JsonObject g = grantCode(s, c.need("code"));
			Camera cam = s.cameras.get(str(g, "deviceid"));
			if (cam == null) throw error(404, 31353, "device not exists");
			Account owner = s.accounts.get(cam.owner);
			return obj("username", owner == null ? "" : str(owner.info, "uname"), "uk", cam.owner, "count", 1, "share_auths", num(g, "type"),
					"list", arr(Arrays.asList(obj("deviceid", cam.deviceid, "description", str(cam.meta, "description")))));
		});
		s.route(DEVICE, "grant", c -> {
			Account a = c.user();
			JsonObject g = grantCode(s, c.need("code"));
			Camera cam = s.cameras.get(str(g, "deviceid"));
			if (cam == null) throw error(404, 31353, "device not exists");
			if (a.uid.equals(cam.owner)) throw error(400, 31383, "own device");
			// used_by makes the code single use, since grantCode refuses it from then on.
			g.addProperty("used_by", a.uid);
			cam.grants.add(a.uid);
			s.list("grantuser", cam.deviceid).removeIf(o -> str(o, "uk").equals(a.uid));
			s.add("grantuser", cam.deviceid, "uk", a.uid, "time", System.currentTimeMillis() / 1000, "auth_code", num(g, "type"),
					"remarkname", "", "viewnum", 0, "lastview", 0);
			return camJson(s, cam, a);
		});
		s.route(DEVICE, "listgrantuser", c -> {
			Camera cam = owned(c);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject g : s.list("grantuser", cam.deviceid)) {
				// Entries whose user has lost the grant are skipped.
				if (!cam.grants.contains(str(g, "uk"))) continue;
				Account u = s.accounts.get(str(g, "uk"));
				JsonObject o = g.deepCopy();
				o.addProperty("name", u == null ? "" : str(u.info, "uname"));
				o.addProperty("avatar", u == null ? "" : str(u.info, "avatar"));
				out.add(o);
			}
			return obj("count", out.size(), "list", arr(out));
		});
		s.route(DEVICE, "dropgrantuser", c -> {
			Camera cam = owned(c);
			if (!cam.grants.remove(c.need("uk"))) throw error(404, 31023, "user has no grant");
			s.list("grantuser", cam.deviceid).removeIf(o -> str(o, "uk").equals(c.need("uk")));
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "dropgrantdevice", c -> {
			Account a = c.user();
			Camera cam = s.cameras.get(c.need("deviceid"));
			if (cam == null || !cam.grants.contains(a.uid)) throw error(404, 31353, "device not exists");
			cam.grants.remove(a.uid);
			s.list("grantuser", cam.deviceid).removeIf(o -> str(o, "uk").equals(a.uid));
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "location", c -> {
			Camera cam = camOrShare(s, c);
			return obj("deviceid", cam.deviceid, "location", cam.meta.has("location") ? cam.meta.get("location") : null);
		});
		s.route(DEVICE, "updatelocation", c -> {
			Camera cam = owned(c);
			cam.meta.add("location", c.json("location"));
			return obj("deviceid", cam.deviceid, "location", cam.meta.get("location"));
		});
		s.route(DEVICE, "droplocation", c -> {
			Camera cam = owned(c);
			cam.meta.remove("location");
			return obj("deviceid", cam.deviceid);
		});
		// pan-tilt presets: preset/<deviceid> {preset,title,thumbnail}; the position is settings ptz_preset
		s.route(DEVICE, "listpreset", c -> {
			Camera cam = camOrShare(s, c);
			List<JsonObject> l = s.list("preset", cam.deviceid);
			return obj("deviceid", cam.deviceid, "count", l.size(), "list", arr(l));
		});
		s.route(DEVICE, "addpreset", c -> {
			Camera cam = c.cam();
			int preset = c.i("preset", -1);
			// Saving a preset number again replaces its entry and its picture.
			s.list("preset", cam.deviceid).removeIf(o -> num(o, "preset") == preset);
			String thumb = "preset_" + cam.deviceid + "_" + preset + ".jpg";
			s.files.put(thumb, image(str(cam.meta, "description") + " " + c.p("title", "")));
			return s.add("preset", cam.deviceid, "preset", preset, "title", c.p("title", ""), "thumbnail", s.url() + "/files/" + thumb);
		});
		s.route(DEVICE, "updatepreset", c -> {
			Camera cam = c.cam();
			for (JsonObject o : s.list("preset", cam.deviceid)) {
				if (num(o, "preset") == c.i("preset", -1)) {
					o.addProperty("title", c.need("title"));
					return o;
				}
			}
			throw error(404, 31023, "preset not exists");
		});
		s.route(DEVICE, "droppreset", c -> {
			Camera cam = c.cam();
			if (!s.list("preset", cam.deviceid).removeIf(o -> num(o, "preset") == c.i("preset", -1))) throw error(404, 31023, "preset not exists");
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "move", c -> {
			Camera cam = camOrShare(s, c);
			JsonObject plat = cam.settings("plat");
			if (c.p("preset") != null) {
				if (s.list("preset", cam.deviceid).stream().noneMatch(o -> num(o, "preset") == c.i("preset", -1))) {
					throw error(404, 31023, "preset not exists");
				}
				plat.addProperty("ptz_preset", c.i("preset", -1));
			}
			if (c.p("rotate") != null) plat.addProperty("plat_rotate_status", c.i("rotate", 0));
			int step = c.i("step", 1), dx = c.i("x", 0), dy = c.i("y", 0);
			String dir = c.p("direction", "");
			// The direction adds to x and y: step 2, "left" and x=1 give dx=-1, which is added to
			// the stored ptz_x.
			dx += dir.equals("left") ? -step : dir.equals("right") ? step : 0;
			dy += dir.equals("up") ? -step : dir.equals("down") ? step : 0;
			plat.addProperty("ptz_x", num(plat, "ptz_x") + dx);
			plat.addProperty("ptz_y", num(plat, "ptz_y") + dy);
			return obj("deviceid", cam.deviceid, "result", 1, "rotate", num(plat, "plat_rotate_status"));
		});
	}

	// ---------------------------------------------------------------- alarms, 433 sensors, messages

	private static String alarmUrl(CloudServer s, Camera cam, JsonObject al) {
		return str(al, "url").isEmpty() ? s.url() + "/files/alarm_" + cam.deviceid + "_" + num(al, "time") + ".jpg" : str(al, "url");
	}

	private static JsonObject sensor(CloudServer s, Camera cam, String id) {
		for (JsonObject o : s.list("sensor", cam.deviceid)) {
			if (str(o, "sensorid").equals(id)) return o;
		}
		throw error(404, 400750, "sensor not exists");
	}

	private static void alarms(CloudServer s) {
		s.route(DEVICE, "listalarm", c -> {
			Camera cam = c.cam();
			long st = c.l("st", 0), et = c.l("et", 0);
			List<String> types = c.p("type", "").isEmpty() ? null : Arrays.asList(c.p("type").split(","));
			List<String> sensorTypes = c.p("sensortype", "").isEmpty() ? null : Arrays.asList(c.p("sensortype").split(","));
			List<JsonObject> inRange = new ArrayList<JsonObject>(), out = new ArrayList<JsonObject>();
			for (JsonObject al : s.list("alarm", cam.deviceid)) {
				long t = num(al, "time");
				// An st or et of 0 leaves that side of the window open.
				if (st > 0 && t < st || et > 0 && t > et) continue;
				inRange.add(al);
				if ((types == null || types.contains(str(al, "type"))) && (sensorTypes == null || sensorTypes.contains(str(al, "sensortype")))) {
					JsonObject o = al.deepCopy();
					o.addProperty("url", alarmUrl(s, cam, al));
					out.add(o);
				}
			}
			out.sort(Comparator.comparingLong((JsonObject o) -> -num(o, "time")));
			Map<String, Map<String, Integer>> byType = new LinkedHashMap<String, Map<String, Integer>>();
			long min = Long.MAX_VALUE, max = 0;
			for (JsonObject al : inRange) {
				// The summary counts every alarm in the window, whatever the type filters; alarms
				// with an empty sensortype add to their type's total but get no entry of their
				// own.
				byType.computeIfAbsent(str(al, "type"), k -> new LinkedHashMap<String, Integer>()).merge(str(al, "sensortype"), 1, Integer::sum);
				min = Math.min(min, num(al, "time"));
				max = Math.max(max, num(al, "time"));
			}
			JsonArray typeArr = new JsonArray();
			for (Map.Entry<String, Map<String, Integer>> e : byType.entrySet()) {
				JsonArray sensorTypeArr = new JsonArray();
				int total = 0;
				for (Map.Entry<String, Integer> x : e.getValue().entrySet()) {
					total += x.getValue();
					if (!x.getKey().isEmpty()) sensorTypeArr.add(obj("sensortype", x.getKey(), "total", x.getValue()));
				}
				typeArr.add(obj("type", e.getKey(), "total", total, "sensortypes", sensorTypeArr));
			}
			JsonObject o = page(out, c.i("page", 1), c.i("count", 30));
			o.add("sum", obj("time", obj("st", st > 0 ? st : inRange.isEmpty() ? 0 : min, "et", et > 0 ? et - 1 : max), // the window's last second, as "1410940799"
					"alarmnum", inRange.size(), "types", typeArr));
			return o;
		});
		s.route(DEVICE, "dropalarm", c -> {
			Camera cam = c.cam();
			JsonElement p = c.json("param");
			JsonArray list = p.isJsonObject() && p.getAsJsonObject().has("list") ? p.getAsJsonObject().getAsJsonArray("list") : null;
			if (list == null) throw error(400, 31023, "param error: param");
			int n = 0;
			for (JsonElement e : list) {
				JsonObject d = e.getAsJsonObject();
				// Each descriptor removes all the alarms whose fields match it, but adds 1 to the
				// count.
				n += s.list("alarm", cam.deviceid).removeIf(al -> {
					for (Map.Entry<String, JsonElement> k : d.entrySet()) {
						if (!str(al, k.getKey()).equals(str(d, k.getKey()))) return false;
					}
					return true;
				}) ? 1 : 0;
			}
			return obj("deviceid", cam.deviceid, "count", n);
		});
		s.route(DEVICE, "alarmspace", c -> {
			Camera cam = c.cam();
			long used = 0;
			for (JsonObject al : s.list("alarm", cam.deviceid)) used += num(al, "size");
			return obj("total", cam.get("alarm_space").isEmpty() ? 0 : Long.parseLong(cam.get("alarm_space")), "used", used);
		});
		s.route(DEVICE, "listalarmdevice", c -> {
			Account a = c.user();
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (Camera cam : s.cameras.values()) {
				if (!a.uid.equals(cam.owner) && !cam.grants.contains(a.uid)) continue;
				long lastTime = 0;
				for (JsonObject al : s.list("alarm", cam.deviceid)) lastTime = Math.max(lastTime, num(al, "time"));
				out.add(obj("deviceid", cam.deviceid, "description", str(cam.meta, "description"), "alarmnum",
						s.list("alarm", cam.deviceid).size(), "alarm", lastTime));
			}
			return page(out, c.i("page", 1), c.i("count", 0));
		});
		s.route(DEVICE, "listsensor", c -> {
			Camera cam = c.cam();
			List<JsonObject> l = s.list("sensor", cam.deviceid);
			return obj("deviceid", cam.deviceid, "count", l.size(), "list", arr(l));
		});
		s.route(DEVICE, "sensorinfo", c -> {
			c.user();
			String code = c.need("param");
			JsonObject known = null;
			for (JsonObject o : s.list("sensorcode", "")) {
				// When a code appears more than once, the last one wins.
				if (str(o, "sensorid").equals(code)) known = o;
			}
			if (known == null) throw error(404, 400750, "sensor not exists");
			JsonArray devices = new JsonArray();
			String owner = "";
			for (Camera cam : s.cameras.values()) {
				for (JsonObject sn : s.list("sensor", cam.deviceid)) {
					if (!str(sn, "sensorid").equals(code)) continue;
					devices.add(obj("deviceid", cam.deviceid, "desc", str(cam.meta, "description")));
					// When several cameras hold the sensor, the owner reported is the last
					// camera's.
					owner = cam.owner;
				}
			}
			Account o = s.accounts.get(owner);
			return obj("sensorid", code, "type", num(known, "type"), "name", str(known, "name"), "uid", owner,
					"username", o == null ? "" : str(o.info, "uname"), "list", devices);
		});
		s.route(DEVICE, "addsensor", c -> {
			Camera cam = c.cam();
			String code = c.need("param");
			JsonObject known = null;
			for (JsonObject o : s.list("sensorcode", "")) {
				if (str(o, "sensorid").equals(code)) known = o;
			}
			if (known == null) throw error(404, 400750, "sensor not exists");
			for (JsonObject o : s.list("sensor", cam.deviceid)) {
				if (str(o, "sensorid").equals(code)) throw error(400, 400751, "sensor already added");
				if (str(o, "name").equals(c.p("name", code))) throw error(400, 400958, "sensor name exists");
			}
			return s.add("sensor", cam.deviceid, "deviceid", cam.deviceid, "sensorid", code, "name", c.p("name", code),
					"type", num(known, "type"), "status", 1);
		});
		s.route(DEVICE, "dropsensor", c -> {
			Camera cam = c.cam();
			s.list("sensor", cam.deviceid).remove(sensor(s, cam, c.need("sensorid")));
			return obj("deviceid", cam.deviceid);
		});
		s.route(DEVICE, "updatesensor", c -> {
			Camera cam = c.cam();
			JsonObject last = null;
			for (String id : c.need("sensorid").split(",")) {
				last = sensor(s, cam, id);
				if (c.p("status") != null) last.addProperty("status", c.i("status", 0));
				for (JsonObject o : s.list("sensor", cam.deviceid)) {
					// Without a name parameter, equals(null) is false, so no clash is found.
					if (o != last && str(o, "name").equals(c.p("name"))) throw error(400, 400958, "sensor name exists");
				}
				if (c.p("name") != null) last.addProperty("name", c.p("name"));
			}
			return last;
		});
		s.route("/v2/service/message", "listcontact", c -> {
			List<JsonObject> l = s.list("notice", c.user().uid);
			return obj("count", l.size(), "list", arr(l));
		});
		s.route("/v2/service/message", "history", c -> {
			List<JsonObject> l = new ArrayList<JsonObject>(s.list("sysdata", c.user().uid + ":" + c.need("id")));
			l.sort(Comparator.comparingLong((JsonObject o) -> -num(o, "time")));
			return page(l, c.i("page", 1), c.i("count", 30));
		});
		s.route("/v2/service/push", "listpushserver", c -> {
			c.user();
			String host = s.url().replace("http://", "ws://") + "/push/" + c.p("push_type", "ws");
			return obj("count", 1, "token", "p" + c.p("access_token"), "server_list", arr(Arrays.asList(host)));
		});
	}

	// ---------------------------------------------------------------- camera audio player and albums

	private static JsonObject player(CloudServer s, Camera cam) {
		List<JsonObject> l = s.list("media", cam.deviceid);
		// A camera gets its player entry on first use, stopped, at volume 50.
		if (l.isEmpty()) l.add(obj("deviceid", cam.deviceid, "status", 0, "type", "audio", "volume", 50, "mode", 0, "albumid", "", "trackid", "",
				"size", 0, "offset", 0, "interval", 5));
		return l.get(0);
	}

	private static JsonObject track(CloudServer s, String trackid) {
		for (JsonObject al : s.list("album", "")) {
			for (JsonObject t : s.list("track", str(al, "albumid"))) {
				if (str(t, "trackid").equals(trackid)) return t;
			}
		}
		throw error(404, 31023, "track not exists");
	}

	private static void media(CloudServer s) {
		s.route(DEVICE, "mediastatus", c -> player(s, c.cam()));
		s.route(DEVICE, "mediaplay", c -> {
			JsonObject p = player(s, c.cam());
			String action = c.need("action");
			switch (action) {
				case "set":
					p.addProperty("mode", c.i("mode", 0));
					break;
				case "start":
					if (c.p("trackid") != null) {
						JsonObject t = track(s, c.p("trackid"));
						p.addProperty("trackid", c.p("trackid"));
						p.addProperty("albumid", c.p("albumid", str(p, "albumid")));
						p.addProperty("size", num(t, "duration"));
						p.addProperty("offset", 0);
					}
					if (str(p, "trackid").isEmpty()) throw error(400, 31023, "param error: trackid");
					p.addProperty("status", 1);
					break;
				case "continue":
					if (str(p, "trackid").isEmpty()) throw error(400, 31023, "nothing playing");
					p.addProperty("status", 1);
					break;
				case "pause":
					p.addProperty("status", 2);
					break;
				case "stop":
					p.addProperty("status", 0);
					break;
				case "next":
				case "prev":
					List<JsonObject> tracks = s.list("track", str(p, "albumid"));
					int i = 0;
					while (i < tracks.size() && !str(tracks.get(i), "trackid").equals(str(p, "trackid"))) i++;
					if (tracks.isEmpty()) throw error(400, 31023, "nothing playing");
					// The index wraps around. With 3 tracks, next from index 2 gives 0 and prev
					// from 0 gives 2; a current track that is not in the album leaves i at 3, so
					// next picks 1 and prev picks 2.
					i = (i + (action.equals("next") ? 1 : tracks.size() - 1)) % tracks.size();
					p.addProperty("trackid", str(tracks.get(i), "trackid"));
					p.addProperty("size", num(tracks.get(i), "duration"));
					p.addProperty("offset", 0);
					p.addProperty("status", 1);
					break;
				default:
					throw error(400, 31023, "param error: action");
			}
			return p;
		});
		s.route("/v2/media/audio", "listalbum", c -> {
			c.user();
			List<JsonObject> l = new ArrayList<JsonObject>(s.list("album", ""));
			String by = c.p("orderby", "");
			if (!by.isEmpty()) l.sort(Comparator.comparingLong((JsonObject o) -> -num(o, by)));
			return page(l, c.i("page", 1), c.i("count", 12));
		});
		s.route("/v2/media/audio", "album", c -> {
			c.user();
			for (JsonObject al : s.list("album", "")) {
				if (!str(al, "albumid").equals(c.need("albumid"))) continue;
				JsonObject o = al.deepCopy();
				o.add("track_list", arr(s.list("track", str(al, "albumid"))));
				return o;
			}
			throw error(404, 31023, "album not exists");
		});
		s.route("/v2/media/audio", "track", c -> {
			c.user();
			return track(s, c.need("trackid"));
		});
	}

	// ---------------------------------------------------------------- AI faces and events

	private static JsonObject face(CloudServer s, Account a, String id) {
		for (JsonObject f : s.list("face", a.uid)) {
			if (str(f, "face_id").equals(id)) return f;
		}
		throw error(404, 401416, "face not exists");
	}

	private static boolean inLibrary(Call c, JsonObject f) {
		return c.p("library_id", "").isEmpty() || c.p("library_id").equals(str(f, "library_id"));
	}

	/** The face with its cluster as the app reads it: 1 for a stranger (a face not named yet), else 0. */
	private static JsonObject clustered(JsonObject f) {
		JsonObject o = f.deepCopy(); // derived from the name on each answer, not kept with the face
		o.addProperty("cluster", str(f, "name").isEmpty() ? 1 : 0);
		return o;
	}

	private static JsonObject eventJson(CloudServer s, Account a, JsonObject e) {
		JsonObject o = e.deepCopy();
		for (JsonObject f : s.list("face", a.uid)) {
			if (str(f, "face_id").equals(str(e, "face_id"))) {
				o.add("face", clustered(f));
				o.addProperty("name", str(f, "name"));
			}
		}
		return o;
	}

	private static void ai(CloudServer s) {
		s.route(FACE, "list", c -> {
			Account a = c.user();
			String push = c.p("event_push", "");
			int strange = c.i("is_strange", -1);
			List<JsonObject> out = new ArrayList<JsonObject>();
			long min = Long.MAX_VALUE, max = 0;
			for (JsonObject f : s.list("face", a.uid)) {
				if (!str(f, "merge_id").isEmpty() || !inLibrary(c, f)) continue;
				if (!push.isEmpty() && !push.equals(str(f, "event_push"))) continue;
				if (strange == 1 && !str(f, "name").isEmpty() || strange == 0 && str(f, "name").isEmpty()) continue;
				out.add(clustered(f));
				min = Math.min(min, num(f, "time"));
				max = Math.max(max, num(f, "time"));
			}
			out.sort(Comparator.comparingLong((JsonObject o) -> -num(o, "time")));
			// With "all", the whole sorted list is sent as page 1, with a count of 0.
			JsonObject o = "all".equals(c.p("list_type")) ? page(out, 1, 0) : page(out, c.i("page", 1), c.i("count", 20));
			o.add("sum", obj("time", obj("st", out.isEmpty() ? 0 : min, "et", max)));
			return o;
		});
		CloudServer.Handler save = c -> {
			Account a = c.user();
			String name = c.p("name", "");
			JsonObject f;
			if ("register".equals(c.method())) {
				if (c.files.isEmpty()) throw error(400, 31023, "param error: file");
				List<JsonObject> same = new ArrayList<JsonObject>();
				for (JsonObject o : s.list("face", a.uid)) {
					// Only named faces that are not merged count as the same person.
					if (!name.isEmpty() && name.equals(str(o, "name")) && str(o, "merge_id").isEmpty()) same.add(o);
				}
				// confirm=1 makes a new face even when the name is taken.
				if (!same.isEmpty() && !"1".equals(c.p("confirm"))) {
					// the same name exists: the error body lists the faces it can be merged with
					CloudServer.ApiError e = error(400, 400291, "face can be merged");
					e.extra.add("list", arr(same));
					throw e;
				}
				f = s.add("face", a.uid, "face_id", String.valueOf(s.nextId()), "event_push", 1, "time", System.currentTimeMillis() / 1000,
						"library_id", c.p("library_id", ""));
			} else {
				f = face(s, a, c.need("face_id"));
			}
			if (c.p("name") != null) f.addProperty("name", name);
			if (c.p("remark") != null) f.addProperty("remark", c.p("remark"));
			if (c.p("event_push") != null) f.addProperty("event_push", c.i("event_push", 1));
			if (!c.files.isEmpty()) {
				String file = "face_" + str(f, "face_id") + "_" + s.nextId() + ".jpg";
				s.files.put(file, c.files.values().iterator().next());
				f.addProperty("image_url", s.url() + "/files/" + file);
			}
			return f;
		};
		s.route(FACE, "register", save);
		s.route(FACE, "update", save);
		s.route(FACE, "drop", c -> {
			Account a = c.user();
			JsonObject f = face(s, a, c.need("face_id"));
			s.list("face", a.uid).remove(f);
			for (JsonObject o : s.list("face", a.uid)) {
				// Faces merged into the dropped one become separate again, and its events keep an
				// empty face_id.
				if (str(o, "merge_id").equals(str(f, "face_id"))) o.remove("merge_id");
			}
			for (JsonObject e : s.list("event", a.uid)) {
				if (str(e, "face_id").equals(str(f, "face_id"))) e.addProperty("face_id", "");
			}
			return f;
		});
		s.route(FACE, "merge", c -> {
			Account a = c.user();
			String[] ids = c.need("face_id").split(",");
			if (ids.length < 2) throw error(400, 401411, "need two faces to merge");
			JsonObject target = face(s, a, ids[0]);
			for (int i = 1; i < ids.length; i++) {
				JsonObject f = face(s, a, ids[i]);
				// Faces can be merged unless both are named and the names differ.
				if (!str(f, "name").isEmpty() && !str(target, "name").isEmpty() && !str(f, "name").equals(str(target, "name"))) {
					throw error(400, 401411, "different faces can not be merged");
				}
			}
			for (int i = 1; i < ids.length; i++) face(s, a, ids[i]).addProperty("merge_id", ids[0]);
			return target;
		});
		s.route(FACE, "cancelmerge", c -> {
			Account a = c.user();
			JsonObject f = face(s, a, c.need("face_id"));
			for (JsonObject o : s.list("face", a.uid)) {
				if (str(o, "merge_id").equals(str(f, "face_id"))) o.remove("merge_id");
			}
			f.remove("merge_id");
			return f;
		});
		s.route(FACE, "listmerge", c -> {
			Account a = c.user();
			String id = c.p("face_id", "");
			if (!id.isEmpty()) {
				face(s, a, id);
				List<JsonObject> l = new ArrayList<JsonObject>();
				for (JsonObject o : s.list("face", a.uid)) {
					if (str(o, "merge_id").equals(id)) l.add(o);
				}
				return obj("count", l.size(), "list", arr(l));
			}
			// merge notices: unmerged named faces that share a name
			Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
			for (JsonObject o : s.list("face", a.uid)) {
				// Each name shared by two or more unmerged faces gives one group.
				if (str(o, "merge_id").isEmpty() && !str(o, "name").isEmpty() && inLibrary(c, o)) {
					groups.computeIfAbsent(str(o, "name"), k -> new ArrayList<JsonObject>()).add(o);
				}
			}
			JsonArray l = new JsonArray();
			for (List<JsonObject> g : groups.values()) {
				if (g.size() > 1) l.add(arr(g));
			}
			return obj("count", l.size(), "list", l);
		});
		s.route(EVENT, "list", c -> {
			Account a = c.user();
			String faceId = c.p("face_id", "");
			List<String> dids = c.p("deviceid", "").isEmpty() ? null : Arrays.asList(c.p("deviceid").split(","));
			if (dids != null) for (String d : dids) s.cam(a, d);
			long st = c.l("st", 0), et = c.l("et", 0);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject e : s.list("event", a.uid)) {
				long t = num(e, "time");
				if (dids != null && !dids.contains(str(e, "deviceid")) || !faceId.isEmpty() && !faceId.equals(str(e, "face_id"))) continue;
				if (st > 0 && t < st || et > 0 && t > et) continue;
				// An event_type of 0 or none lists every type.
				if (c.p("event_type") != null && c.i("event_type", 0) != 0 && c.i("event_type", 0) != num(e, "event_type")) continue;
				out.add(eventJson(s, a, e));
			}
			out.sort(Comparator.comparingLong((JsonObject o) -> -num(o, "time")));
			JsonObject o = page(out, c.i("page", 1), c.i("count", 20));
			long min = out.isEmpty() ? 0 : num(out.get(out.size() - 1), "time"), max = out.isEmpty() ? 0 : num(out.get(0), "time");
			o.add("sum", obj("eventnum", out.size(), "time", obj("st", st > 0 ? st : min, "et", et > 0 ? et : max)));
			return o;
		});
		s.route(EVENT, "update", c -> {
			Account a = c.user();
			if (c.p("param") != null) {
				// a face id: its events count as seen
				String faceId = c.need("param");
				face(s, a, faceId);
				int n = 0;
				for (JsonObject e : s.list("event", a.uid)) {
					if (str(e, "face_id").equals(faceId)) {
						e.addProperty("is_read", 1);
						n++;
					}
				}
				return obj("face_id", faceId, "count", n);
			}
			face(s, a, c.need("face_id"));
			JsonObject last = null;
			for (JsonObject e : s.list("event", a.uid)) {
				if (Arrays.asList(c.need("event_id").split(",")).contains(str(e, "event_id"))) {
					e.addProperty("face_id", c.need("face_id"));
					last = e;
				}
			}
			if (last == null) throw error(404, 31023, "event not exists");
			return eventJson(s, a, last);
		});
		s.route(EVENT, "drop", c -> {
			Account a = c.user();
			List<JsonObject> drop = new ArrayList<JsonObject>();
			if (c.p("param") != null) {
				for (JsonElement e : c.json("param").getAsJsonArray()) drop.add(e.getAsJsonObject());
			} else {
				drop.add(obj("event_id", c.need("event_id"), "deviceid", c.p("deviceid", "")));
			}
			int n = 0;
			for (JsonObject d : drop) {
				n += s.list("event", a.uid).removeIf(e -> str(e, "event_id").equals(str(d, "event_id"))
						&& (str(d, "deviceid").isEmpty() || str(d, "deviceid").equals(str(e, "deviceid")))) ? 1 : 0;
			}
			return obj("count", n);
		});
		s.route("/v2/ai/aiservice", "list", c -> {
			List<JsonObject> l = s.list("aiservice", c.user().uid);
			return obj("count", l.size(), "list", arr(l));
		});
	}

	// ---------------------------------------------------------------- files

	/** A stored file, or for pictures of snapshots/alarms not uploaded a picture drawn with the name. */
	private static CloudServer.Reply file(CloudServer s, String name) throws Exception {
		byte[] b = s.files.get(name);
		// Alarm and thumb pictures that were never stored are drawn from their name, so their urls
		// always load.
		if (b == null && name.matches("(alarm|thumb)_.*\\.jpg")) b = image(name.substring(0, name.length() - 4));
		if (b == null) throw error(404, 31066, "file does not exist");
		return new CloudServer.Reply(200, name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", b);
	}

	static byte[] image(String text) throws java.io.IOException {
		BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// Each channel gains at most 0x3f, so no sum carries into the next channel and the colour
		// stays between 0x405060 and 0x7f8f9f.
		g.setColor(new Color(0x405060 + (text.hashCode() & 0x3f3f3f)));
		g.fillRect(0, 0, 320, 180);
		g.setColor(Color.WHITE);
		g.drawString(text, 10, 90);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
