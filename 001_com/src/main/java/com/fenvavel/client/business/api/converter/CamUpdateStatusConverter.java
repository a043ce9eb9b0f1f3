/*
 * Builds a CamUpdateStatus for one device from its deviceid and status code. A missing id reads as
 * an empty string and a missing status reads as 0.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.viewmodel.CamUpdateStatus;

import org.json.JSONObject;

public class CamUpdateStatusConverter {

    class Field {

        final static String STATUS = "status";
        final static String DEVICEDID = "deviceid";
    }

    /**
     * 实例化升级状态Model
     */
    public static CamUpdateStatus fromJson(JSONObject json) {
        final String uid = json.optString(Field.DEVICEDID);

        CamUpdateStatus statusInfo = CamUpdateStatus.build(uid);
        statusInfo.setStatus(json.optInt(Field.STATUS));
        statusInfo.setDeviceid(uid);
        return statusInfo;
    }

}
