/*
 * Parses a JSON response into an UpgradeVersion by handing the whole object to
 * UpgradeVersionConverter once the base Response has read its fields. parseResponse parses only a
 * non-empty string. parseResponseError passes the exception to the inherited parseError. The
 * upgradeVersion field stays null until parseJson runs, so getUpdateStatus returns null for empty
 * or error responses.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.UpgradeVersionConverter;
import com.fenvavel.client.model.UpgradeVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UpgradeVersion Response
 */
public class UpgradeVersionResponse extends Response {
	private UpgradeVersion upgradeVersion;

	public static UpgradeVersionResponse parseResponse(String responseString)
			throws JSONException {
		UpgradeVersionResponse upgradeVersionResponse = new UpgradeVersionResponse();
		if (!TextUtils.isEmpty(responseString)) {
			JSONObject dataObject = new JSONObject(responseString);
			upgradeVersionResponse.parseJson(dataObject);
		}
		return upgradeVersionResponse;
	}

	public static UpgradeVersionResponse parseResponseError(Exception e) {
		UpgradeVersionResponse upgradeVersionResponse = new UpgradeVersionResponse();
		upgradeVersionResponse.parseError(e);
		return upgradeVersionResponse;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		super.parseJson(jsonObject);
		
		// The converter receives the same top-level object as the base class, so it reads its
		// fields from that level.
		upgradeVersion = UpgradeVersionConverter.fromJson(jsonObject);
	}

	public UpgradeVersion getUpdateStatus() {
		return upgradeVersion;
	}

	public void setUpdateStatus(UpgradeVersion upgradeVersion) {
		this.upgradeVersion = upgradeVersion;
	}

}
