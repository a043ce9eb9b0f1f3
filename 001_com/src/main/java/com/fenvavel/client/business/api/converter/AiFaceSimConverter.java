/*
 * Builds AiFaceSim entries from JSON. The hardware id comes from the top-level object, and the
 * device id and description come from its nested "device" object. The array form converts the
 * elements in order.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.AiFaceSim;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiFaceSimConverter {
    class Field {
        static final String SIMID = "simid";
        static final String HARDWARE_ID = "hardware_id";
        static final String DEVICEID = "deviceid";
        static final String DEVICE = "device";
        static final String DESCRIPTION = "description";
    }

    public static List<AiFaceSim> fromJson(JSONArray array) throws JSONException {
        // A null array gives an empty list. A single element without a "device" object makes the
        // whole conversion throw.
        List<AiFaceSim> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                AiFaceSim item = fromJson(array.getJSONObject(i));
                list.add(item);
            }
        }
        return list;
    }

    public static AiFaceSim fromJson(JSONObject object) throws JSONException {
        AiFaceSim addInfo = new AiFaceSim();
        // Unlike the opt reads below, getJSONObject throws JSONException when "device" is missing
        // or is not an object.
        JSONObject deviceObj = object.getJSONObject(Field.DEVICE);
        // falls back to hardware_id when simid is absent
        String hardwareId = object.optString(Field.SIMID, object.optString(Field.HARDWARE_ID));
        addInfo.hardwareId = hardwareId;

        String deviceid = deviceObj.optString(Field.DEVICEID);
        addInfo.deviceid = deviceid;

        String description = deviceObj.optString(Field.DESCRIPTION);
        addInfo.deviceDesc = description;

        return addInfo;
    }
}
