/*
 * Turns a JSON response string into a Sensor model after the base Response parses its own part of
 * the same object. The sensor's name, type, status, sensor id and device id are read from that
 * object. parseResponse builds an instance and parses only a non-empty string; parseResponseError
 * builds one and hands the exception to the inherited parseError. The Sensor is created in the
 * constructor, so getSensor returns an object even when nothing was parsed, unless setSensor has
 * replaced it.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.Sensor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传感器Response
 */
public class SensorResponse extends Response implements Serializable {

    /**
     * Key names that parseJson reads from the top-level response object.
     */
    class Field {
        public static final String TYPE = "type";
        public static final String NAME = "name";
        public static final String STATUS = "status";
        public static final String SENSORID = "sensorid";
        public static final String DEVICEID = "deviceid";
    }

    private Sensor sensor;

    public SensorResponse() {
        super();
        sensor = new Sensor();
    }

    public static SensorResponse parseResponse(String responseString) throws JSONException {
        SensorResponse sensorResponse = new SensorResponse();
        // A null or empty string skips parsing and returns the default Sensor, while malformed
        // non-empty text throws JSONException from the JSONObject constructor.
        if(!TextUtils.isEmpty(responseString)) {
            JSONObject dataObject = new JSONObject(responseString);
            sensorResponse.parseJson(dataObject);
        }
        return sensorResponse;
    }

    public static SensorResponse parseResponseError(Exception e) {
        SensorResponse sensorResponse = new SensorResponse();
        sensorResponse.parseError(e);
        return sensorResponse;
    }

    @Override
    public void parseJson(JSONObject jsonObject) throws JSONException {
        // The base fields are parsed first; the opt getters below never throw on a missing key,
        // giving "" for strings and 0 for ints.
        super.parseJson(jsonObject);
        sensor.setName(jsonObject.optString(Field.NAME));
        sensor.setType(jsonObject.optInt(Field.TYPE));
        sensor.setStatus(jsonObject.optInt(Field.STATUS));
        sensor.setSensorId(jsonObject.optString(Field.SENSORID));
        sensor.setDeviceId(jsonObject.optString(Field.DEVICEID));
    }

    public Sensor getSensor() {
        return sensor;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    @Override
    public String toString() {
        return "SensorResponse{" +
                "sensor=" + sensor +
                '}';
    }
}
