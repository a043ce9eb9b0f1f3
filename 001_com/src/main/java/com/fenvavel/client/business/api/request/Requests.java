/*
 * Base for request payloads that serialize themselves as a JSON array.
 */
package com.fenvavel.client.business.api.request;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class Requests {
	public abstract JSONArray toJson() throws JSONException;
}
