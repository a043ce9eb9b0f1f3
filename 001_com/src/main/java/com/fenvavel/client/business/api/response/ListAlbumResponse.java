/*
 * Reads a paged album listing: paging numbers from a nested "page" object, a top-level count, and
 * the "list" array converted into MediaAlbumid items by MediaAlbumConverter. parseResponse parses
 * a non-empty body through parseJson, which lets the base class read its part first.
 * parseResponseError records the exception on a new instance and leaves every field at its
 * default, so the ints read 0 and getList returns null.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.MediaAlbumConverter;
import com.fenvavel.client.model.MediaAlbumid;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAlbumResponse extends Response{

    private int total;
    private int prev;
    private int current;
    private int next;
    private int count;

    private List<MediaAlbumid> list;

    /**
     * 解析成功
     *
     * @param response
     * @return 返回成功解析的ListAlbumResponse
     */
    public static ListAlbumResponse parseResponse(String response) throws JSONException {
        ListAlbumResponse mediaAlbumidResponse = new ListAlbumResponse();
        // A null or empty body also returns an instance with every field at its default.
        if (!TextUtils.isEmpty(response)) {
            JSONObject object = new JSONObject(response);
            mediaAlbumidResponse.parseJson(object);
        }
        return mediaAlbumidResponse;
    }

    /**
     * 解析失败
     *
     * @param exception
     * @return 返回带错误信息的ListAlbumResponse
     */
    public static ListAlbumResponse parseResponseError(Exception exception) {
        ListAlbumResponse mediaAlbumidResponse = new ListAlbumResponse();
        mediaAlbumidResponse.parseError(exception);
        return mediaAlbumidResponse;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        super.parseJson(jsonObject);
        JSONObject object = jsonObject.optJSONObject(Field.PAGE);
        // Without a page object, total, prev, current and next keep their values, 0 on a new
        // instance. A missing key inside it also reads as 0 through optInt.
        if (object != null) {
            this.total = object.optInt(Field.TOTAL);
            this.prev = object.optInt(Field.PREV);
            this.current = object.optInt(Field.CURRENT);
            this.next = object.optInt(Field.NEXT);
        }
        // count is read from the top level, not from the page object, and is 0 when absent.
        this.count = jsonObject.optInt(Field.COUNT);
        // The converter receives null when "list" is missing or is not an array.
        this.list = MediaAlbumConverter.getMediaAlbumList(jsonObject
                .optJSONArray(Field.LIST));
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPrev() {
        return prev;
    }

    public void setPrev(int prev) {
        this.prev = prev;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MediaAlbumid> getList() {
        return list;
    }

    /**
     * 字段
     */

    class Field {
        private static final String PAGE = "page";
        private static final String TOTAL = "total";
        private static final String PREV = "prev";
        private static final String CURRENT = "current";
        private static final String NEXT = "next";
        private static final String COUNT = "count";
        private static final String LIST = "list";

    }
}
