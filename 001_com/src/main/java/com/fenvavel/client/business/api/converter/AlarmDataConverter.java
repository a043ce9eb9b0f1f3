/*
 * Converts alarm JSON into two kinds of model objects. fromJson produces one AlarmData per event:
 * it stamps each event with the caller's device id and timezone and turns second-based times into
 * milliseconds. fromTypeJson produces AlarmNumType count summaries, each with an optional nested
 * list of per-sensor counts built by fromSensorTypeJson. Each array method skips a null array and
 * converts the elements in order.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmNumType;
import com.fenvavel.client.model.SensorNumType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDataConverter {

    /**
     * Key names read from individual alarm event objects.
     */
    class Field {
        public static final String TYPE = "type";
        public static final String URL = "url";

        static final String TIME = "time";

        static final String SIZE = "size";

        static final String EXPIRETIME = "expiretime";

        static final String SENSOR_TYPE = "sensortype";
        static final String SENSOR_ID = "sensorid";

        static final String ACTION_ID = "actionid";
        static final String ACTION_TYPE = "actiontype";

    }

    /**
     * Key names read from the count-summary objects and their nested sensor entries. These are
     * read only by the private summary parsers.
     */
    private class FieldType {
        static final String ALARM_TYPE = "type";

        static final String TOTAL = "total";

        static final String SENSOR_TYPES = "sensortypes";

        static final String SENSOR_TYPE = "sensortype";
    }

    public static List<AlarmData> fromJson(String deviceId, String timezone, JSONArray eventsArray) throws JSONException {
        // A null array gives an empty list, and any element that is not an object throws
        // JSONException, which aborts the conversion.
        List<AlarmData> list = new ArrayList<AlarmData>();
        if (eventsArray != null) {
            for (int i = 0; i < eventsArray.length(); i++) {
                JSONObject eventItem = eventsArray.getJSONObject(i);
                AlarmData event = fromJson(deviceId, timezone, eventItem);
                if (event != null) {
                    list.add(event);
                }
            }
        }
        return list;
    }

    public static List<AlarmNumType> fromTypeJson(String deviceId, JSONArray eventsArray) throws JSONException{
        // Follows the same pattern as the event list: null gives an empty list, and a non-object
        // element throws.
        List<AlarmNumType> list = new ArrayList<AlarmNumType>();
        if (eventsArray != null) {
            for (int i = 0; i < eventsArray.length(); i++) {
                JSONObject eventItem = eventsArray.getJSONObject(i);
                AlarmNumType event = fromTypeJson(deviceId, eventItem);
                if (event != null) {
                    list.add(event);
                }
            }
        }
        return list;
    }

    public static AlarmData fromJson(String deviceId, String timezone, JSONObject eventItem) {
       // The time arrives in seconds and is stored in milliseconds below. A missing or non-numeric
       // value reads as 0.
       long alarmTime_second = eventItem.optLong(Field.TIME);
        int type = eventItem.optInt(Field.TYPE);
        long size = eventItem.optLong(Field.SIZE);
        String url = eventItem.optString(Field.URL);
        // When expiretime is absent the value stays 0, and it is still 0 after the scaling below.
        long expiretime_second = 0;
        if (eventItem.has(Field.EXPIRETIME))
            expiretime_second = eventItem.optLong(Field.EXPIRETIME);

        String sensorId = eventItem.optString(Field.SENSOR_ID);
        int sensorType = eventItem.optInt(Field.SENSOR_TYPE);

        String actionId = eventItem.optString(Field.ACTION_ID);
        int actionType = eventItem.optInt(Field.ACTION_TYPE);

        AlarmData event = new AlarmData();
        event.setDeviceId(deviceId);
        // Seconds are scaled to milliseconds with long arithmetic. For example, a time of 1500 is
        // stored as 1500000.
        event.setAlarmTime(alarmTime_second * 1000);
        event.setAlarmType(type);
        event.setUrl(url);
        event.setExpiretime(expiretime_second * 1000);
        event.setSize(size);
        event.setSensorId(sensorId);
        event.setSensorType(sensorType);
        event.setActionId(actionId);
        event.setActionType(actionType);
        event.setTimezone(timezone);
        return event;
    }

    private static AlarmNumType fromTypeJson(String deviceId, JSONObject eventItem)throws JSONException{
        // A missing type or total reads as 0.
        int alarmType = eventItem.optInt(FieldType.ALARM_TYPE);

        int alarmNum = eventItem.optInt(FieldType.TOTAL);

        JSONArray sensorArray = eventItem.optJSONArray(FieldType.SENSOR_TYPES);
        // The list stays null when sensortypes is absent or is not an array, but is empty when the
        // key holds an empty array.
        List<SensorNumType> sensorList = null;
        if(sensorArray != null){
            sensorList = fromSensorTypeJson(deviceId,sensorArray);
        }
        AlarmNumType event = new AlarmNumType();
        event.setDeviceId(deviceId);
        event.setAlarmType(alarmType);
        event.setAlarmNum(alarmNum);
        event.setSensorlist(sensorList);
        return event;
    }

    private static List<SensorNumType> fromSensorTypeJson(String deviceId,JSONArray sensorArray)throws JSONException{
        List<SensorNumType> list = new ArrayList<SensorNumType>();
        if(sensorArray != null){
            for(int i=0;i< sensorArray.length();++i){
                // Each sensor entry is tagged with the device id passed in by the caller, not with
                // a value read from the JSON. A missing sensortype or total becomes 0.
                SensorNumType temp = new SensorNumType();
                JSONObject json = sensorArray.getJSONObject(i);
                int sensor_type = json.optInt(FieldType.SENSOR_TYPE);
                int sensor_num = json.optInt(FieldType.TOTAL);
                temp.setDeviceId(deviceId);
                temp.setSensorType(sensor_type);
                temp.setSensorNum(sensor_num);
                list.add(temp);
            }
        }
        return list;
    }
}
