/*
 * Parses a QR code lookup response into a QrCodeInfo after the common error fields and keeps it
 * for getQrCodeInfo. The optional "firmware" and "model" keys drive the two capability flags.
 */
package com.fenvavel.opensdk.api.response;

import android.text.TextUtils;

import com.fenvavel.opensdk.api.model.QrCodeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeResponse extends BaseResponse {
	QrCodeInfo qrCodeInfo;

	public static QrCodeResponse fromJson(String json) throws JSONException {
		QrCodeResponse msg = new QrCodeResponse();
		if (!TextUtils.isEmpty(json)) {
			JSONObject jo = new JSONObject(json);
			msg.parseBody(jo);
		}
		return msg;
	}

	public static QrCodeResponse fromError (Exception e) {
		QrCodeResponse msg = new QrCodeResponse();
		msg.setException(e);
		return msg;
	}

	@Override
	public void parseBody(JSONObject json) throws JSONException {
		super.parseBody(json);
		String deviceid = json.optString("deviceid");
		int platfrom = json.optInt("platform");
		int cloud = json.optInt("cloud");
		QrCodeInfo qrCodeInfo = new QrCodeInfo();
		qrCodeInfo.setDeviceId(deviceid);
		qrCodeInfo.setPlatfrom(platfrom);
		qrCodeInfo.setCloud(cloud);

		// With a firmware value the support flag is true only above 7125043, so 7125043 gives
		// false and 7125044 gives true. With no firmware key the flag is true and firmware stays
		// 0.
		if (json.has("firmware")) {
			int firmware = json.optInt("firmware");
			qrCodeInfo.setFirmware(firmware);
			qrCodeInfo.setSupportFirmware(firmware > 7125043);
		} else {
			qrCodeInfo.setSupportFirmware(true);
		}
		// The key's presence alone sets the flag, whatever its value.
		if (json.has("model")) {
			qrCodeInfo.setAIH2(true);
		}

		setQrCodeInfo(qrCodeInfo);
	}

	public QrCodeInfo getQrCodeInfo() {
		return qrCodeInfo;
	}

	public void setQrCodeInfo(QrCodeInfo qrCodeInfo) {
		this.qrCodeInfo = qrCodeInfo;
	}
}
