/*
 * Parses a page of top-level comments. The total comes from "commentnum", and
 * CamCommentConverter.fromJson turns the "list" array into CamCommentParent items. Failed calls go
 * through parseResponseError.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamCommentConverter;
import com.fenvavel.client.model.CamCommentParent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @描述：评论列表响应
 */
public class CommentListResponse extends Response {

	class Field {
		
		public static final String COMMENTNUM = "commentnum";
		public static final String PAGE = "page";
		public static final String LIST = "list";
	}

	/**
	 * This is the server's "commentnum" value, which is not taken from the parsed list.
	 */
	private int count;
	private List<CamCommentParent> list = new ArrayList<CamCommentParent>();

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		count = json.optInt(Field.COMMENTNUM);
		// This replaces the empty starting list. When "list" is missing, optJSONArray hands null
		// to the converter.
		list = CamCommentConverter.fromJson(json.optJSONArray(Field.LIST));
	}

	public static CommentListResponse parseResponse(String strJson) throws JSONException {
		CommentListResponse response = new CommentListResponse();
		if (!TextUtils.isEmpty(strJson)) {
			response.parseJson(new JSONObject(strJson));
		}
		return response;
	}

	public static CommentListResponse parseResponseError(Exception e) {
		CommentListResponse response = new CommentListResponse();
		response.parseError(e);
		return response;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<CamCommentParent> getList() {
		return list;
	}

	public void setList(List<CamCommentParent> list) {
		this.list = list;
	}

}
