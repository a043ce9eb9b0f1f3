/*
 * Base for request bodies that serialize themselves into a JSON object.
 */
package com.fenvavel.client.business.api.request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Request { 
	public abstract JSONObject toJson() throws JSONException;
}
