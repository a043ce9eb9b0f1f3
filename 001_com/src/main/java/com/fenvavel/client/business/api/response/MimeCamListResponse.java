/*
 * Parses one page of cameras into CamLive objects plus the counts needed to page further.
 * parseJson reads count and the "page" object, then appends each list entry through
 * CamLiveConverter. getDevIds derives ids from whatever list currently holds, including a list set
 * through setList.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamLiveConverter;
import com.fenvavel.client.model.CamLive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the user's cameras: count, list and page {total, next}.
 */
public class MimeCamListResponse extends Response {

    private int count;
    /**
     * totalNum and nextPageNum stay 0 when the reply has no "page" object.
     */
    private int totalNum;
    private int nextPageNum;
    private List<CamLive> list = new ArrayList<CamLive>();

    public static MimeCamListResponse parseResponse(String json) throws JSONException {
        MimeCamListResponse response = new MimeCamListResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static MimeCamListResponse parseResponseError(Exception e) {
        MimeCamListResponse response = new MimeCamListResponse();
        response.parseError(e);
        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        count = json.optInt("count");
        JSONObject page = json.optJSONObject("page");
        if (page != null) {
            totalNum = page.optInt("total");
            nextPageNum = page.optInt("next");
        }
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries are appended to the existing list, and getJSONObject throws
                // JSONException on a non-object entry.
                list.add(CamLiveConverter.fromJson(array.getJSONObject(i)));
            }
        }
    }

    /**
     * Builds a new list on each call in list order, so cameras "a" then "b" give ["a", "b"]. Ids
     * are not deduplicated.
     */
    public List<String> getDevIds() {
        List<String> ids = new ArrayList<String>();
        for (CamLive live : list) {
            ids.add(live.getDeviceId());
        }
        return ids;
    }

    public int getCount() {
        return count;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getNextPageNum() {
        return nextPageNum;
    }

    public List<CamLive> getList() {
        return list;
    }

    /**
     * Replaces the list that getList and getDevIds read.
     */
    public void setList(List<CamLive> list) {
        this.list = list;
    }
}
