/*
 * Reads one downloaded clip's id, device id and name from JSON into an LYClip. Missing keys give 0
 * or an empty string.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.LYClip;

import org.json.JSONObject;

public class LYClipConverter {

    class Field {

        public static final String LY_CLIP_NAME = "name";//下载视频段名称
        public static final String LY_DEV_ID = "deviceid";//下载视频段所在摄像机deviceid
        public static final String LY_CLIP_ID = "clipid";//下载视频段clipid
    }

    public static LYClip fromJson(JSONObject ID) {
        // The clipid is read as an int and passed to setStrClipID, so a missing or non-numeric
        // value becomes 0.
        final int strID = ID.optInt(Field.LY_CLIP_ID);

        final String strDevID = ID.optString(Field.LY_DEV_ID);

        final String strName = ID.optString(Field.LY_CLIP_NAME);

        LYClip clip = new LYClip();
        clip.setStrDevID(strDevID);
        clip.setStrClipID(strID);
        clip.setStrClipName(strName);
        return clip;
    }
}
