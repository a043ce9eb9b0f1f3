/*
 * Reads and writes the AI settings for a device. parseJson runs the base Response parsing, copies
 * all twenty keys named in Field into a new AiSetInfo, fills in two defaults, and stores the
 * result in info. formatJson goes the other way: it builds an update request from an edited
 * AiSetInfo. It picks which service keys to send from the isApp code and adds each tuning value
 * only when it differs from the earlier settings in oldInfo.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.AiSetInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AiSetInfoResponse extends Response {

    private AiSetInfo info;

    /**
     * Null or empty text returns an instance whose info is still null, so callers must check
     * getInfo before use.
     */
    public static AiSetInfoResponse parseResponse(String json)
            throws JSONException {
        AiSetInfoResponse aiSetInfoResponse = new AiSetInfoResponse();

        if (!TextUtils.isEmpty(json)) {
            aiSetInfoResponse.parseJson(new JSONObject(json));
        }

        return aiSetInfoResponse;
    }

    public static AiSetInfoResponse parseResponseError(Exception e) {
        AiSetInfoResponse aiSetInfoResponse = new AiSetInfoResponse();
        aiSetInfoResponse.parseError(e);

        return aiSetInfoResponse;
    }


    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        // Missing keys fall back to org.json defaults, 0 for the numeric settings. Ports are read
        // as strings even when the server sends numbers, because optString converts them.
        String aiUploadPort = json.optString(Field.AI_UPLOAD_PORT);
        String aiUploadHost = json.optString(Field.AI_UPLOAD_HOST);
        String aiFacePort = json.optString(Field.AI_FACE_PORT);
        String aiFaceHost = json.optString(Field.AI_FACE_HOST);
        String aiApiKey = json.optString(Field.AI_API_KEY);
        String aiSecretKey = json.optString(Field.AI_SECRET_KEY);
        int aiFaceOri = json.optInt(Field.AI_FACE_ORI);
        int aiFacePps = json.optInt(Field.AI_FACE_PPS);
        int aiFacePosition = json.optInt(Field.AI_FACE_POSITION);
        int aiFaceFrame = json.optInt(Field.AI_FACE_FRAME);
        int aiFaceMinWidth = json.optInt(Field.AI_FACE_MIN_WIDTH);
        int aiFaceMinHeight = json.optInt(Field.AI_FACE_MIN_HEIGHT);
        int aiFaceReliability = json.optInt(Field.AI_FACE_RELIABILITY);
        int aiFaceRetention = json.optInt(Field.AI_FACE_RETENTION);
        String aiFaceGroupId = json.optString(Field.AI_FACE_GROUP_ID);
        int aiFaceGroupType = json.optInt(Field.AI_FACE_GROUP_TYPE);
        int aiLan = json.optInt(Field.AI_LAN);
        int aiFaceType = json.optInt(Field.AI_FACE_TYPE);
        String aiDetectZone = json.optString(Field.AI_FACE_DETECT_ZONE);
        int aiFaceStorage = json.optInt(Field.AI_FACE_STORAGE);

        AiSetInfo aiSetInfo = new AiSetInfo();
        aiSetInfo.setAiUploadPort(aiUploadPort);
        aiSetInfo.setAiUploadHost(aiUploadHost);
        aiSetInfo.setAiFacePort(aiFacePort);
        aiSetInfo.setAiFaceHost(aiFaceHost);
        aiSetInfo.setAiApiKey(aiApiKey);
        aiSetInfo.setAiSecretKey(aiSecretKey);
        aiSetInfo.setAiFaceOri(aiFaceOri);
        // A pps of 0, whether sent or missing, becomes 3, so a reply without ai_face_pps yields 3
        // while a sent 5 stays 5.
        aiSetInfo.setAiFacePps(aiFacePps == 0 ? 3 : aiFacePps);
        aiSetInfo.setAiFacePosition(aiFacePosition);
        aiSetInfo.setAiFaceFrame(aiFaceFrame);
        aiSetInfo.setAiFaceMinWidth(aiFaceMinWidth);
        aiSetInfo.setAiFaceMinHeight(aiFaceMinHeight);
        // Likewise a reliability of 0 becomes 50, and a sent 80 stays 80. When oldInfo came from
        // this parser, formatJson therefore compares against 3 and 50, not 0.
        aiSetInfo.setAiFaceReliability(aiFaceReliability == 0 ?50 : aiFaceReliability);
        aiSetInfo.setAiFaceRetention(aiFaceRetention);
        aiSetInfo.setAiFaceGroupId(aiFaceGroupId);
        aiSetInfo.setAiFaceGroupType(aiFaceGroupType);
        aiSetInfo.setAiLan(aiLan);
        aiSetInfo.setAiFaceType(aiFaceType);
        // Detect zone and storage are read here, but formatJson never writes them.
        aiSetInfo.setAiDetectZone(aiDetectZone);
        aiSetInfo.setAiStorage(aiFaceStorage);
        info = aiSetInfo;

    }

    public AiSetInfo getInfo() {
        return info;
    }

    public void setInfo(AiSetInfo info) {
        this.info = info;
    }

    /**
     * 生成设置参数的JSON：isApp为0/1/2时附带识别服务参数，为3/4时附带上传服务参数，
     * 为-1时不附带；其余参数仅在与oldInfo不同时写入。
     * @param oldInfo
     * @param info
     * @param isApp
     * @return
     */
    public static String formatJson(AiSetInfo oldInfo, AiSetInfo info, int isApp){
        // oldInfo must be non-null whenever info is, since every comparison below reads it.
        if (info == null){
            return "";
        } else {
            JSONObject json = new JSONObject();
            try {
                // isApp -1 skips every service key, including ai_face_type. Any other value sends
                // ai_face_type, and values outside 0 to 4 send only that. For example, isApp 3
                // sends ai_face_type, ai_upload_host and ai_upload_port, but no face host, keys or
                // group.
                if (isApp != -1) {
                    json.put(Field.AI_FACE_TYPE, info.getAiFaceType());
                    // Codes 0 to 2 send the recognition endpoint, group and both keys in full,
                    // whether or not they changed.
                    if (isApp == 0|| isApp == 1 || isApp ==2) {
                        json.put(Field.AI_FACE_HOST, info.getAiFaceHost());
                        json.put(Field.AI_FACE_PORT, info.getAiFacePort());
                        json.put(Field.AI_FACE_GROUP_ID, info.getAiFaceGroupId());
                        json.put(Field.AI_FACE_GROUP_TYPE, info.getAiFaceGroupType());
                        json.put(Field.AI_API_KEY, info.getAiApiKey());
                        json.put(Field.AI_SECRET_KEY, info.getAiSecretKey());
                    } else if (isApp == 3 || isApp == 4){
                        json.put(Field.AI_UPLOAD_HOST, info.getAiUploadHost());
                        json.put(Field.AI_UPLOAD_PORT, info.getAiUploadPort());
                    }
                }
                // Example: oldInfo pps 3 and info pps 5 adds ai_face_pps 5, while equal values add
                // nothing. Passing an unchanged copy therefore yields only the service keys.
                if (oldInfo.getAiFaceOri() != info.getAiFaceOri()) {
                    json.put(Field.AI_FACE_ORI, info.getAiFaceOri());
                }
                if (oldInfo.getAiFacePps() != info.getAiFacePps()) {
                    json.put(Field.AI_FACE_PPS, info.getAiFacePps());
                }
                if (oldInfo.getAiFacePosition() != info.getAiFacePosition()) {
                    json.put(Field.AI_FACE_POSITION, info.getAiFacePosition());
                }
                if (oldInfo.getAiFaceFrame() != info.getAiFaceFrame()) {
                    json.put(Field.AI_FACE_FRAME, info.getAiFaceFrame());
                }
                if (oldInfo.getAiFaceMinWidth() != info.getAiFaceMinWidth()) {
                    json.put(Field.AI_FACE_MIN_WIDTH, info.getAiFaceMinWidth());
                }
                if (oldInfo.getAiFaceMinHeight() != info.getAiFaceMinHeight()) {
                    json.put(Field.AI_FACE_MIN_HEIGHT, info.getAiFaceMinHeight());
                }
                if (oldInfo.getAiFaceReliability() != info.getAiFaceReliability()) {
                    json.put(Field.AI_FACE_RELIABILITY, info.getAiFaceReliability());
                }
                if (oldInfo.getAiFaceRetention() != info.getAiFaceRetention()) {
                    json.put(Field.AI_FACE_RETENTION, info.getAiFaceRetention());
                }
                if (oldInfo.getAiLan() != info.getAiLan()) {
                    json.put(Field.AI_LAN, info.getAiLan());
                }
            } catch (JSONException e) {
                // A failing put is printed and not rethrown, so the returned string holds whatever
                // keys were added before it.
                e.printStackTrace();
            }
            return json.toString();
        }
    }


    /**
     * parseJson and formatJson share these key names, so renaming one changes both the parsed
     * reply and the update request.
     */
    public class Field {
        public static final String AI_API_KEY        = "ai_api_key";
        public static final String AI_FACE_DETECT_ZONE     = "ai_face_detect_zone";
        public static final String AI_FACE_FRAME        = "ai_face_frame";
        public static final String AI_FACE_GROUP_ID     = "ai_face_group_id";
        public static final String AI_FACE_GROUP_TYPE   = "ai_face_group_type";
        public static final String AI_FACE_HOST         = "ai_face_host";
        public static final String AI_FACE_MIN_HEIGHT   = "ai_face_min_height";
        public static final String AI_FACE_MIN_WIDTH    = "ai_face_min_width";
        public static final String AI_FACE_ORI          = "ai_face_ori";
        public static final String AI_FACE_PORT         = "ai_face_port";
        public static final String AI_FACE_POSITION     = "ai_face_position";
        public static final String AI_FACE_PPS          = "ai_face_pps";
        public static final String AI_FACE_RELIABILITY  = "ai_face_reliability";
        public static final String AI_FACE_RETENTION    = "ai_face_retention";
        public static final String AI_FACE_STORAGE      = "ai_face_storage";

        public static final String AI_FACE_TYPE         = "ai_face_type";       //0百度 1天翼 2腾讯,3阿里,4天翼对象存储
        public static final String AI_LAN               = "ai_lan";
        public static final String AI_SECRET_KEY        = "ai_secret_key";
        public static final String AI_UPLOAD_HOST       = "ai_upload_host";
        public static final String AI_UPLOAD_PORT       = "ai_upload_port";


    }

}
