/*
 * Converts preset position entries into CloudPosition models, reading the preset number, title and
 * thumbnail of each. The array method sends every element through the single-object method. A null
 * or empty array yields an empty list.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.CloudPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPresetConverter {

    class Field {
        public static final String PRESET = "preset";
        public static final String TITLE = "title";
        public static final String THUMBNAIL = "thumbnail";
    }

    /**
     * 根据Json信息实例化预置位信息MOdel
     * @param grantJson
     * @throws JSONException
     */
    public static CloudPosition fromJson(JSONObject grantJson) throws JSONException {

        // The locals userID, time and username hold the preset number, title and thumbnail URL.
        // The thumbnail is stored as the image path. A missing preset reads as 0.
        final int userID = grantJson.optInt(Field.PRESET);
        final String time = grantJson.optString(Field.TITLE);
        final String username = grantJson.optString(Field.THUMBNAIL);

        CloudPosition lives = new CloudPosition();
        lives.setPreset(userID);
        lives.setTitle(time);
        lives.setImagePath(username);
        return lives;
    }

    /**
     * 实例化所有摄像机的预置位信息Model
     * @param jsonArray
     * @throws JSONException
     */
    public static List<CloudPosition> fromJson(JSONArray jsonArray) throws JSONException {

        List<CloudPosition> grantUsers = new ArrayList<CloudPosition>();
        // Any element that is not a JSON object throws JSONException and stops the conversion.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                CloudPosition liveGrantUser = fromJson(jsonArray.getJSONObject(i));
                grantUsers.add(liveGrantUser);
            }
        }
        return grantUsers;
    }

}
