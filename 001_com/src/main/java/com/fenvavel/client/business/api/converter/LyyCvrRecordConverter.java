/*
 * Converts an array of card recording entries into LyyCvrRecord models. The array method calls the
 * single-object method on each element. That method copies the connection type, recording type and
 * day as ints and turns the second-based start and end stamps into milliseconds. A null array
 * returns an empty list.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.LyyCvrRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LYY卡录像列表Json转换类
 */
public class LyyCvrRecordConverter {

    class Field {
        public static final String CONNECT_TYPE = "connect_type";  // 连接方式（"int"）
        public static final String CVR_TYPE = "cvr_type";          // 录像类型（"int"）
        public static final String CVR_DAY = "cvr_day";            // 录像日期（"int"）
        public static final String CVR_START_TIME = "cvr_start_time";  // 录像开始时间戳（秒级）
        public static final String CVR_END_TIME = "cvr_end_time";   // 录像结束时间戳（秒级）
    }

    /**
     * LYY卡录像列表
     * @param jsonArray json数据
     * @throws JSONException
     */
    public static List<LyyCvrRecord> fromJson (JSONArray jsonArray) throws JSONException {
        final List<LyyCvrRecord> lyyCvrRecords = new ArrayList<LyyCvrRecord>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, so one bad
                // entry ends the whole conversion.
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final LyyCvrRecord lyyCvrRecord = fromJson(jsonObject);
                if (lyyCvrRecord != null) {
                    lyyCvrRecords.add(lyyCvrRecord);
                }
            }
        }
        return lyyCvrRecords;
    }

    /**
     * LYY卡录像
     * @param json json数据
     * @throws JSONException
     */
    public static LyyCvrRecord fromJson (JSONObject json) throws JSONException {
        // The connect_type, cvr_type and cvr_day values are read as ints, and a missing or
        // non-numeric key becomes 0.
        final int connectType = json.optInt(Field.CONNECT_TYPE);
        final int cvrType = json.optInt(Field.CVR_TYPE);
        final int cvrDay = json.optInt(Field.CVR_DAY);
        // The stamps are read as long seconds. A start of 1600000000 is stored as 1600000000000,
        // with no int overflow on the multiply.
        final long cvrStartTime = json.optLong(Field.CVR_START_TIME);
        final long cvrEndTime = json.optLong(Field.CVR_END_TIME);

        final LyyCvrRecord lyyCvrRecord = new LyyCvrRecord();

        lyyCvrRecord.setConnectType(connectType);
        lyyCvrRecord.setCvrType(cvrType);
        lyyCvrRecord.setCvrDay(cvrDay);

        // 毫秒级别
        lyyCvrRecord.setCvrStartTime(cvrStartTime * 1000);
        lyyCvrRecord.setCvrEndTime(cvrEndTime * 1000);

        return lyyCvrRecord;
    }
}
