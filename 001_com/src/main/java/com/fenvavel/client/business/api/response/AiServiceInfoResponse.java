/*
 * Parses a reply describing one AI service. After the base Response reads its fields,
 * AiServiceConverter converts the entire top-level object into an AiService. parseResponse and
 * parseResponseError give callers the same type for a parsed body or a caught exception.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.AiServiceConverter;
import com.fenvavel.client.model.constant.AiService;

import org.json.JSONException;
import org.json.JSONObject;

public class AiServiceInfoResponse  extends Response {

    private AiService aiService;


    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);

        aiService = AiServiceConverter.fromJson(json);

    }

    /**
     * Null or empty text leaves aiService null, and malformed text throws JSONException.
     */
    public static AiServiceInfoResponse parseResponse(String json)
            throws JSONException {
        AiServiceInfoResponse serviceInfoResponse = new AiServiceInfoResponse();

        if (!TextUtils.isEmpty(json)) {
            serviceInfoResponse.parseJson(new JSONObject(json));
        }

        return serviceInfoResponse;
    }

    public static AiServiceInfoResponse parseResponseError(Exception e) {
        AiServiceInfoResponse serviceResponse = new AiServiceInfoResponse();
        serviceResponse.parseError(e);

        return serviceResponse;
    }

    public AiService getAiService() {
        return aiService;
    }

    public void setAiService(AiService aiService) {
        this.aiService = aiService;
    }
}
