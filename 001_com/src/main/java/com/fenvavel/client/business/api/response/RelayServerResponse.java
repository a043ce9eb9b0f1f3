/*
 * Parses the relay reply into a RelayServer holding the token and an array of server addresses.
 * After the base class records success and type, the "server_list" array is copied element by
 * element into a plain String array.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.RelayServer;

import org.json.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The relay servers to connect to (server_list) and the token for them.
 */
public class RelayServerResponse extends Response {

    private RelayServer relayServer;

    public static RelayServerResponse parseResponse(String json) throws JSONException {
        RelayServerResponse response = new RelayServerResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static RelayServerResponse parseResponseError(Exception e) {
        RelayServerResponse response = new RelayServerResponse();
        response.parseError(e);
        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        relayServer = new RelayServer();
        relayServer.setToken(json.optString("token"));
        JSONArray array = json.optJSONArray("server_list");
        // A missing "server_list" gives a zero-length array. setServer_list still receives an
        // array, and the loop runs zero times.
        String[] servers = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < servers.length; i++) {
            // getString returns a non-string element as text, so the number 8080 becomes "8080".
            servers[i] = array.getString(i);
        }
        relayServer.setServer_list(servers);
    }

    public RelayServer getRelayServer() {
        return relayServer;
    }
}
