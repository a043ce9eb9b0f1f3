/*
 * Reads temperature and humidity readings as doubles into a new CamCapsule.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.CamCapsule;

import org.json.JSONException;
import org.json.JSONObject;

public class CamCapsuleConverter {

    class Field {
        public static final String TEMPERATURE = "temperature";
        public static final String HUMIDITY = "humidity";
    }

    public static CamCapsule fromJson(JSONObject itemObject) throws JSONException {
        // Unlike the opt reads used elsewhere, getDouble throws JSONException when the key is
        // missing or not numeric, so both readings are required.
        double temperature = itemObject.getDouble(Field.TEMPERATURE);
        double humidity = itemObject.getDouble(Field.HUMIDITY);

        CamCapsule camCapsule = new CamCapsule();
        camCapsule.setTemperature(temperature);
        camCapsule.setHumidity(humidity);
        return camCapsule;
    }
}
