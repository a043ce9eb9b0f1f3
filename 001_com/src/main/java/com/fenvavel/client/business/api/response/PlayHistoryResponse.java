/*
 * Parses one page of play history. parseJson fills the base fields, the declared total count, the
 * paging numbers from the optional "page" object, and the history list built by CamLiveConverter
 * from the "list" array. The static parseResponse and parseResponseError are the entry points for
 * success and failure.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamLiveConverter;
import com.fenvavel.client.model.PlayHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayHistoryResponse extends Response{

	class Field {
		/*历史记录总数目*/
		static final String COUNT = "count";
		/*历史记录列表*/
		static final String LIST = "list";
		static final String PAGE = "page";
		static final String NEXT_PAGE = "next";
		static final String CURRENT_PAGE = "current";
		static final String TOTAL = "total";

	}
	
	private int count;
	private List<PlayHistory> list = new ArrayList<PlayHistory>();
	private int totalNum;
	private int currentPageNum;
	private int nextPageNum;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseJson(obj);
		// optInt gives 0 when "count" is missing or not numeric; this count comes from the server
		// and need not match the list size.
		count = obj.optInt(Field.COUNT);
		JSONArray array = obj.optJSONArray(Field.LIST);
		JSONObject page = obj.optJSONObject(Field.PAGE);
		// Without a "page" object, the total, current and next page numbers keep their default of
		// 0.
		if(page!= null){
			totalNum = page.optInt(Field.TOTAL);
			currentPageNum = page.optInt(Field.CURRENT_PAGE);
			nextPageNum = page.optInt(Field.NEXT_PAGE);
		}
		
		// The converter's result replaces the preset empty list; array is null here when "list" is
		// absent or not an array.
		list = CamLiveConverter.fromJsonPlayHistory(array);
		
		
	}

	public static PlayHistoryResponse parseResponse(String json) throws JSONException {
		PlayHistoryResponse response = new PlayHistoryResponse();
		if(!TextUtils.isEmpty(json)){
			JSONObject object = new JSONObject(json);
			response.parseJson(object);
		}
		return response;
	}

	public static PlayHistoryResponse parseResponseError(Exception err) {
		PlayHistoryResponse response = new PlayHistoryResponse();
		response.parseError(err);
		return response;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<PlayHistory> getList() {
		return list;
	}

	public void setList(List<PlayHistory> list) {
		this.list = list;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public int getCurrentPageNum() {
		return currentPageNum;
	}

	public int getNextPageNum() {
		return nextPageNum;
	}
	
}
