/*
 * Turns JSON arrays into RecordItem and EventInfo lists, and returns an empty list for a null
 * array. fromJsonArray hands each numeric pair to fromJson. The two Lyy parsers read objects and
 * stamp every item with the caller's file path and extra string. fromEventInfoJsonArray looks one
 * element ahead to pick each end time.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.opensdk.lan.model.EventInfo;
import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CamRecordConverter {

    /**
     * In fromLyyJsonArray, FROM and TO take precedence over BEGIN and END.
     */
    class Field {

        public static final String URL = "url";
        static final String FROM = "from";
        static final String TO = "to";
        static final String BEGIN = "begin";
        static final String END = "end";
        static final String EVENT_TIME = "event_time";
        static final String EVENT_TYPE = "event_type";

    }

    /**
     * 解析录像
     */
    public static List<RecordItem> fromJsonArray(JSONArray jsonArray) throws JSONException {
        List<RecordItem> camRecords = new ArrayList<RecordItem>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element must itself be an array; an object or a number here makes
                // getJSONArray throw, which ends the whole parse.
                JSONArray array = jsonArray.getJSONArray(i);
                RecordItem record = fromJson(array);
                if (record != null) {
                    camRecords.add(record);
                }
            }
        }
        return camRecords;
    }

    public static List<RecordItem> fromLyyJsonArray(JSONArray jsonArray, String fileName, String extra)
            throws JSONException {
        List<RecordItem> camRecords = new ArrayList<RecordItem>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // has() picks the key, so a present "from" wins even when "begin" is also set, and
                // with neither key optInt gives 0. Example: {"begin":100,"end":160} gives start
                // 100 and end 160.
                int start = jsonObject.has(Field.FROM) ? jsonObject.optInt(Field.FROM) : jsonObject.optInt(Field.BEGIN);
                int end = jsonObject.has(Field.TO) ? jsonObject.optInt(Field.TO) : jsonObject.optInt(Field.END);

                RecordItem record = new RecordItem();
                record.setExtra(extra);
                record.setStartSeconds(start);
                record.setEndSeconds(end);
                // This parser sets duration 0 and the events parser sets 1; both mark items
                // selected, unlike fromJson.
                record.setDuration(0);
                record.setFilePath(fileName);
                record.setLive(false);
                record.setSelected(true);
                camRecords.add(record);
            }

        }
        return camRecords;
    }

    // 解析事件
    public static List<RecordItem> fromLyyEventsJsonArray(JSONArray jsonArray, String fileName, String extra)
            throws JSONException {
        List<RecordItem> camRecords = new ArrayList<RecordItem>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int start = jsonObject.optInt(Field.BEGIN);
                int stop = jsonObject.optInt(Field.END);
                // Only begin and end are read here, with no from/to fallback; the url becomes the
                // file name while fileName becomes the path.
                String url = jsonObject.optString(Field.URL);

                RecordItem record = new RecordItem();
                record.setStartSeconds(start);
                record.setEndSeconds(stop);
                record.setFileName(url);
                record.setDuration(1);
                record.setFilePath(fileName);
                record.setLive(false);
                record.setSelected(true);
                record.setExtra(extra);
                camRecords.add(record);
            }
        }
        return camRecords;
    }

    // events of type 7; if the next event is more than 60s later, the event ends 30s after its start
    public static List<EventInfo> fromEventInfoJsonArray(JSONArray jsonArray) throws JSONException {
        List<EventInfo> eventList = new ArrayList<EventInfo>();
        if (jsonArray != null) {
            // The loop stops one short because each step also reads element i+1. The last element
            // only supplies a next time, and an array of fewer than two elements yields no events.
            for (int i = 0; i < jsonArray.length() - 1; i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                JSONObject jsonObject2 = jsonArray.getJSONObject(i + 1);
                int eventTime1 = jsonObject1.optInt(Field.EVENT_TIME);
                int eventTime2 = jsonObject2.optInt(Field.EVENT_TIME);
                int eventType = jsonObject1.optInt(Field.EVENT_TYPE);

                if (eventType == 7) {
                    EventInfo info = new EventInfo();
                    info.setStartTime(eventTime1);
                    // Example: times 100 then 200 are 100 apart, so the end is 130; times 100 then
                    // 150 give an end of 150. A gap of exactly 60 keeps the next time.
                    int endVal = eventTime2 - eventTime1 > 60 ? eventTime1 + 30 : eventTime2;
                    info.setEndTime(endVal);
                    eventList.add(info);
                }
            }
        }
        return eventList;
    }

    public static RecordItem fromJson(JSONArray jsonArray) throws JSONException {
        // getInt throws if the array has fewer than two entries or they aren't numeric; any
        // entries after the second are ignored.
        int start = jsonArray.getInt(0);
        int end = jsonArray.getInt(1);

        RecordItem record = new RecordItem();
        record.setStartSeconds(start);
        record.setEndSeconds(end);
        record.setSelected(false);
        record.setLive(false);
        return record;
    }

}
