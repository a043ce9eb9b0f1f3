/*
 * Builds a QrCodeScanInfo from the JSON returned for a scanned QR code. It copies the six keys
 * listed in Field and attaches the scanned code string passed in by the caller.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.QrCodeScanInfo;

import org.json.JSONObject;

public class QrCodeScanInfoConverter {
	
	public static QrCodeScanInfo fromJson(JSONObject j, String code) {
	    QrCodeScanInfo info = new QrCodeScanInfo();
	    info.setClient_id(j.optString(QrCodeScanInfoConverter.Field.CLIENTID));
	    info.setTitle(j.optString(QrCodeScanInfoConverter.Field.TITLE));
	    info.setPlatform(j.optInt(QrCodeScanInfoConverter.Field.PLATFORM));
	    info.setHardware(j.optInt(QrCodeScanInfoConverter.Field.HARDWARE));
	    info.setHardwareId(j.optString(QrCodeScanInfoConverter.Field.HARDWARE_ID));
	    info.setScope(j.optString(QrCodeScanInfoConverter.Field.SCOPE));
	    // The code does not come from the JSON; it is the caller's argument, stored unchanged.
	    info.setCode(code);
		return info;
	}
	
	class Field {
		public static final String TITLE = "title";
		static final String CLIENTID = "client_id";
		static final String PLATFORM = "platform";
		static final String HARDWARE = "hardware";
		static final String HARDWARE_ID = "hardware_id";
		static final String SCOPE = "scope";
	}
}
