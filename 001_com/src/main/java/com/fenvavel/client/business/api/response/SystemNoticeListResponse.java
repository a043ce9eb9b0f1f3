/*
 * Parses a JSON response into a count and a list of SystemNotice items, after the base Response
 * reads its own fields. The item array is handed to SystemNoticeConverter, and the result replaces
 * the list made in the constructor. parseResponse parses only a non-empty string;
 * parseResponseError passes the exception to the inherited parseError.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.SystemNoticeConverter;
import com.fenvavel.client.model.SystemNotice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统公告
 */
public class SystemNoticeListResponse extends Response {
	/**
	 * Keys for the count and the item array.
	 */
	class Field {
		public static final String COUNT = "count";
		public static final String LIST = "list";
	}

	// 数量
	private int count;
	// 内容列表
	private List<SystemNotice> list;

	/**
	 * The list starts empty, so getList returns a non-null list when nothing has been parsed.
	 */
	public SystemNoticeListResponse() {
		list = new ArrayList<SystemNotice>();
	}

	@Override
	public void parseJson(JSONObject jsonObject) throws JSONException {
		super.parseJson(jsonObject);
		
		// The count is stored as sent; it is not checked against the list size.
		count = jsonObject.optInt(Field.COUNT);
		// optJSONArray gives null when "list" is missing or not an array, and whatever the
		// converter returns then replaces the initial empty list.
		list = SystemNoticeConverter.fromJson(jsonObject.optJSONArray(Field.LIST));
	}

	public static SystemNoticeListResponse parseResponse(String responseString)
			throws JSONException {
		SystemNoticeListResponse systemNoticeListResponse = new SystemNoticeListResponse();
		if (!TextUtils.isEmpty(responseString)) {
			JSONObject dataObject = new JSONObject(responseString);
			systemNoticeListResponse.parseJson(dataObject);
		}
		return systemNoticeListResponse;
	}

	public static SystemNoticeListResponse parseResponseError(Exception e) {
		SystemNoticeListResponse systemNoticeListResponse = new SystemNoticeListResponse();
		systemNoticeListResponse.parseError(e);
		return systemNoticeListResponse;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<SystemNotice> getList() {
		return list;
	}

	public void setList(List<SystemNotice> list) {
		this.list = list;
	}

}
