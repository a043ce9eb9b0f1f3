/*
 * Reads AI feature settings from one JSON object into an AlarmFaceInfo. The "ai" key becomes a
 * boolean, and the three feature values are passed through as raw strings.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.AlarmFaceInfo;

import org.json.JSONObject;

public class AlarmFaceConverter {

    class Field {
        private static final String AI = "ai";
        private static final String AI_FACE_DETECT = "ai_face_detect";
        private static final String AI_FACE_BLUR = "ai_face_blur";
        private static final String AI_BODY_COUNT= "ai_body_count";
    }

    public static AlarmFaceInfo formJson(JSONObject jsonObject){
        // optString returns "" for a missing key, so the equals call below cannot hit null.
        // Support is true only for exactly "1", while "0", "true" or an absent key all give false.
        String ai = jsonObject.optString(Field.AI);
        String ai_face_detect = jsonObject.optString(Field.AI_FACE_DETECT);
        String ai_face_blur = jsonObject.optString(Field.AI_FACE_BLUR);
        String ai_body_count = jsonObject.optString(Field.AI_BODY_COUNT);

        AlarmFaceInfo alarmFaceInfo = new AlarmFaceInfo();
        alarmFaceInfo.setSupportAi(ai.equals("1") ? true : false);
        alarmFaceInfo.setAiFaceDiscern(ai_face_detect);
        alarmFaceInfo.setAiFaceMark(ai_face_blur);
        alarmFaceInfo.setAiFaceCoordinate(ai_body_count);

        return alarmFaceInfo;
    }
}
