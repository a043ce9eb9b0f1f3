package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.Email;

import org.json.JSONObject;

/**
 * Reads a camera's alarm e-mail settings.
 */
public class CamEmailConverter {

    public static Email fromJson(JSONObject json) {
        return new Email();
    }
}
