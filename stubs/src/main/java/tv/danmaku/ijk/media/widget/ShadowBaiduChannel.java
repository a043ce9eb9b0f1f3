// Stands in for the native talk-back libraries (cmsffmpeg, bdchannel) under Robolectric, for every run (robolectric.properties
// shadows): the RTMP audio channel is a session on the stand-in server (path of the rtmp URL, method=connect|start|push|close);
// errors come back as -error_code.
package tv.danmaku.ijk.media.widget;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URI;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(BaiduChannel.class)
public class ShadowBaiduChannel {
	private final Map<String, String> mOptions = new LinkedHashMap<String, String>();
	private String mPath;

	@Implementation
	protected static void _init() {
	}

	@Implementation
	protected void _setoption(String key, String value) {
		mOptions.put(key, value);
	}

	@Implementation
	protected int _connect(String addr) {
		mPath = URI.create(addr).getRawPath();
		JSONObject reply = call("connect", null);
		if (reply.has("session")) mOptions.put("session", reply.optString("session"));
		return reply.has("error_code") ? -reply.optInt("error_code") : 0;
	}

	@Implementation
	protected int _start() {
		JSONObject reply = call("start", null);
		return reply.has("error_code") ? -reply.optInt("error_code") : 0;
	}

	@Implementation
	protected int _push_data(byte[] data, int length) {
		byte[] part = new byte[length];
		System.arraycopy(data, 0, part, 0, length);
		JSONObject reply = call("push", part);
		return reply.has("error_code") ? -reply.optInt("error_code") : reply.optInt("received");
	}

	@Implementation
	protected int _close() {
		call("close", null);
		return 0;
	}

	private JSONObject call(String method, byte[] body) {
		StringBuilder query = new StringBuilder("method=" + method);
		try {
			for (Map.Entry<String, String> e : mOptions.entrySet()) {
				query.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			return new JSONObject();
		}
		return ShadowTopvdnApi.post(mPath + "?" + query, body);
	}
}
