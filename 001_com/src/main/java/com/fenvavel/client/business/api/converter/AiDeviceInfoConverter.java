/*
 * Turns device records from a JSON response into AiDeviceInfo objects. The array form walks the
 * elements in order and hands each to the single-object form, which reads every key defined in
 * Field and copies the value through a setter. Neither method keeps any state between calls. A
 * missing key falls back to a default value instead of raising an error.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.AiDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiDeviceInfoConverter {

    /**
     * Holds the exact JSON key names read by fromJson. A misspelled or renamed key here does not
     * raise an error: the read silently falls back to "" or 0.
     */
    class Field {
        static final String STREAM_ID         = "stream_id";
        static final String CONNECT_TYPE      = "connect_type";
        static final String STATUS            = "status";
        static final String PANO              = "pano";
        static final String CID               = "cid";
        static final String CONNECT_CID       = "connect_cid";
        static final String SHAREID           = "shareid";
        static final String DESCRIPTION       = "description";
        static final String THUMBNAIL         = "thumbnail";
        static final String CVR_DAY           = "cvr_day";
        static final String DEVICE_TYPE       = "device_type";
        static final String SHARE             = "share";
        static final String UK                = "uk";
        static final String DEVICEID          = "deviceid";
        static final String DATA_TYPE         = "data_type";
        static final String CVR_TYPE          = "cvr_type";
        static final String CVR_EXPIRES_IN    = "cvr_expires_in";
        static final String INTRO             = "intro";
        static final String TIMEZONE          = "timezone";
        static final String VIEWNUM           = "viewnum";
        static final String APPROVENUM        = "approvenum";
        static final String COMMENTNUM        = "commentnum";
        static final String GRANTNUM          = "grantnum";
        static final String NEED_UPGRADE      = "need_upgrade";
        static final String FORCE_UPGRADE     = "force_upgrade";
        static final String CVR_END_TIME      = "cvr_end_time";
    }


    /**
     * JSONArray --> List
     */
    public static List<AiDeviceInfo> fromJson(JSONArray itemsArray) throws JSONException {
        // The result is never null, because a null array yields an empty list. Each element must
        // be a JSON object, or getJSONObject throws JSONException and the whole call fails without
        // returning the entries converted so far.
        List<AiDeviceInfo> list = new ArrayList<AiDeviceInfo>();
        if (itemsArray != null) {
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject item = itemsArray.getJSONObject(i);
                AiDeviceInfo deviceInfo = fromJson(item);
                if (deviceInfo != null) {
                    list.add(deviceInfo);
                }
            }
        }
        return list;
    }

    /**
     * JSONObject --> AiDeviceInfo
     */
    public static AiDeviceInfo fromJson(JSONObject item) throws JSONException {
        // Every key is read with an opt accessor, so a missing key never throws. Strings become ""
        // and ints become 0, and a non-numeric value in an int field also becomes 0. For example,
        // an item holding only deviceid yields a device with dataType 0, an empty cid and empty
        // cvr dates.
        String deviceid = item.optString(Field.DEVICEID);
        int dataType = item.optInt(Field.DATA_TYPE);
        String cid = item.optString(Field.CID);
        int deviceType = item.optInt(Field.DEVICE_TYPE);
        String connectType = item.optString(Field.CONNECT_TYPE);
        String connectCid = item.optString(Field.CONNECT_CID);
        String streamId = item.optString(Field.STREAM_ID);
        String status = item.optString(Field.STATUS);
        String description = item.optString(Field.DESCRIPTION);
        int cvrType = item.optInt(Field.CVR_TYPE);
        String cvrDay = item.optString(Field.CVR_DAY);
        String cvrEndTime = item.optString(Field.CVR_END_TIME);
        int cvrExpiresIn = item.optInt(Field.CVR_EXPIRES_IN);
        String share = item.optString(Field.SHARE);
        String shareid = item.optString(Field.SHAREID);
        String uk = item.optString(Field.UK);
        String intro = item.optString(Field.INTRO);
        String thumbnail = item.optString(Field.THUMBNAIL);
        String timezone = item.optString(Field.TIMEZONE);
        // The four counters are read as strings, not numbers, so a numeric value of 12 arrives as
        // "12" and a missing counter as "" instead of 0. Any caller that parses them must handle
        // the empty string.
        String viewnum = item.optString(Field.VIEWNUM);
        String approvenum = item.optString(Field.APPROVENUM);
        String commentnum = item.optString(Field.COMMENTNUM);
        String grantnum = item.optString(Field.GRANTNUM);
        int needUpgrade = item.optInt(Field.NEED_UPGRADE);
        int forceUpgrade = item.optInt(Field.FORCE_UPGRADE);
        int pano = item.optInt(Field.PANO);


        // Values are copied onto a fresh object one setter at a time. Supporting a new key takes
        // three steps: a Field constant, a read above, and a setter call here.
        AiDeviceInfo deviceInfo = new AiDeviceInfo();
        deviceInfo.setDeviceId(deviceid);
        deviceInfo.setDataType(dataType);
        deviceInfo.setCid(cid);
        deviceInfo.setDeviceType(deviceType);

        deviceInfo.setConnectType(connectType);
        deviceInfo.setConnectCid(connectCid);

        deviceInfo.setStreamId(streamId);
        deviceInfo.setStatus(status);
        deviceInfo.setDescription(description);

        deviceInfo.setCvrType(cvrType);
        deviceInfo.setCvrDay(cvrDay);
        deviceInfo.setCvrEndTime(cvrEndTime);
        deviceInfo.setCvrExpiresIn(cvrExpiresIn);

        deviceInfo.setShare(share);
        deviceInfo.setShareId(shareid);
        deviceInfo.setUk(uk);
        deviceInfo.setIntro(intro);
        deviceInfo.setThumbnail(thumbnail);
        deviceInfo.setTimezone(timezone);

        deviceInfo.setViewNum(viewnum);
        deviceInfo.setApproveNum(approvenum);
        deviceInfo.setCommentNum(commentnum);
        deviceInfo.setGrantNum(grantnum);

        deviceInfo.setNeedUpgrade(needUpgrade);
        deviceInfo.setForceUpgrade(forceUpgrade);
        deviceInfo.setPano(pano);
        return deviceInfo;
    }

}
