/*
 * Builds a CamCvr from one JSON object, reading a numeric flag and a cron parsed from that same
 * object.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CamCvr;

import org.json.JSONObject;

public class CamCvrConverter {

    public static CamCvr fromJson(JSONObject jsonObject) {
        int cvr =    jsonObject.optInt(Field.CVR);
        CamCron cron = CamCronConverter.fromJson(jsonObject);

        CamCvr camCvr = new CamCvr();
        // Only the value 1 counts as on; a missing or non-numeric key reads as 0.
        camCvr.setCvr(cvr == 1);
        camCvr.setCron(cron);
        return camCvr;
    }

    class Field {
        public static final String CVR = "cvr";
    }
}
