/*
 * Wraps a JSON reply as a CloudPlatResponse. CloudPlatConverter builds the CloudPlat from the
 * whole object after the inherited parsing. parseResponseError covers failed calls.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CloudPlatConverter;
import com.fenvavel.client.model.CloudPlat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *@描述：平台响应
 */
public class CloudPlatResponse extends Response{
private CloudPlat cloudPlat;
	
	
	public static CloudPlatResponse parseResponse(String strJson) throws JSONException {
		CloudPlatResponse response = new CloudPlatResponse();
		// Null or empty text leaves cloudPlat null. Bad JSON throws JSONException.
		if (!TextUtils.isEmpty(strJson)) {
			response.parseJson(new JSONObject(strJson));
		}
		return response;
	}

	public static CloudPlatResponse parseResponseError(Exception e) {
		CloudPlatResponse response = new CloudPlatResponse();
		response.parseError(e);
		return response;
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		cloudPlat = CloudPlatConverter.fromJson(json);
	}
	
	public CloudPlat getCloudPlat() {
		return cloudPlat;
	}

	public void setCloudPlat(CloudPlat cloudPlat) {
		this.cloudPlat = cloudPlat;

	}
	
}
