/*
 * Turns banner ad entries from JSON into PublicBanner objects by writing straight to their public
 * fields. The array method appends one banner per element without filtering. The single-object
 * method reads every field, type included, as a string and leaves an empty string for each missing
 * key.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.PublicBanner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 猜你喜欢位置广告信息转换类
 */

public class PubBannerConverter {

    class Field {
        static final String BID = "bid";
        static final String TITLE = "title";
        static final String TYPE = "type";
        static final String URL = "url";
        static final String OPTION = "option";
        static final String INTRO = "intro";
        static final String IMAGE_URL = "image_url";
    }

    public static List<PublicBanner> fromJson(JSONArray jsonArray) throws JSONException {
        List<PublicBanner> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PublicBanner kaolaAd = fromJson(jsonObject);
                // Every converted element is added, so the list keeps the order and size of the
                // source array.
                list.add(kaolaAd);
            }
        }
        return list;
    }

    public static PublicBanner fromJson(JSONObject json) throws JSONException {
        PublicBanner kaolaAd = new PublicBanner();

        // The values go into public fields directly rather than through setters.
        kaolaAd.bid = json.optString(Field.BID);
        kaolaAd.title = json.optString(Field.TITLE);
        kaolaAd.url = json.optString(Field.URL);
        kaolaAd.option = json.optString(Field.OPTION);
        kaolaAd.type = json.optString(Field.TYPE);
        kaolaAd.intro = json.optString(Field.INTRO);
        kaolaAd.imageUrl = json.optString(Field.IMAGE_URL);

        return kaolaAd;
    }
}
