/*
 * Parses a JSON reply whose "list" array is mapped to MediaFile objects. parseResponse feeds the
 * text through parseJson, which runs the base-class parsing and then converts the array, while
 * parseResponseError builds a response from an exception.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduClipRecordsResponse extends Response {

    private List<MediaFile> list;

    @Override
    public void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);
        // optJSONArray gives null when "list" is missing or not an array, and the array converter
        // then returns an empty list.
        JSONArray jsonArray = jsonobj.optJSONArray(Field.LIST);
        list = fromJson(jsonArray);
    }

    public static BaiduClipRecordsResponse parseResponse(String data) throws JSONException {
        BaiduClipRecordsResponse response = new BaiduClipRecordsResponse();
        if (!TextUtils.isEmpty(data))
            response.parseJson(new JSONObject(data));

        return response;
    }

    public static BaiduClipRecordsResponse parseResponseError(Exception ex) {
        BaiduClipRecordsResponse response = new BaiduClipRecordsResponse();
        response.parseError(ex);

        return response;
    }

    public List<MediaFile> getList() {
        // Never returns null: a response that was not parsed, or had no list, hands back a fresh
        // empty list on each call.
        return list == null ? new ArrayList<MediaFile>() : list;
    }

    private static MediaFile fromJson(JSONObject json) {

        return MediaFile.buildBiadu();
    }

    /**
     * An element that is not a JSON object makes getJSONObject throw, which aborts the whole
     * parse. Null items are skipped rather than added.
     */
    private static List<MediaFile> fromJson(JSONArray jsonArray) throws JSONException {
        List<MediaFile> list = new ArrayList<MediaFile>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.getJSONObject(i);
                MediaFile item = fromJson(jsonobj);
                if (item != null) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    static class Field {
        // baidu field
        static final String LIST = "list";
        static final String PATH = "path";
        static final String SIZE = "size";
        static final String ISDIR = "isdir";
        static final String CTIME = "ctime";
        static final String MTIME = "mtime";
        static final String MD5 = "md5";
        static final String FS_ID = "fs_id";
    }
}
