/*
 * Response to a device list query. fromJson reads the common error fields and then the list,
 * tagging each parsed device with the given ssid. findDevice and isError delegate to the parsed
 * DeviceList and return null or false when none was parsed.
 */
package com.fenvavel.opensdk.api.response;

import android.text.TextUtils;

import com.fenvavel.opensdk.api.model.DeviceList;
import com.fenvavel.opensdk.api.parser.DeviceListParser;
import com.fenvavel.opensdk.setup.model.SetupInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListResponse extends BaseResponse {

	private DeviceList deviceList;

	public void parseDeviceList(JSONObject jo, String ssid) throws JSONException {
		super.parseBody(jo);
		deviceList = DeviceListParser.parseDeviceList(jo, ssid);
	}

	public static DeviceListResponse fromJson(String json, String ssid) throws JSONException {
		DeviceListResponse msg = new DeviceListResponse();
		if (!TextUtils.isEmpty(json)) {
			JSONObject jo = new JSONObject(json);
			msg.parseDeviceList(jo, ssid);
		}
		return msg;
	}

	public static DeviceListResponse fromError (Exception e) {
		DeviceListResponse msg = new DeviceListResponse();
		msg.setException(e);
		return msg;
	}

	public SetupInfo findDevice(String secret, int mode) {
		return null != deviceList ? deviceList.findItem(secret, mode) : null;
	}

	public DeviceList getDeviceList() {
		return deviceList;
	}

	/**
	 * Only a negative top-level "status" counts here; a non-zero error_code alone does not make
	 * this true.
	 */
	public boolean isError() {
		return null != deviceList && deviceList.getStatus() < 0;
	}
}
