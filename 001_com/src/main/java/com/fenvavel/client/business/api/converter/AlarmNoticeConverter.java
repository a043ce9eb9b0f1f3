/*
 * Turns a JSON array of per-device alarm notices into AlarmNotice objects, reading each entry's
 * device id, description and alarm count, and passing any nested alarm object to
 * AlarmDataConverter to build the latest alarm data.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmNotice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmNoticeConverter {

	class Field {
		// 通知列表
		static final String DEVICEID = "deviceid";
		static final String DESCRIPTION = "description";
		static final String ALARMNUM = "alarmnum"; // 告警次数
		static final String ALARM = "alarm";
	}

	public static List<AlarmNotice> fromJson(JSONArray jsonArray)
			throws JSONException {
		List<AlarmNotice> list = new ArrayList<AlarmNotice>();

		// A null array gives an empty list rather than null.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Throws JSONException to the caller if an element is not a JSON object.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AlarmNotice alarmNotice = fromJson(jsonObject);
				if (alarmNotice != null)
					list.add(alarmNotice);
			}
		}

		return list;
	}

	private static AlarmNotice fromJson(JSONObject jsonObject) {
		// Missing keys fall back to org.json defaults instead of throwing.
		String deviceId = jsonObject.optString(Field.DEVICEID);
		String deviceName = jsonObject.optString(Field.DESCRIPTION);
		int dataCount = jsonObject.optInt(Field.ALARMNUM);
		// Stays null when the entry has no alarm object.
		AlarmData lastedData = null;

		JSONObject alarmJson = jsonObject.optJSONObject(Field.ALARM);
		if (alarmJson != null) {
			lastedData = AlarmDataConverter.fromJson(deviceId, "", alarmJson);
		}

		AlarmNotice alarmNotice = new AlarmNotice();
		alarmNotice.setDeviceId(deviceId);
		alarmNotice.setDeviceName(deviceName);
		alarmNotice.setDataCount(dataCount);
		alarmNotice.setLastedData(lastedData);

		return alarmNotice;
	}
}
