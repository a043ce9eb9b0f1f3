/*
 * Base for API responses that holds the error code, message, request id and response type, which
 * subclasses read through parseBody before their own fields.
 */
package com.fenvavel.opensdk.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
	private int statusCode;

	private int errorCode; /* API错误码 */
	private String errorMsg; /* API错误描述 */
	private long requestId;
	private int responseType; /* 请求类型 */

	public boolean isGeneralError() {
		return errorCode == 1;
	}

	protected void setException(Exception e) {
	}

	protected void parseBody(JSONObject json) throws JSONException {
		// A missing "error_code" defaults to 1, which isGeneralError treats as a general error, so
		// {"error_msg":"x"} parses with errorCode 1.
		errorCode = json.optInt("error_code", 1);
		errorMsg = json.optString("error_msg");
		requestId = json.optLong("request_id");
		responseType = json.optInt("type");
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
