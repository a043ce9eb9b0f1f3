package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.CloudPlat;

import org.json.JSONObject;

/**
 * Reads a camera's PTZ state: platform type and whether it is rotating (1).
 */
public class CloudPlatConverter {

    public static CloudPlat fromJson(JSONObject json) {
        CloudPlat plat = new CloudPlat();
        plat.setPlatType(json.optInt("plat_type"));
        plat.setPlatRotateStatus(json.optInt("plat_rotate_status") == 1);
        return plat;
    }
}
