/*
 * Turns a JSON response string into a SnapShot holding a device id, sid and url, after the base
 * Response parses its own fields. parseResponse parses only a non-empty string and returns the
 * instance either way; parseResponseError passes the exception to the inherited parseError.
 * Because the constructor creates the SnapShot, callers get a non-null model even from an empty or
 * error response.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.SnapShot;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapShotResponse extends Response implements Serializable {


    /**
     * Keys read by parseJson.
     */
    class Field {
        public static final String URL = "url";
        public static final String SID = "sid";
        public static final String DEVICEID = "deviceid";
    }

    private SnapShot snapShot;

    public SnapShotResponse() {
        super();
        snapShot = new SnapShot();
    }

    public static SnapShotResponse parseResponse(String responseString) throws JSONException {
        SnapShotResponse snapShotResponse = new SnapShotResponse();
        // An empty string yields a response whose SnapShot keeps its default values.
        if(!TextUtils.isEmpty(responseString)) {
            JSONObject dataObject = new JSONObject(responseString);
            snapShotResponse.parseJson(dataObject);
        }
        return snapShotResponse;
    }

    public static SnapShotResponse parseResponseError(Exception e) {
        SnapShotResponse snapShotResponse = new SnapShotResponse();
        snapShotResponse.parseError(e);
        return snapShotResponse;
    }

    @Override
    public void parseJson(JSONObject jsonObject) throws JSONException {
        // Missing keys do not fail; optString stores "" for each absent field.
        super.parseJson(jsonObject);
        snapShot.setDeviceId(jsonObject.optString(Field.DEVICEID));
        snapShot.setSid(jsonObject.optString(Field.SID));
        snapShot.setUrl(jsonObject.optString(Field.URL));
    }

    public SnapShot getSnapShot() {
        return snapShot;
    }

    public void setSnapShot(SnapShot snapShot) {
        this.snapShot = snapShot;
    }

    @Override
    public String toString() {
        return "SnapShotResponse{" +
                "snapShot=" + snapShot +
                '}';
    }
}
