/*
 * Parses a page of alarm records for one camera, together with per-type alarm totals.
 * parseResponse takes the camera id and time zone as well as the text and passes them to a private
 * parseJson. That method runs the base Response parsing, reads the summary, count and paging
 * values, then hands the record list and the type list to AlarmDataConverter. parseResponseError
 * builds the same type from an exception and leaves both lists empty.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.AlarmDataConverter;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmNumType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDataListResponse extends Response {

    /**
     * sum : {"time":{"st":1410336000,"et":1410940799},"alarmnum":35,"types":[{"id":"1","name":"移动侦测","sum":"1"},{"id":"2","name":"声音侦测","sum":"2"},{"id":"8","name":"人脸识别","sum":"32"}]}
     * count : 35
     * list : [{"filename":"8708f73959986a206b6993001bdba0b126236956_3_20140910114100_20140910121802","time":1410320462,"strtime":"2014-09-10 11:41:02","id":38409,"type":476,"data":{"sid":3,"snum":5,"fileurl":"","facePertain":"0","faceUrl":"","faceTime":0,"faceName":"this is test","faceUserId":"59986a206b6993001bdb0"}}]
     * page : {"total":6,"current":1,"next":2}
     */
    private int                 alarmNum;       // 告警次数
    private int                 count;
    private int                 currentPageNum; // 当前页数
    private int                 nextPageNum;
    private int                 typeTotal;      // 告警总页数
    /**
     * Start and end of the summary period, in milliseconds converted from the seconds the server
     * sends. Both stay 0 when sum has no time object.
     */
    private long                st, et;

    /**
     * Both lists start empty, so the getters do not return null when parsing is skipped. After
     * parsing they hold whatever the converter returned.
     */
    private List<AlarmData>     list = new ArrayList<AlarmData>();
    private List<AlarmNumType>  listType = new ArrayList<AlarmNumType>();

    /**
     * Takes a camera id and time zone that are passed through to the converters. This is not an
     * override, so a plain parseJson call reads only the common fields.
     */
    private void parseJson(String cameraId, String timezone, JSONObject json)
            throws JSONException {
        super.parseJson(json);

        // A missing "sum" or "page" object is read as empty, so its fields keep their defaults.
        JSONObject sum = json.optJSONObject(Field.SUM);
        if (sum == null) {
            sum = new JSONObject();
        }
        JSONObject times = sum.optJSONObject(Field.TIME);
        if (times != null) {
            // Seconds become milliseconds: 1410336000 becomes 1410336000000. optLong makes this
            // long arithmetic, so the product does not overflow int.
            st = times.optLong(Field.ST) * 1000;
            et = times.optLong(Field.ET) * 1000;
        }
        alarmNum = sum.optInt(Field.ALARM_NUM);
        // Stays null when sum lacks the array, and is passed on as is to fromTypeJson.
        JSONArray types = sum.optJSONArray(Field.TYPES);


        count = json.optInt(Field.COUNT);
        JSONArray list = json.optJSONArray(Field.LIST);
        JSONObject page = json.optJSONObject(Field.PAGE);
        if (page == null) {
            page = new JSONObject();
        }

        // With the sample page {total 6, current 1, next 2} the getters return 6, 1 and 2. A
        // missing page gives 0 for all three.
        typeTotal = page.optInt(Field.TYPE_TOTAL);
        currentPageNum = page.optInt(Field.CURRENT_PAGE);
        nextPageNum = page.optInt(Field.NEXT_PAGE);
        // cameraId goes to both conversions but timezone only to the record list.
        this.list = AlarmDataConverter.fromJson(cameraId, timezone, list);
        this.listType = AlarmDataConverter.fromTypeJson(cameraId, types);

    }

    /**
     * Null or empty text skips parsing, so the numbers stay 0 and both lists stay empty.
     */
    public static AlarmDataListResponse parseResponse(String cameraId,
                                                      String timezone, String json) throws JSONException {
        AlarmDataListResponse alarmResponse = new AlarmDataListResponse();

        if (!TextUtils.isEmpty(json)) {
            alarmResponse.parseJson(cameraId, timezone, new JSONObject(json));
        }

        return alarmResponse;
    }

    public static AlarmDataListResponse parseResponseError(Exception e) {
        AlarmDataListResponse alarmResponse = new AlarmDataListResponse();
        alarmResponse.parseError(e);

        return alarmResponse;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AlarmData> getList() {
        return list;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getNextPageNum() {
        return nextPageNum;
    }

    public int getTypeTotal() {
        return typeTotal;
    }

    public int getAlarmNum() {
        return alarmNum;
    }

    public long getSt() {
        return st;
    }

    public long getEt() {
        return et;
    }

    public List<AlarmNumType> getListType() {
        return listType;
    }

    class Field {
        static final String ALARM_NUM   = "alarmnum";
        static final String COUNT       = "count";
        static final String CURRENT_PAGE = "current";
        static final String ET          = "et";
        static final String LIST        = "list";
        static final String NEXT_PAGE    = "next";
        static final String PAGE        = "page";
        static final String ST          = "st";
        static final String SUM         = "sum";
        static final String TIME        = "time";
        static final String TYPES       = "types";
        static final String TYPE_TOTAL   = "total";
    }
}
