/*
 * Converts a JSON array of timeline thumbnails into a list of CamThumbnail models. The array
 * method sends each element to the single-object method, which stamps the caller's time zone onto
 * every thumbnail and turns the capture time from seconds into milliseconds. A null array gives an
 * empty list.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.CamThumbnail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:时间轴缩略图Model转换类
 */

public class CamThumbnailConverter {

    class Field {

        final static String TIME = "time";//对应的视频截图抓取时间
        final static String URL = "url";//视频截图URL
    }

    public static List<CamThumbnail> fromJson(JSONArray jsonArray, String timeZone) throws JSONException {

        final List<CamThumbnail> ddns = new ArrayList<CamThumbnail>();
        if (jsonArray != null) {
            for(int i=0; i<jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CamThumbnail ddn = fromJson(jsonObject, timeZone);
                if (ddn != null) {
                    ddns.add(ddn);
                }
            }
        }

        return ddns;
    }

    public static CamThumbnail fromJson(JSONObject json, String timeZone) {
        int time = json.optInt(Field.TIME);
        String url = json.optString(Field.URL);
        CamThumbnail camThumbnail = new CamThumbnail();
        camThumbnail.setTimeZone(timeZone);
        // The int seconds value is widened to long before it is multiplied, so large timestamps do
        // not overflow: 1500000000 becomes 1500000000000. A missing "time" key reads as 0.
        camThumbnail.setTime(time * 1000L);
        camThumbnail.setUrl(url);
        return camThumbnail;
    }
}
