/*
 * Parses the account reply into an Account plus three separate connect fields. Only a non-empty
 * body reaches parseJson, which first lets the base class mark success and read "type". It then
 * fills the account from flat keys and the connect fields from the nested "connect" object. An
 * error reply skips all of this, so account stays null.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account, and its optional third-party (WeChat) connection
 * "connect" {name, type, status (1 = connected)}.
 */
public class AccountResponse extends Response {

    private Account account;
    /**
     * These three fields stay null, null and 0 when the reply has no "connect" object. A status of
     * 0 therefore cannot tell "not connected" apart from "absent".
     */
    private String connectName;
    private String connectType;
    private int connectStatus;

    public static AccountResponse parseResponse(String json) throws JSONException {
        AccountResponse response = new AccountResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static AccountResponse parseResponseError(Exception e) {
        AccountResponse response = new AccountResponse();
        response.parseError(e);
        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        // A new Account is built on every parse, so the account read here replaces any earlier one
        // rather than merging into it.
        account = new Account();
        account.setUid(json.optString("uid"));
        account.setAccessToken(json.optString("access_token"));
        account.setRefreshToken(json.optString("refresh_token"));
        account.setUname(json.optString("uname"));
        account.setAvatar(json.optString("avatar"));
        account.setEmail(json.optString("email"));
        account.setEmailstatus(json.optInt("emailstatus"));
        account.setMobile(json.optString("mobile"));
        account.setMobilestatus(json.optInt("mobilestatus"));
        account.setPwdStatus(json.optInt("pwd_status"));
        account.setCompany(json.optInt("company"));
        account.setBaiduUid(json.optString("baidu_uid"));
        account.setBaiduUName(json.optString("baidu_uname"));
        account.setBaiduAccessToken(json.optString("baidu_access_token"));
        JSONObject connect = json.optJSONObject("connect");
        // optJSONObject gives null for a missing or non-object "connect", and in that case the
        // three connect fields keep their previous values.
        if (connect != null) {
            connectName = connect.optString("name");
            connectType = connect.optString("type");
            connectStatus = connect.optInt("status");
        }
    }

    public Account getAccount() {
        return account;
    }

    public String getConnectName() {
        return connectName;
    }

    public String getConnectType() {
        return connectType;
    }

    public int getConnectStatus() {
        return connectStatus;
    }
}
