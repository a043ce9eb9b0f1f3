// Stand-in for the Frontia SDK's REST command: posts the command's keys as a form (with the api key
// and the requester) to the service URL, and reads the JSON reply or its error_code/error_msg.
package com.baidu.frontia.base.impl;

import com.baidu.frontia.base.httpclient.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FrontiaCmd {
	private final String mUrl;
	private final String mApiKey;
	private String mRequester;

	public FrontiaCmd(String url, String apiKey) {
		mUrl = url;
		mApiKey = apiKey;
	}

	public void setRequesOwner(String requester) {
		mRequester = requester;
	}

	public CmdResult exec(JSONObject cmd) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("apikey", mApiKey));
		if (mRequester != null) {
			form.add(new BasicNameValuePair("requester", mRequester));
		}
		for (Iterator<String> it = cmd.keys(); it.hasNext();) {
			String key = it.next();
			form.add(new BasicNameValuePair(key, String.valueOf(cmd.opt(key))));
		}
		try {
			HttpPost post = new HttpPost(mUrl + "?method=" + cmd.optString("method"));
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpResponse response = HttpRequest.executeHttpRequest(post);
			if (response == null) {
				return new CmdResult(null, -1, "network error");
			}
			JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			if (response.getStatusLine().getStatusCode() / 100 != 2 || json.has("error_code")) {
				return new CmdResult(null, json.optInt("error_code", -1), json.optString("error_msg"));
			}
			return new CmdResult(json, 0, null);
		} catch (Exception e) {
			return new CmdResult(null, -1, String.valueOf(e.getMessage()));
		}
	}

	public static class CmdResult {
		private final JSONObject mResponse;
		private final int mErrorCode;
		private final String mErrorMessage;

		CmdResult(JSONObject response, int errorCode, String errorMessage) {
			mResponse = response;
			mErrorCode = errorCode;
			mErrorMessage = errorMessage;
		}

		public boolean errorOccur() {
			return mResponse == null;
		}

		public JSONObject getResponse() {
			return mResponse;
		}

		public int getErrorCode() {
			return mErrorCode;
		}

		public String getErrorMessage() {
			return mErrorMessage;
		}
	}
}
