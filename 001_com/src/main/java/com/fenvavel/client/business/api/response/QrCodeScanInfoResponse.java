/*
 * Parses the result of a QR code scan into a QrCodeScanInfo, passing the caller's device id to
 * QrCodeScanInfoConverter together with the JSON.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.QrCodeScanInfoConverter;
import com.fenvavel.client.model.QrCodeScanInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeScanInfoResponse extends Response {

	/**
	 * Null when the json is empty or the instance came from parseResponseError.
	 */
	private QrCodeScanInfo qrCodeScanInfo;


	/**
	 * This is an overload, not an override of the one-argument parseJson, so it runs only when
	 * called with a device id, as parseResponse does.
	 */
	protected void parseJson(JSONObject obj,String deviceId) throws JSONException {
		super.parseJson(obj);
		qrCodeScanInfo = QrCodeScanInfoConverter.fromJson(obj,deviceId);
	}

	public static QrCodeScanInfoResponse parseResponse(String json,String deviceId) throws JSONException {
		QrCodeScanInfoResponse response = new QrCodeScanInfoResponse();
		if (!TextUtils.isEmpty(json)) {
			JSONObject object = new JSONObject(json);
			response.parseJson(object,deviceId);
		}
		return response;
	}

	public static QrCodeScanInfoResponse parseResponseError(Exception err) {
		QrCodeScanInfoResponse response = new QrCodeScanInfoResponse();
		response.parseError(err);
		return response;
	}

	public QrCodeScanInfo getQrCodeScanInfo() {
		return qrCodeScanInfo;
	}


}
