/*
 * Parses a CVR record reply: "count" is read with optInt, and LyyCvrRecordConverter turns the
 * "list" array into LyyCvrRecord items after the inherited parsing. Failed calls are wrapped by
 * parseResponseError.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.LyyCvrRecordConverter;
import com.fenvavel.client.model.LyyCvrRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CvrRecordResponse extends Response{
	/**
	 * This is the server's "count" value, which is 0 when absent and is not computed from the
	 * list.
	 */
	private int count;
	private List<LyyCvrRecord> list = new ArrayList<LyyCvrRecord>();
	public static CvrRecordResponse parseResponse(String strJson) throws JSONException {
		CvrRecordResponse response = new CvrRecordResponse();
		if (!TextUtils.isEmpty(strJson)) {
			response.parseJson(new JSONObject(strJson));
		}
		return response;
	}
	
	public static CvrRecordResponse parseResponseError(Exception e) {
		CvrRecordResponse response = new CvrRecordResponse();
		response.parseError(e);
		return response;
	}
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		count = json.optInt(Field.COUNT);
		// The converter result replaces the empty default list. A missing "list" key passes null
		// to the converter.
		list = LyyCvrRecordConverter.fromJson(json.optJSONArray(Field.LIST));
	}
	public List<LyyCvrRecord> getList() {
		return list;
	}

	public void setList(List<LyyCvrRecord> list) {
		this.list = list;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	class Field {
		public static final String COUNT = "count";
		public static final String LIST = "list";
	}
}
