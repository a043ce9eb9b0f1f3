/*
 * Builds a list of Banner objects from a JSON reply whose "list" array holds one object per
 * banner. parseResponse creates an instance and, for a non-empty body, runs parseJson, which lets
 * the base class read its part before mapping the array through the two fromJson helpers.
 * parseResponseError instead hands the exception to the base class and leaves the list unset.
 * getList hides that unset state by returning an empty list.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBannerResponse extends Response {
    private List<Banner> list;

    @Override
    public void parseJson(JSONObject jsonObject) throws JSONException {
        super.parseJson(jsonObject);
        // A missing or non-array "list" gives null here, which the helper turns into an empty
        // list.
        list = fromJson(jsonObject.optJSONArray(Field.LIST));
    }

    public static GetBannerResponse parseResponse(String response) throws JSONException {
        GetBannerResponse getBannerResponse = new GetBannerResponse();
        if(!TextUtils.isEmpty(response)){
            JSONObject object = new JSONObject(response);
            getBannerResponse.parseJson(object);
        }
        return getBannerResponse;
    }

    public static GetBannerResponse parseResponseError(Exception exception) {
        GetBannerResponse getBannerResponse = new GetBannerResponse();
        getBannerResponse.parseError(exception);
        return getBannerResponse;
    }

    private static List<Banner> fromJson(JSONArray jsonArray) throws JSONException {
        List<Banner> list = new ArrayList<Banner>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole parse.
                Banner banner = fromJson(jsonArray.getJSONObject(i));
                list.add(banner);
            }
        }
        return list;
    }

    private static Banner fromJson(JSONObject jsonObject) throws JSONException {
        Banner banner = new Banner();
        // The opt getters do not throw on absent keys: they yield 0 for ints and an empty string
        // for strings, so a sparse entry still produces a Banner.
        banner.setBid(jsonObject.optInt(Field.BID));
        banner.setTitle(jsonObject.optString(Field.TITLE));
        banner.setIntro(jsonObject.optString(Field.INTRO));
        banner.setWeburl(jsonObject.optString(Field.URL));
        banner.setType(jsonObject.optInt(Field.TYPE));
        banner.setImageUrl(jsonObject.optString(Field.IMAGEURL));

        return banner;
    }

    public List<Banner> getList() {
        if(list==null){
            // A fresh list is returned on each call while the field stays null, so items added to
            // it are not kept.
            return new ArrayList<Banner>();
        }
        return list;
    }

    public void setList(List<Banner> list) {
        this.list = list;
    }

    class Field {
        static final String LIST = "list";

        static final String TITLE = "title";
        static final String INTRO = "intro";
        static final String URL = "url";
        static final String TYPE = "type";
        static final String BID = "bid";
        static final String IMAGEURL = "image_url";
    }
}
