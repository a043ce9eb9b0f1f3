/*
 * Parses a device's sensors from the "list" array into Sensor objects, copying the device id,
 * name, sensor id, status and type from each entry. parseResponse and parseResponseError create
 * the instances.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.Sensor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorListResponse extends Response {

	class Field{
        public static final String LIST = "list";

		public static final String DEVICEID = "deviceid";
		public static final String TYPE = "type";
		public static final String SENSORID = "sensorid";
		public static final String NAME = "name";
		public static final String STATUS = "status";
	}
	
	/**
	 * Null until parseJson runs, so it is null for empty json or an error response, and an empty
	 * list when "list" is absent.
	 */
	private List<Sensor> sensorList;

	
	public static SensorListResponse parseResponse(String json)
			throws JSONException {
		SensorListResponse response = new SensorListResponse();
		if (!TextUtils.isEmpty(json)) {
			JSONObject object = new JSONObject(json);
			response.parseJson(object);
		}
		return response;
	}

	public static SensorListResponse parseResponseError(Exception err) {
		SensorListResponse response = new SensorListResponse();
		response.parseError(err);
		return response;
	}

	@Override
	protected void parseJson(JSONObject object) throws JSONException {
		super.parseJson(object);
		// A new list is made on each parse, so a second parse replaces the sensors rather than
		// adding to them.
		this.sensorList = new ArrayList<Sensor>();
		final JSONArray array = object.optJSONArray(Field.LIST);
		if(array != null){
			for(int i = 0;i<array.length();i++){
				// Each entry is turned into text and parsed again, so an entry whose text is not a
				// JSON object makes the constructor throw JSONException.
				final JSONObject tmp = new JSONObject(array.get(i).toString());
				Sensor sensor = new Sensor();
				sensor.setDeviceId(tmp.optString(Field.DEVICEID));
				sensor.setName(tmp.optString(Field.NAME));
				sensor.setSensorId(tmp.optString(Field.SENSORID));
				sensor.setStatus(tmp.optInt(Field.STATUS));
				// Status and type are 0 when their keys are missing.
				sensor.setType(tmp.optInt(Field.TYPE));
				sensorList.add(sensor);
			}
		}
	}

	public List<Sensor> getSensorList() {
		return sensorList;
	}

	public void setSensorList(List<Sensor> sensorList) {
		this.sensorList = sensorList;
	}

	@Override
	public String toString() {
		return "SenserResponse{" +
				"sensorList=" + sensorList +
				'}';
	}
}
