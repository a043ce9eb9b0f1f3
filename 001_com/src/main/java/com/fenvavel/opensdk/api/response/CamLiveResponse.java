/*
 * Response that wraps live-stream details. After the common error fields are read, CamLiveParser
 * turns the same JSON object into a CamLive. getPlayId then uses that object to pick which
 * identifier to return.
 */
package com.fenvavel.opensdk.api.response;

import android.text.TextUtils;

import com.fenvavel.opensdk.api.model.CamLive;

import org.json.JSONException;
import org.json.JSONObject;

public class CamLiveResponse extends BaseResponse {

    private com.fenvavel.opensdk.api.model.CamLive camLive;

    public static CamLiveResponse fromJson(String json) throws JSONException {
        CamLiveResponse msg = new CamLiveResponse();
        if (!TextUtils.isEmpty(json)) {
            JSONObject jo = new JSONObject(json);
            msg.parseBody(jo);
        }
        return msg;
    }

    public static CamLiveResponse fromError(Exception e) {
        CamLiveResponse msg = new CamLiveResponse();
        msg.setException(e);
        return msg;
    }

    @Override
    public void parseBody(JSONObject json) throws JSONException {
        super.parseBody(json);
        camLive = com.fenvavel.opensdk.api.parser.CamLiveParser.parseCamLive(json);
    }

    public CamLive getCamLive() {
        return camLive;
    }

    /**
     * Returns "" unless a CamLive exists with data type 0. In that case connect type 2 selects the
     * connect cid, and any other connect type selects the stream id.
     */
    public String getPlayId() {
        String playId = "";
        if (null != camLive && camLive.getDataType() == 0) {
            playId = camLive.getConnectType() == 2 ? camLive.getConnectCid() : camLive.getStreamId();
        }
        return playId;
    }
}
