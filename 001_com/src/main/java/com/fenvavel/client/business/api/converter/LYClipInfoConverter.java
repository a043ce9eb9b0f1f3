/*
 * Turns a JSON array of downloadable segments into LYClipSegment models. Every segment receives
 * the same device name, device id and connection type from the caller. A null array gives an empty
 * list, and an element that is not an object throws JSONException.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.LYClipSegment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LYClipInfoConverter {

    class Field {
        public static final String LY_START = "start";//开始下载时间
        public static final String LY_END = "end";//下载结束时间
        public static final String LY_COVER = "cover";//下载视频缩略图地址
        public static final String LY_DOWNLOAD = "download";//分享视频下载地址
    }

    public static List<LYClipSegment> fromLyyJsonArray(JSONArray mArray, int iType, String deviceName, String strDeviceID) throws JSONException {

        List<LYClipSegment> clips = new ArrayList<LYClipSegment>();
        if (mArray != null) {
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject object = mArray.getJSONObject(i);
                // The locals clipID and clipName hold the cover and download URLs, and are passed
                // to setCover and setDownload.
                String clipID = object.optString(Field.LY_COVER);
                String clipName = object.optString(Field.LY_DOWNLOAD);
                // The start and end values are stored exactly as read, with no scaling to
                // milliseconds. A missing key gives 0.
                final long userID = object.optLong(Field.LY_START);

                final long time = object.optLong(Field.LY_END);

                LYClipSegment lyClip = new LYClipSegment();
                lyClip.setCover(clipID);
                lyClip.setDownload(clipName);
                lyClip.setStartTime(userID);
                lyClip.setEndTime(time);
                lyClip.setDeviceName(deviceName);
                lyClip.setDeviceId(strDeviceID);
                lyClip.setConnectType(iType);
                clips.add(lyClip);
            }
        }

        return clips;
    }
}
