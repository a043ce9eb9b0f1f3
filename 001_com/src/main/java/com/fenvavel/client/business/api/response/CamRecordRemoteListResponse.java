/*
 * Turns a reply whose "list" holds time-range entries into RecordItem objects. parseJson stores
 * them unsorted, and getRecords returns a copy sorted with LanDeviceComparator.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.util.LanDeviceComparator;
import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CamRecordRemoteListResponse extends Response {

    private ArrayList<RecordItem> records;

    public static CamRecordRemoteListResponse parseResponse(String data) throws JSONException {
        CamRecordRemoteListResponse response = new CamRecordRemoteListResponse();
        if (!TextUtils.isEmpty(data)) {
            response.parseJson(new JSONObject(data));
        }
        return response;
    }

    public static CamRecordRemoteListResponse parseResponseError(Exception ex) {
        CamRecordRemoteListResponse response = new CamRecordRemoteListResponse();
        response.parseError(ex);

        return response;
    }

    @Override
    public void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);
        JSONArray list = jsonobj.optJSONArray(Field.LIST);

        // A missing or non-array "list" gives null here, which JSONArrayToList turns into an empty
        // list.
        records = JSONArrayToList(list);


    }

    /**
     * Sorting a new list leaves the stored records in parse order. Callers always get a non-null
     * list they may change.
     */
    public ArrayList<RecordItem> getRecords() {
        ArrayList<RecordItem> list = new ArrayList<>();
        if (records != null) {
            list.addAll(records);
        }

        Collections.sort(list, new LanDeviceComparator());

        return list;
    }

    /**
     * Each element is read as text, its brackets are removed, and it is split on commas. [100,160]
     * gives start 100 and end 160, while [100,160,60] also marks replay with duration 60.
     */
    private ArrayList<RecordItem> JSONArrayToList(JSONArray array) {
        ArrayList<RecordItem> recordLists = new ArrayList<>();
        if (array == null) {
            return recordLists;
        }
        for (int i = 0; i < array.length(); i++) {
            RecordItem item = new RecordItem();
            try {
                String mString = array.get(i).toString().replace("[", "").replace("]", "");
                String[] values = mString.split(",");

                item.setStartSeconds(Integer.parseInt(values[0]));
                item.setEndSeconds(Integer.parseInt(values[1]));
                if (values.length > 2) {
                    item.setReplay(true);
                    item.setDuration(Integer.parseInt(values[2]));
                    item.setDeviceId((item.getEndSeconds() - item.getStartSeconds()) + "");
                }

                recordLists.add(item);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return recordLists;
    }


    class Field {
        public static final String COUNT = "count";
        public static final String LIST = "list";
    }
}
