package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.CamStatus;

import org.json.JSONObject;

/**
 * Reads a camera's stream and picture state (flags: 1 = on; nc is the night vision mode).
 */
public class CamStatusConverter {

    public static CamStatus fromJson(JSONObject json) {
        CamStatus status = new CamStatus();
        status.setBitlevel(json.optInt("bitlevel"));
        status.setEncrypt(json.optInt("encrypt"));
        status.setNc(json.optInt("nc"));
        status.setAudio(json.optInt("audio") == 1);
        status.setInvert(json.optInt("invert") == 1);
        return status;
    }
}
