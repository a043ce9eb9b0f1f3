/*
 * Response to an authorization code request. On top of the common error fields it reads the code,
 * an expiry value and a polling interval in seconds. Instances come from fromJson, or from
 * fromError when the request failed.
 */
package com.fenvavel.opensdk.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCodeResponse extends BaseResponse {

	private String authCode; /* 硬件授权交换码 */
	private int expiresIn; /* 过期时间 */
	private int interval; /* 轮询秒数 */

	@Override
	public void parseBody(JSONObject json) throws JSONException {
		super.parseBody(json);
		authCode = json.optString("authcode");
		expiresIn = json.optInt("expires_in");
		interval = json.optInt("interval");
	}

	public static AuthCodeResponse fromJson(String json) throws JSONException {
		AuthCodeResponse msg = new AuthCodeResponse();
		// Null or empty input skips parsing, which leaves authCode null, interval 0 and errorCode
		// 0.
		if (!TextUtils.isEmpty(json)) {
			JSONObject jo = new JSONObject(json);
			msg.parseBody(jo);
		}
		return msg;
	}

	public static AuthCodeResponse fromError (Exception e) {
		AuthCodeResponse msg = new AuthCodeResponse();
		msg.setException(e);
		return msg;
	}

	public String getAuthCode() {
		return authCode;
	}

	public int getInterval() {
		return interval;
	}
}
