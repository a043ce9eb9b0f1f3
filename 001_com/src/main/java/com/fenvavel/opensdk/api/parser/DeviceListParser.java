/*
 * Turns a device list JSON object into a DeviceList by building one SetupInfo per element of its
 * "list" array and stamping each with the caller's ssid. Top-level "status" and "count" are copied
 * as they are. A missing "list" key yields an empty item list rather than null.
 */
package com.fenvavel.opensdk.api.parser;

import com.fenvavel.opensdk.api.model.DeviceList;
import com.fenvavel.opensdk.setup.model.SetupInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DeviceListParser {

	public static DeviceList parseDeviceList(JSONObject jo, String ssid) {
		int status = jo.optInt("status");
		int count = jo.optInt("count");
		List<SetupInfo> itemList = new ArrayList<SetupInfo>();

		if (jo.has("list")) {
			JSONArray jaList = jo.optJSONArray("list");
			for (int i = 0; i < jaList.length(); i++) {
				JSONObject joItem = jaList.optJSONObject(i);
				String devid = joItem.optString("deviceid");
				int state = joItem.optInt("status");
				// The nested "result" object is optional; without it ip and mac stay empty and
				// channel stays 0. Here mac is read from "username", channel from "error_code" and
				// ip from "error_msg".
				JSONObject joRes = joItem.optJSONObject("result");
				String ip = "";
				String mac = "";
				int channel = 0;
				if (null != joRes) {
					mac = joRes.optString("username");
					channel = joRes.optInt("error_code");
					ip = joRes.optString("error_msg");
				}

				SetupInfo setupInfo = new SetupInfo();
				setupInfo.setSecret(devid);
				setupInfo.setSsid(ssid);
				// The item's "status" is stored as the mode, which DeviceList.findItem compares
				// later.
				setupInfo.setMode(state);
				setupInfo.setChannel(channel);
				setupInfo.setIp(ip);
				setupInfo.setMac(mac);

				itemList.add(setupInfo);
			}
		}

		DeviceList deviceList = new DeviceList();
		deviceList.setStatus(status);
		deviceList.setCount(count);
		deviceList.setItems(itemList);
		return deviceList;
	}

}
