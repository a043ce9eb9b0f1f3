package com.cms.iermu.baidu.pcs;

import com.cms.iermu.cmsErr;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.cms.cmsRecStruct;
import com.cms.iermu.cms.cmsThumbnailStruct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Calls of the Baidu cloud (PCS device API, OAuth and passport) under m_strUrl. Replies are JSON;
 * a failed call leaves in the cmsErr the reply's error_code and error_msg, -3 and the reply text
 * when the reply has no error_code, or -1 when the server cannot be reached. A call that
 * succeeds leaves 0.
 */
public class pcs {
	public static String m_strUrl = "https://pcs.baidu.com/";

	private static final String DEVICE = "rest/2.0/pcs/device";

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** "a=1&b=2" from name/value pairs. */
	private static String query(String... kv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] == null) continue;
			if (sb.length() > 0) sb.append('&');
			sb.append(kv[i]).append('=').append(enc(kv[i + 1]));
		}
		return sb.toString();
	}

	/**
	 * GET (form == null) or POST of path?query; returns the reply text and sets err as the class
	 * comment says, or with bHttpCode the HTTP status and "".
	 */
	private static String request(String path, String query, String form, cmsErr err, boolean bHttpCode) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(m_strUrl + path + "?" + query).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(form.getBytes("UTF-8"));
				os.close();
			}
			int iCode = conn.getResponseCode();
			InputStream is = iCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; is != null && (n = is.read(b)) > 0; ) bo.write(b, 0, n);
			String strRet = bo.toString("UTF-8");
			if (err != null) {
				if (bHttpCode) {
					err.setErrValue(iCode, "");
				} else if (iCode == 200) {
					err.setErrValue(0, "");
				} else {
					try {
						JSONObject o = new JSONObject(strRet);
						err.setErrValue(o.getInt("error_code"), o.optString("error_msg"));
					} catch (JSONException e) {
						err.setErrValue(-3, strRet);
					}
				}
			}
			return strRet;
		} catch (IOException e) {
			if (err != null) err.setErrValue(-1, String.valueOf(e.getMessage()));
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private static JSONObject device(String method, cmsErr err, String... kv) {
		cmsErr e = err != null ? err : new cmsErr(-1, "");
		String strRet = request(DEVICE, "method=" + method + "&" + query(kv), null, e, false);
		if (e.getErrCode() != 0) return null;
		try {
			return new JSONObject(strRet);
		} catch (JSONException ex) {
			e.setErrValue(-3, strRet);
			return null;
		}
	}

	private static cmsUtils.baiduDevStruct toDev(JSONObject o, int iCamType) {
		cmsUtils.baiduDevStruct d = new cmsUtils.baiduDevStruct();
		d.devID = o.optString("deviceid", null);
		d.devStreamID = o.optString("stream_id", null);
		d.devDesc = o.optString("description", "");
		d.devStatus = o.optInt("status", 0);
		d.devShare = o.optString("share", "0");
		d.devThumbnail = o.optString("thumbnail", null);
		d.devShareID = o.optString("shareid", null);
		d.devShareUK = o.optString("uk", null);
		d.devUser = o.optString("username", null);
		d.UserThumb = o.optString("avatar", null);
		d.devLikeNum = o.optInt("approvenum", 0);
		d.devPlayNum = o.optInt("viewnum", 0);
		if (o.has("cvr_end_time")) d.devExpireTime = o.optLong("cvr_end_time");
		d.iCamType = iCamType;
		return d;
	}

	private static cmsUtils.baiduDevStruct[] toDevs(JSONObject o, int iCamType) {
		if (o == null) return null;
		JSONArray list = o.optJSONArray("list");
		int iLen = list == null ? 0 : list.length();
		cmsUtils.baiduDevStruct[] devs = new cmsUtils.baiduDevStruct[iLen];
		for (int i = 0; i < iLen; i++) devs[i] = toDev(list.optJSONObject(i), iCamType);
		return devs;
	}

	// ---------------------------------------------------------------- account

	/** Trades an OAuth code for {access_token, refresh_token}. */
	public static String[] getAccessToken(String strCode, cmsErr err) {
		String strRet = request("oauth/2.0/token", query("grant_type", "authorization_code", "code", strCode,
				"redirect_uri", "bdconnect://success"), null, err, false);
		return tokens(strRet, err);
	}

	private static String[] tokens(String strRet, cmsErr err) {
		if (err.getErrCode() != 0) return null;
		try {
			JSONObject o = new JSONObject(strRet);
			return new String[] { o.getString("access_token"), o.optString("refresh_token", "") };
		} catch (JSONException e) {
			err.setErrValue(-3, strRet);
			return null;
		}
	}

	/** Password login at the vendor server; {access_token, refresh_token}. */
	public static String[] getTokenFromFenvavel(String strClientID, String strSecret, String strUser, String strPwd,
			String strScope, cmsErr err) {
		String strRet = request("oauth/2.0/token", "", query("grant_type", "password", "client_id", strClientID,
				"client_secret", strSecret, "username", strUser, "password", strPwd, "scope", strScope), err, false);
		String[] ret = tokens(strRet, err);
		return ret != null ? ret : new String[] { null, null };
	}

	/** Password login at the vendor server with the app id only; the access token. */
	public static String getTokenFromFenvavel(String strAppID, String strUser, String strPwd, String strScope, cmsErr err) {
		return getTokenFromFenvavel(strAppID, null, strUser, strPwd, strScope, err)[0];
	}

	/** Hands the tokens to the device cloud so it may act for the user; false with err set otherwise. */
	public static boolean addAccessToken(String strToken, String strRefreshToken, cmsErr err) {
		return device("addtoken", err, "access_token", strToken, "refresh_token", strRefreshToken) != null;
	}

	/**
	 * The logged-in user; a reply without uid comes back whole as the user name (it holds
	 * error_code), and null when the server cannot be reached.
	 */
	public static cmsUtils.baiduUserStruct getUserInfo(String strToken) {
		cmsErr err = new cmsErr(-1, "");
		String strRet = request("rest/2.0/passport/users/getLoggedInUser", query("access_token", strToken), null, err, false);
		if (strRet == null) return null;
		cmsUtils.baiduUserStruct user = new cmsUtils.baiduUserStruct();
		try {
			JSONObject o = new JSONObject(strRet);
			if (!o.has("uid")) {
				user.strUName = strRet;
				return user;
			}
			user.strUID = o.getString("uid");
			user.strUName = o.optString("uname", "");
			user.strThumbUrl = o.optString("portrait", "");
		} catch (JSONException e) {
			user.strUName = strRet;
		}
		return user;
	}

	public static boolean uploadUserInfo(String strUid, String strUname, String strPortrait, cmsErr err) {
		return device("uploaduserinfo", err, "uid", strUid, "uname", strUname, "portrait", strPortrait) != null;
	}

	// ---------------------------------------------------------------- camera lists

	public static cmsUtils.baiduDevStruct[] getMyCamList(String strToken, cmsErr err) {
		return toDevs(device("list", err, "access_token", strToken, "list_type", "own"), 0);
	}

	public static cmsUtils.baiduDevStruct[] getGrantCam(String strToken, cmsErr err) {
		return toDevs(device("listgrantdevice", err, "access_token", strToken), 2);
	}

	public static cmsUtils.baiduDevStruct[] getFavDevList(String strToken, cmsErr err) {
		return toDevs(device("listsubscribe", err, "access_token", strToken), 10);
	}

	/**
	 * One page of public cameras of category iTag from offset iStart; cameras already in
	 * cached (by share id) are left out.
	 */
	public static cmsUtils.baiduDevStruct[] getPubcam(int iTag, int iStart, int iNum, cmsUtils.baiduDevStruct[] cached,
			cmsErr err) {
		cmsUtils.baiduDevStruct[] devs = toDevs(device("listshare", err, "category", "" + iTag, "start", "" + iStart,
				"num", "" + iNum), 10);
		if (devs == null || cached == null || iStart == 0) return devs;
		ArrayList<cmsUtils.baiduDevStruct> out = new ArrayList<cmsUtils.baiduDevStruct>();
		for (cmsUtils.baiduDevStruct d : devs) {
			boolean bHave = false;
			for (cmsUtils.baiduDevStruct c : cached) {
				if (c != null && c.devShareID != null && c.devShareID.equals(d.devShareID)) bHave = true;
			}
			if (!bHave) out.add(d);
		}
		return out.toArray(new cmsUtils.baiduDevStruct[out.size()]);
	}

	public static cmsUtils.baiduDevStruct[] searchPubcam(String strKey, cmsErr err) {
		return toDevs(device("listshare", err, "keyword", strKey), 10);
	}

	/** Subscribes to (bAdd) or drops a shared camera. */
	public static boolean favoriteCam(String strToken, String strShareID, String strUK, cmsErr err, boolean bAdd) {
		return device(bAdd ? "subscribe" : "unsubscribe", err, "access_token", strToken, "shareid", strShareID, "uk", strUK) != null;
	}

	public static boolean updatePlayNum(String strDevID, cmsErr err) {
		return device("addview", err, "deviceid", strDevID) != null;
	}

	public static boolean updateLikeNum(String strDevID, cmsErr err) {
		return device("approve", err, "deviceid", strDevID) != null;
	}

	// ---------------------------------------------------------------- one camera

	/**
	 * Registers a camera: its stream id, "-1" when it is registered already (31350), or null on
	 * any other failure.
	 */
	public static String registerDev(String strDevID, String strToken, String strDesc) {
		cmsErr err = new cmsErr(-1, "");
		JSONObject o = device("register", err, "access_token", strToken, "deviceid", strDevID, "desc", strDesc);
		if (o != null) return o.optString("stream_id", null);
		return err.getErrCode() == 31350 ? "-1" : null;
	}

	/** {stream_id, description} of a registered camera, or null. */
	public static String[] getMyCamStreamID(String strToken, String strDevID) {
		JSONObject o = device("meta", null, "access_token", strToken, "deviceid", strDevID);
		return o == null ? null : new String[] { o.optString("stream_id"), o.optString("description") };
	}

	/** The reply text, or null when the name was not saved. */
	public static String updateDevDesc(String strDevID, String strToken, String strDesc) {
		JSONObject o = device("update", null, "access_token", strToken, "deviceid", strDevID, "description", strDesc);
		return o == null ? null : o.toString();
	}

	/** The camera's status (1 online), or -1 when it cannot be read. */
	public static int getDevStatus(String strToken, String strDevID, String strStreamID) {
		JSONObject o = device("meta", null, "access_token", strToken, "deviceid", strDevID);
		return o == null ? -1 : o.optInt("status", -1);
	}

	/**
	 * The live address of a camera. strDevID is "shareid,uk" for a shared camera (strToken null
	 * or "-1"); "-1" returns the whole reply instead of the address. On success err's message is
	 * the camera's status.
	 */
	public static String getLivePlayAddr(String strToken, String strDevID, cmsErr err) {
		JSONObject o;
		if (strToken == null || strToken.equals("-1")) {
			String[] ids = strDevID.split(",");
			o = device("liveplay", err, "shareid", ids[0], "uk", ids.length > 1 ? ids[1] : null);
		} else {
			o = device("liveplay", err, "access_token", strToken, "deviceid", strDevID);
		}
		if (o == null) return null;
		err.setErrValue(0, o.optString("status", ""));
		return "-1".equals(strToken) ? o.toString() : o.optString("url");
	}

	public static String getCvrStatus(String strToken, String strDevID, cmsErr err) {
		JSONObject o = device("cvrstatus", err, "access_token", strToken, "deviceid", strDevID);
		return o == null ? null : o.toString();
	}

	// ---------------------------------------------------------------- records

	public static ArrayList<cmsRecStruct> getPlayList(String strToken, String strDevID, long st, long et) {
		return getPlayList(strToken, strDevID, st, et, false);
	}

	/** Record segments between st and et (seconds); null when the list cannot be read. */
	public static ArrayList<cmsRecStruct> getPlayList(String strToken, String strDevID, long st, long et, boolean bAll) {
		JSONObject o = device("playlist", null, "access_token", strToken, "deviceid", strDevID, "st", "" + st, "et", "" + et);
		if (o == null) return null;
		ArrayList<cmsRecStruct> list = new ArrayList<cmsRecStruct>();
		JSONArray a = o.optJSONArray("list");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject r = a.optJSONObject(i);
			cmsRecStruct rec = new cmsRecStruct();
			rec.rec_start_time = r.optLong("begin");
			rec.rec_end_time = r.optLong("end");
			list.add(rec);
		}
		return list;
	}

	/** The address that plays the records from st to et. */
	public static String getVodUrl(String strToken, String strDevID, long st, long et) {
		return m_strUrl + DEVICE + "?" + query("method", "vod", "access_token", strToken, "deviceid", strDevID,
				"st", "" + st, "et", "" + et);
	}

	/** The time playback really starts at for time t; t itself when the server cannot say. */
	public static long getVodSeek(String strToken, String strDevID, long t) {
		JSONObject o = device("vodseek", null, "access_token", strToken, "deviceid", strDevID, "time", "" + t);
		return o == null ? t : o.optLong("time", t);
	}

	public static ArrayList<cmsThumbnailStruct> getThumbnail(String strToken, String strDevID, long st, long et) {
		JSONObject o = device("thumbnail", null, "access_token", strToken, "deviceid", strDevID, "st", "" + st, "et", "" + et);
		if (o == null) return null;
		ArrayList<cmsThumbnailStruct> list = new ArrayList<cmsThumbnailStruct>();
		JSONArray a = o.optJSONArray("list");
		for (int i = 0; a != null && i < a.length(); i++) {
			cmsThumbnailStruct t = new cmsThumbnailStruct();
			t.thumbnail_time = a.optJSONObject(i).optLong("time");
			t.thumbnail_url = a.optJSONObject(i).optString("url");
			list.add(t);
		}
		return list;
	}

	/** The first thumbnail at or after t, within a minute, or null. */
	public static cmsThumbnailStruct getRecThumbnail(String strToken, String strDevID, long t) {
		ArrayList<cmsThumbnailStruct> list = getThumbnail(strToken, strDevID, t, t + 60);
		return (list == null || list.size() == 0) ? null : list.get(0);
	}

	/** Address of the alarm picture taken at strAlmTime (yyyy-MM-dd HH:mm:ss). */
	public static String getAlmpicUrl(String strToken, String strDevID, String strAlmTime) {
		cmsThumbnailStruct t = getRecThumbnail(strToken, strDevID, cmsUtils.date2Timestamp(strAlmTime) / 1000);
		return t == null ? null : t.thumbnail_url;
	}

	/** The last clip task of a camera as JSON text; err holds the HTTP status. */
	public static String getClipStatus(String strToken, String strDevID, boolean bLast, cmsErr err) {
		return request(DEVICE, query("method", "infoclip", "access_token", strToken, "deviceid", strDevID,
				"type", bLast ? "last" : "all"), null, err, true);
	}

	/** Whether the user's cloud disk has the clip file strFilename. */
	public static boolean isExistFile(String strToken, String strFilename, cmsErr err) {
		cmsErr e = new cmsErr(-1, "");
		request("rest/2.0/pcs/file", query("method", "meta", "access_token", strToken, "path", strFilename), null, e, false);
		if (e.getErrCode() == -1) {
			err.setErrValue(-1, e.getErrMsg());
			return false;
		}
		err.setErrValue(0, "");
		return e.getErrCode() == 0;
	}

	/** Starts cutting the records st..et of a camera into the file strName. */
	public static boolean startClip(String strToken, String strDevID, long st, long et, String strName, cmsErr err) {
		return device("clip", err, "access_token", strToken, "deviceid", strDevID, "st", "" + st, "et", "" + et,
				"name", strName) != null;
	}
	// ---------------------------------------------------------------- settings and commands of a camera

	/** The camera's settings (light, power, record ...), or null with err set. */
	public static JSONObject getDevSetting(String strToken, String strDevID, cmsErr err) {
		return device("setting", err, "access_token", strToken, "deviceid", strDevID);
	}

	/** Changes one setting of the camera. */
	public static boolean setDevSetting(String strToken, String strDevID, String strKey, String strValue, cmsErr err) {
		try {
			return device("updatesetting", err, "access_token", strToken, "deviceid", strDevID,
					"fileds", new JSONObject().put(strKey, strValue).toString()) != null;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Sends a device command through the cloud, as {"main_cmd","sub_cmd","params" (hex)}; the
	 * camera's answer in the same form, or null with err set.
	 */
	public static JSONObject devControl(String strToken, String strDevID, String strCmd, cmsErr err) {
		return device("control", err, "access_token", strToken, "deviceid", strDevID, "command", strCmd);
	}

	/** Shares a camera publicly (iShare 1), to friends (2) or stops sharing (0); {shareid, uk} of a share. */
	public static String[] setDevShare(String strToken, String strDevID, int iShare, cmsErr err) {
		JSONObject o = device(iShare == 0 ? "cancelshare" : "createshare", err, "access_token", strToken,
				"deviceid", strDevID, "share", "" + iShare);
		return o == null ? null : new String[] { o.optString("shareid"), o.optString("uk") };
	}

	/** The users a camera is granted to: {uid, uname} each. */
	public static JSONArray listGrantUser(String strToken, String strDevID, cmsErr err) {
		JSONObject o = device("listgrantuser", err, "access_token", strToken, "deviceid", strDevID);
		return o == null ? null : o.optJSONArray("list");
	}

	/** Drops a grant: of uid on the owner's camera, or (uid null) the caller's own grant. */
	public static boolean dropGrant(String strToken, String strDevID, String strUid, cmsErr err) {
		return device("dropgrantuser", err, "access_token", strToken, "deviceid", strDevID, "uk", strUid) != null;
	}

	public static boolean dropRecord(String strToken, String strDevID, long st, long et, cmsErr err) {
		return device("droprecord", err, "access_token", strToken, "deviceid", strDevID, "st", "" + st, "et", "" + et) != null;
	}

	/** The user's clip tasks: {name, status, progress} each. */
	public static JSONArray listClip(String strToken, cmsErr err) {
		JSONObject o = device("listclip", err, "access_token", strToken);
		return o == null ? null : o.optJSONArray("list");
	}

	public static boolean uploadLog(String strDevID, int iType, String strLog) {
		return device("uploadlog", null, "deviceid", strDevID, "type", "" + iType, "log", strLog) != null;
	}
}
