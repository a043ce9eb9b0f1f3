/*
 * Reads a user id and avatar string from a JSON response after the base Response parses its own
 * fields. parseResponse parses only a non-empty string, and parseResponseError passes the
 * exception to the inherited parseError. Both fields stay null until parsed.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User Avatar Response
 */
public class UserAvatarResponse extends Response {

	/**
	 * Keys for the user id and avatar.
	 */
	class Field {
		public static final String UID = "uid";
		public static final String AVATAR = "avatar";
	}

	private String uid;
	private String avatar;

	public static UserAvatarResponse parseResponse(String responseString)
			throws JSONException {
		UserAvatarResponse userAvatarResponse = new UserAvatarResponse();
		if (!TextUtils.isEmpty(responseString)) {
			JSONObject dataObject = new JSONObject(responseString);
			userAvatarResponse.parseJson(dataObject);
		}
		return userAvatarResponse;
	}

	public static UserAvatarResponse parseResponseError(Exception e) {
		UserAvatarResponse userAvatarResponse = new UserAvatarResponse();
		userAvatarResponse.parseError(e);
		return userAvatarResponse;
	}

	@Override
	public void parseJson(JSONObject jsonObject) throws JSONException {
		super.parseJson(jsonObject);

		// Absent keys become "", so after a successful parse these fields are never null.
		uid = jsonObject.optString(Field.UID);
		avatar = jsonObject.optString(Field.AVATAR);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
