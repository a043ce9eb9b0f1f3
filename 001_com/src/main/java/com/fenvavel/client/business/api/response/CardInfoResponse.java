/*
 * Turns a JSON reply into a CardInfoResponse whose CardInforResult comes from CardInfoConverter
 * after the inherited parsing has run. parseResponseError builds the response from an exception
 * instead.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CardInfoConverter;
import com.fenvavel.opensdk.lan.model.CardInforResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfoResponse extends Response {
	private CardInforResult cardInfo;

	public static CardInfoResponse parseResponse(String strJson) throws JSONException {
		CardInfoResponse response = new CardInfoResponse();
		// If the text is null or empty, nothing is parsed and getCamInfo returns null. Text that
		// is not a JSON object throws JSONException.
		if (!TextUtils.isEmpty(strJson)) {
			response.parseJson(new JSONObject(strJson));
		}
		return response;
	}
	
	public static CardInfoResponse parseResponseError(Exception e) {
		CardInfoResponse response = new CardInfoResponse();
		response.parseError(e);
		return response;
	}
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		cardInfo = CardInfoConverter.fromJson(json);
	}
	/**
	 * Returns the card result, even though the getter's name says cam info.
	 */
	public CardInforResult getCamInfo() {
		return cardInfo;
	}

	public void setCamInfo(CardInforResult cardInfo) {
		this.cardInfo = cardInfo;
	}
}
