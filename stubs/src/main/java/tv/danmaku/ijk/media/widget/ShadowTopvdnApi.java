// Stands in for the native camera media libraries (SDK_topvdn, cmslyy) under Robolectric, for every run (robolectric.properties
// shadows): live, p2p and record connections and the smart-config broadcast are sessions on the stand-in server
// (/topvdn?method=..), their fd the session id; errors come back as -error_code.
package tv.danmaku.ijk.media.widget;

import com.fenvavel.apiservice.ApiRoute;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@Implements(TopvdnApi.class)
public class ShadowTopvdnApi {
	static JSONObject call(String query, byte[] body) {
		return post("/topvdn?" + query, body);
	}

	/** POSTs the body to this path and query of the stand-in server; its JSON reply, or an empty one when it can't be had. */
	static JSONObject post(String pathAndQuery, byte[] body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ApiRoute.IP + pathAndQuery).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.getOutputStream().write(body == null ? new byte[0] : body);
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) out.write(b);
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	static String q(Object... kv) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
		}
		return sb.toString();
	}

	static int result(JSONObject reply, String key) {
		return reply.has("error_code") ? -reply.optInt("error_code") : reply.optInt(key);
	}

	@Implementation
	protected int lyy_start(String pkey, String klen, byte[] param) throws Exception {
		return result(call(q("method", "start", "pkey", pkey, "klen", klen), param), "status");
	}

	@Implementation
	protected int lyy_conn_rtmp_cam(String url, int[] fd) throws Exception {
		JSONObject reply = call(q("method", "connect_rtmp", "url", url), null);
		fd[1] = reply.optInt("fd", -1);
		return result(reply, "status");
	}

	@Implementation
	protected int lyy_push_data_rtmp(byte[] data, int size, int fd) throws Exception {
		byte[] part = new byte[size];
		System.arraycopy(data, 0, part, 0, size);
		return result(call(q("method", "push", "fd", fd), part), "received");
	}

	@Implementation
	protected void lyy_disconn_cam_rtmp(int fd) throws Exception {
		call(q("method", "close", "fd", fd), null);
	}

	@Implementation
	protected int lyy_vod_open(String pkey, String klen, int chn, int startTime, int endTime) throws Exception {
		JSONObject reply = call(q("method", "vod_open", "deviceid", pkey, "chn", chn, "start_time", startTime, "end_time", endTime), null);
		return reply.has("error_code") ? -reply.optInt("error_code") : reply.optInt("fd");
	}

	@Implementation
	protected void cmsMSendWifiInfo(String ssid, String pwd, byte encryption, String token, int port, short timeout,
			String uid, String channel) throws Exception {
		// SmartScanThread passes the phone's ip as port and its callback port as timeout
		call(q("method", "smartconfig", "ssid", ssid, "pwd", pwd, "token", token, "port", port, "timeout", timeout, "uid", uid, "channel", channel), null);
	}
}
