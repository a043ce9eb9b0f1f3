/*
 * Parses a reply about one sensor and the devices listed with it. It keeps the name, type, user
 * name, uid and sensor id, and turns the "list" array into a device count, a set of device ids and
 * one display string of device descriptions. Because the class is Serializable, a parsed response
 * can be stored or passed between components.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dev433Response extends Response implements Serializable {


    class Field{
        public static final String NAME  = "name";
        public static final String TYPE  = "type";
        public static final String USERNAME  = "username";
        public static final String UID  = "uid";
        public static final String SENSORID  = "sensorid";
        public static final String DEVICEID  = "deviceid";
        public static final String LIST  = "list";
    }

    private String name;
    /**
     * This rises by one for every array element parsed.
     */
    private int count = 0;
    /**
     * The "desc" values joined in array order with a full-width comma "，", with no separator after
     * the last one.
     */
    private String devNames;
    private int type;
    private String userName;
    private String uid;
    private String sensorId;
    /**
     * A raw map keyed by "deviceid" with the string "true" as every value. Repeated ids collapse
     * into one key, and a missing id becomes the key "".
     */
    private HashMap deviceIdMap = new HashMap();

    public static Dev433Response parseResponse(String strJson) throws JSONException {
        Dev433Response response = new Dev433Response();
        if (!TextUtils.isEmpty(strJson)) {
            response.parseJson(new JSONObject(strJson));
        }
        return response;
    }

    public static Dev433Response parseResponseError(Exception e) {
        Dev433Response response = new Dev433Response();
        response.parseError(e);
        return response;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        name = json.optString(Field.NAME);
        type = json.optInt(Field.TYPE);
        userName = json.optString(Field.USERNAME);
        uid = json.optString(Field.UID);
        sensorId = json.optString(Field.SENSORID);

        JSONArray array = json.optJSONArray(Field.LIST);
        // Resetting to "" before the loop means a missing array still gives an empty string, not
        // null.
        devNames = "";
        if (array != null) {
            for(int i=0; i<array.length(); i++){
                count++;
                // Each element is turned back into text and parsed again, so an element that is
                // not a JSON object makes this throw JSONException.
                JSONObject jObject = new JSONObject(array.opt(i).toString());
                deviceIdMap.put(jObject.optString(Field.DEVICEID), "true");
                // This checks for the last element so no comma trails. For example, descs "A",
                // "B", "C" give "A，B，C", and a missing desc adds an empty part.
                if(i == array.length()-1){
                    devNames = devNames + jObject.optString("desc");
                }else{
                    devNames = devNames + jObject.optString("desc")+"，";
                }

            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevNames() {
        return devNames;
    }

    public void setDevNames(String devNames) {
        this.devNames = devNames;
    }

    /**
     * Overrides the inherited type accessors, so getType returns the "type" read from this reply.
     */
    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public HashMap getDeviceIdMap() {
        return deviceIdMap;
    }

    public void setDeviceIdMap(HashMap deviceIdMap) {
        this.deviceIdMap = deviceIdMap;
    }

    /**
     * Prints all parsed fields, including the device id map.
     */
    @Override
    public String toString() {
        return "Dev433Response{" +
                "name='" + name + '\'' +
                ", count=" + count +
                ", devNames='" + devNames + '\'' +
                ", type=" + type +
                ", userName='" + userName + '\'' +
                ", uid='" + uid + '\'' +
                ", sensorId='" + sensorId + '\'' +
                ", deviceIdMap=" + deviceIdMap +
                '}';
    }
}
