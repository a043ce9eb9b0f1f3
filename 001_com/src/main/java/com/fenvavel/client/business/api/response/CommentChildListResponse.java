/*
 * Parses a page of child comments. The total comes from "commentnum", and
 * CamCommentConverter.fromChildJson turns the "list" array into CamComment items. parseResponse
 * runs the parse, and parseResponseError builds the response from an exception.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamCommentConverter;
import com.fenvavel.client.model.CamComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @描述：评论列表响应
 */
public class CommentChildListResponse extends Response {

	class Field {
		
		public static final String COMMENTNUM = "commentnum";
		public static final String PAGE = "page";
		public static final String LIST = "list";
	}

	/**
	 * This is the server's "commentnum" value, which can differ from list.size().
	 */
	private int count;
	/**
	 * The list starts empty, so a response that is never parsed still returns a list.
	 */
	private List<CamComment> list = new ArrayList<CamComment>();

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		count = json.optInt(Field.COMMENTNUM);
		// The converter's result replaces the starting list. A missing "list" key reaches the
		// converter as null.
		list = CamCommentConverter.fromChildJson(json.optJSONArray(Field.LIST));
	}

	public static CommentChildListResponse parseResponse(String strJson) throws JSONException {
		CommentChildListResponse response = new CommentChildListResponse();
		if (!TextUtils.isEmpty(strJson)) {
			response.parseJson(new JSONObject(strJson));
		}
		return response;
	}

	public static CommentChildListResponse parseResponseError(Exception e) {
		CommentChildListResponse response = new CommentChildListResponse();
		response.parseError(e);
		return response;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<CamComment> getList() {
		return list;
	}

	public void setList(List<CamComment> list) {
		this.list = list;
	}

}
