/*
 * Maps an app version JSON object onto an AppVersion, reading each key once and setting it on a
 * new instance.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.AppVersion;

import org.json.JSONObject;

public class AppVersionConverter {

    class Field {
        public static final String VERSION      = "version";
        public static final String BUILD        = "build";
        public static final String TYPE         = "type";
        public static final String URL          = "url";
        public static final String FORCEUPDATE  = "forceupdate";
        public static final String DESCRIPTION  = "description";
    }

    public static AppVersion fromJson(JSONObject jsonObject) {
        String version = jsonObject.optString(Field.VERSION);
        String build = jsonObject.optString(Field.BUILD);
        String type = jsonObject.optString(Field.TYPE);
        String url = jsonObject.optString(Field.URL);
        // forceupdate is the only numeric field, and a missing or non-numeric value reads as 0.
        // The other fields read as "" when absent.
        int forceupdate = jsonObject.optInt(Field.FORCEUPDATE);
        String description = jsonObject.optString(Field.DESCRIPTION);

        AppVersion appVersion = new AppVersion();
        appVersion.setVersion(version);
        appVersion.setBuild(build);
        appVersion.setType(type);
        appVersion.setUrl(url);
        appVersion.setForceUpdate(forceupdate);
        appVersion.setDescription(description);

        return appVersion;
    }
}
