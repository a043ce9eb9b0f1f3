/*
 * Maps camera objects onto CamLive, or onto PlayHistory for the watch-history list. Both paths
 * share the generic fill method, which copies every known key and returns the same object typed as
 * the caller's class. fromJsonPlayHistory therefore only has to add the lastupdate field on top.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.PlayHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a camera object of the device API (the keys of AiDeviceInfoConverter plus the owner,
 * share and location keys of a shared camera).
 */
public class CamLiveConverter {

    public static CamLive fromJson(JSONObject json) {
        return fill(new CamLive(), json);
    }

    /**
     * Watched public cameras with the time of the last view ("lastupdate", seconds).
     */
    public static List<PlayHistory> fromJsonPlayHistory(JSONArray array) throws JSONException {
        // A null array, which optJSONArray gives for a missing key, yields an empty list. A
        // non-object element throws JSONException and loses the entries read so far.
        List<PlayHistory> list = new ArrayList<PlayHistory>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                PlayHistory history = fill(new PlayHistory(), json);
                // optLong keeps values past the int range, and a missing key gives 0.
                history.setLastUpdate(json.optLong("lastupdate"));
                list.add(history);
            }
        }
        return list;
    }

    /**
     * The type parameter lets one mapper serve both CamLive and PlayHistory without a cast, and
     * the caller gets back the very instance it passed in. In this mapping "cid" fills the
     * category id, while "uid", "username" and "avatar" fill the owner fields.
     */
    private static <T extends CamLive> T fill(T live, JSONObject json) {
        live.setDeviceId(json.optString("deviceid"));
        live.setDescription(json.optString("description"));
        live.setStatus(json.optInt("status"));
        live.setThumbnail(json.optString("thumbnail"));
        live.setDataType(json.optInt("data_type"));
        live.setConnectType(json.optInt("connect_type"));
        live.setConnectCid(json.optString("connect_cid"));
        live.setStreamId(json.optString("stream_id"));
        live.setTimezone(json.optString("timezone"));
        live.setShareId(json.optString("shareid"));
        live.setUk(json.optString("uk"));
        live.setShareType(json.optInt("share"));
        live.setReportStatus(json.optInt("report_status"));
        live.setShareEndTime(json.optLong("share_end_time"));
        live.setShareExpiresIn(json.optInt("share_expires_in"));
        live.setShareNeedPassword(json.optInt("need_password"));
        live.setCvrType(json.optInt("cvr_type"));
        live.setCvrDay(json.optInt("cvr_day"));
        live.setCvrEndTime(json.optLong("cvr_end_time"));
        live.setDeviceType(json.optInt("device_type"));
        live.setCategoryId(json.optString("cid"));
        live.setIntro(json.optString("intro"));
        live.setOwnerUid(json.optString("uid"));
        live.setOwnerName(json.optString("username"));
        live.setAvator(json.optString("avatar"));
        live.setPersonNum(json.optInt("viewnum"));
        // approvenum and commentnum are stored as text through optString while viewnum is an int.
        // A numeric JSON value such as 12 therefore comes back as "12".
        live.setGoodNum(json.optString("approvenum"));
        live.setCommentNum(json.optString("commentnum"));
        live.setGrantNum(json.optInt("grantnum"));
        live.setStoreStatus(json.optInt("store"));
        live.setNeedupdate(json.optInt("need_upgrade"));
        live.setForceUpgrade(json.optInt("force_upgrade"));
        live.setPano(json.optInt("pano"));
        live.setPanoramaConfig(json.optString("pano_config"));
        live.setShowLocation(json.optInt("showlocation"));
        // When a location object is present, the raw object is kept as text in locationJson and
        // its "name" becomes the display location. Otherwise both stay unset.
        JSONObject location = json.optJSONObject("location");
        if (location != null) {
            live.setLocationJson(location.toString());
            live.setLocation(location.optString("name"));
        }
        return live;
    }
}
