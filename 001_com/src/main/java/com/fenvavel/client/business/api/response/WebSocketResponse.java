/*
 * Parses a socket push message into a message type, an event count, a list of AiSocketMessage and
 * an optional FaceCount. Each entry of event_list is dispatched on its event_type. Type 0 becomes
 * an AiSocketMessage with an optional FaceInfo, and type 1 fills the faceCount field as a side
 * effect. Every other type is dropped. The timezone passed to parseResponse is copied onto each
 * type-0 message. Unlike the other responses it does not extend Response, so there are no base
 * fields or error parsing.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.AiSocketMessage;
import com.fenvavel.client.model.FaceCount;
import com.fenvavel.client.model.FaceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSocketResponse {

    /**
     * Keys for the message envelope, event entries, nested face object and counting fields.
     * AI_IMAGE_URL and IMAGE_URL share the same key name and are read from different objects.
     */
    class Field {

        public static final String AI_MSG_TYPE = "msgtype";
        public static final String EVENT_COUNT = "event_count";
        public static final String EVENT_LIST = "event_list";
        public static final String AI_EVENT_TYPE = "event_type";
        public static final String AI_EVENT_ID = "event_id";
        public static final String AI_TIME = "time";
        public static final String AI_IMAGE_URL = "image_url";
        public static final String AI_EXPIRETIME = "expiretime";

        // face
        public static final String FACE = "face";
        public static final String FACE_ID = "face_id";
        public static final String IMAGE_URL = "image_url";
        public static final String NAME = "name";
        public static final String REMARK = "remark";
        public static final String EVENT_PUSH = "event_push";
        static final String CLUSTER = "cluster";

        // 计数

        private static final String IN_NUM = "in_num";
        private static final String OUT_NUM = "out_num";
        private static final String COUNT_CUM = "sum";
        private static final String DAY_IN = "this_day_in";
        private static final String DAY_OUT = "this_day_out";
        public static final String DEVICE_ID = "deviceid";
        public static final String DESC = "desc";

    }

    private int msgType;
    private int eventCount;
    /**
     * Stays null until parseJson runs; after a parse it is a list, possibly empty.
     */
    private List<AiSocketMessage> list;
    /**
     * Set only by a type-1 event; with several such events the last one in the array wins.
     */
    private FaceCount faceCount;

    public WebSocketResponse() {
    }

    /**
     * The timezone is not parsed from the JSON and must be supplied by the caller.
     */
    public void parseJson(JSONObject jsonObject, String timezone) throws Exception {
        msgType = jsonObject.optInt(Field.AI_MSG_TYPE);
        eventCount = jsonObject.optInt(Field.EVENT_COUNT);
        list = fromJsonArray(jsonObject.optJSONArray(Field.EVENT_LIST), timezone);
    }

    public static WebSocketResponse parseResponse(String responseString, String timezone) throws Exception {
        WebSocketResponse webSocketResponse = new WebSocketResponse();
        // An empty string returns an instance with msgType 0, eventCount 0 and a null list.
        if (!TextUtils.isEmpty(responseString)) {
            JSONObject dataObject = new JSONObject(responseString);
            webSocketResponse.parseJson(dataObject, timezone);
        }
        return webSocketResponse;
    }

    /**
     * The exception is ignored, so the result is indistinguishable from an empty response.
     */
    public static WebSocketResponse parseResponseError(Exception e) {
        WebSocketResponse webSocketResponse = new WebSocketResponse();
        return webSocketResponse;
    }

    /**
     * A null array gives an empty list. getJSONObject throws if an element is not an object, which
     * aborts the whole parse.
     */
    private List<AiSocketMessage> fromJsonArray(JSONArray jsonArray, String timezone) throws Exception {

        List<AiSocketMessage> aiSocketMessage = new ArrayList<AiSocketMessage>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                AiSocketMessage message = fromJsonData(jsonArray.getJSONObject(i), timezone);
                // Null results from type-1 or unknown events are skipped, so the list holds only
                // type-0 messages.
                if (message != null) {
                    aiSocketMessage.add(message);
                }
            }
        }
        return aiSocketMessage;
    }

    private AiSocketMessage fromJsonData(JSONObject jsonObject, String timezone) {
        // A missing event_type reads as 0, so such an entry is treated as a type-0 message.
        int eventType = jsonObject.optInt(Field.AI_EVENT_TYPE);

        AiSocketMessage aiSocketMessage = null;
        if (eventType == 0) {
            aiSocketMessage = new AiSocketMessage();
            String eventId = jsonObject.optString(Field.AI_EVENT_ID);
            int time = jsonObject.optInt(Field.AI_TIME);
            String deviceId = jsonObject.optString(Field.DEVICE_ID);
            String desc = jsonObject.optString(Field.DESC);
            String imgUrl = jsonObject.optString(Field.AI_IMAGE_URL);
            int expiretime = jsonObject.optInt(Field.AI_EXPIRETIME);

            //face
            if (jsonObject.optJSONObject(Field.FACE) != null) {
                JSONObject faceObject = jsonObject.optJSONObject(Field.FACE);
                String faceId = faceObject.optString(Field.FACE_ID);
                String imageUrl = faceObject.optString(Field.IMAGE_URL);
                String name = faceObject.optString(Field.NAME);
                String remark = faceObject.optString(Field.REMARK);
                int eventPush = faceObject.optInt(Field.EVENT_PUSH);
                int cluster = faceObject.optInt(Field.CLUSTER);

                FaceInfo faceInfo = new FaceInfo();
                faceInfo.setFaceId(faceId);
                faceInfo.setImageUrl(imageUrl);
                faceInfo.setName(name);
                faceInfo.setRemark(remark);
                faceInfo.setEvent_push(eventPush);
                faceInfo.setCluster(cluster);
                aiSocketMessage.setFaceInfo(faceInfo);
            }
            aiSocketMessage.setEventID(eventId);
            aiSocketMessage.setEventType(eventType);
            aiSocketMessage.setDeviceId(deviceId);
            aiSocketMessage.setDesc(desc);
            aiSocketMessage.setTime(time);
            aiSocketMessage.setImageUrl(imgUrl);
            aiSocketMessage.setExpiretime(expiretime);
            aiSocketMessage.setTimezone(timezone);

        } else if (eventType == 1) {
            FaceCount faceCount = new FaceCount();

            String eventId = jsonObject.optString(Field.AI_EVENT_ID);
            // The type is read again as a string for FaceCount, for example 1 becomes "1".
            String aieventType = jsonObject.optString(Field.AI_EVENT_TYPE);
            int time = jsonObject.optInt(Field.AI_TIME);
            String deviceId = jsonObject.optString(Field.DEVICE_ID);
            String desc = jsonObject.optString(Field.DESC);
            // has() separates a missing count from zero: a missing in_num gives -1, while an
            // explicit 0 stays 0.
            int in_num = jsonObject.has(Field.IN_NUM) ? jsonObject.optInt(Field.IN_NUM) : -1;
            int out_num = jsonObject.has(Field.OUT_NUM) ? jsonObject.optInt(Field.OUT_NUM) : -1;
            // Without a "sum" object no SumCount is set on the FaceCount.
            if (jsonObject.optJSONObject(Field.COUNT_CUM) != null) {
                JSONObject sumObject = jsonObject.optJSONObject(Field.COUNT_CUM);
                int dayIn = sumObject.optInt(Field.DAY_IN);
                int dayOut = sumObject.optInt(Field.DAY_OUT);

                // SumCount is an inner class, so it is created through the owning faceCount
                // instance.
                FaceCount.SumCount sumCount = faceCount.new SumCount(dayIn, dayOut);
                faceCount.setSumCount(sumCount);
            }
            faceCount.setEventId(eventId);
            faceCount.setEventType(aieventType);
            faceCount.setTime(time);
            faceCount.setDeviceId(deviceId);
            faceCount.setDesc(desc);
            faceCount.setInNum(in_num);
            faceCount.setOutNum(out_num);
            // The count is kept on this response rather than returned, and the method still
            // returns null for this type.
            this.faceCount = faceCount;
        }
        return aiSocketMessage;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public List<AiSocketMessage> getList() {
        return list;
    }

    public void setList(List<AiSocketMessage> list) {
        this.list = list;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public FaceCount getFaceCount() {
        return faceCount;
    }

    public void setFaceCount(FaceCount faceCount) {
        this.faceCount = faceCount;
    }
}
