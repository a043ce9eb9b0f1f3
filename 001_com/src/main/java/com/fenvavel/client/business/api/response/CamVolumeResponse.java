/*
 * Builds a Volume from a reply, deriving an on/off flag plus talk and media levels from three
 * optional keys.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.Volume;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response：查询设备音量
 */
public class CamVolumeResponse extends Response {

    private Volume volume;

    public static CamVolumeResponse parseResponse(String data) throws JSONException {
        CamVolumeResponse response = new CamVolumeResponse();
        if (!TextUtils.isEmpty(data)) {
            response.parseJson(new JSONObject(data));
        }
        return response;
    }

    public static CamVolumeResponse parseResponseError(Exception ex) {
        CamVolumeResponse response = new CamVolumeResponse();
        response.parseError(ex);
        return response;
    }

    @Override
    protected void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);

        // A new Volume is created on each parse, so getVolume returns null only when parsing never
        // ran.
        volume = new Volume();
        int isOpen = jsonobj.optInt("volume");
        //返回通话或媒体音量时，或音量大于0时视为开启
        boolean support = jsonobj.has("volume_talk") || jsonobj.has("volume_media");
        // For example, {"volume":0,"volume_talk":5} gives 1 because a talk key exists, while
        // {"volume":0} alone gives 0. Missing levels become 0 via optInt.
        volume.setVolume((support || isOpen > 0) ? 1 : 0);
        volume.setVolumeTalk(jsonobj.optInt("volume_talk"));
        volume.setVolumeMedia(jsonobj.optInt("volume_media"));
    }


    public Volume getVolume() {
        return volume;
    }
}
