/*
 * Parses a list of categories. parseJson reads the base fields and the count, then maps each entry
 * of "list" to a PubCategory through the static fromJson. parseResponse and parseResponseError are
 * the entry points.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.PubCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubListCategoryResponse extends Response{

	class Field {
        /** 分类数量 */
		static final String COUNT = "count";
        /** 分类列表 */
		static final String LIST = "list";
		/** 分类ID */
		static final String CID = "cid";
		/** 分类名称 */
		static final String CATEGORY = "category";
	}
	
	private int count;
	private List<PubCategory> list = new ArrayList<>();
	
	@Override
	public void parseJson(JSONObject json) throws JSONException{
		super.parseJson(json);
		// The count is taken as sent and never checked against the list size; it is 0 when absent.
		count = json.optInt(Field.COUNT);
		JSONArray array = json.optJSONArray(Field.LIST);
		if (array != null) {
			PubCategory category = null;
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws JSONException if an entry is not an object, which ends the
				// whole parse.
				JSONObject item = array.getJSONObject(i);
				category = fromJson(item);
				// Entries are appended to the existing list, so parsing twice into one instance
				// would hold each category twice.
				list.add(category);
			}
		}
	}

	public static PubListCategoryResponse parseResponse(String json)
			throws JSONException {
		PubListCategoryResponse response = new PubListCategoryResponse();
		if (!TextUtils.isEmpty(json)) {
			JSONObject object = new JSONObject(json);
			response.parseJson(object);
		}
		return response;
	}

	public static PubListCategoryResponse parseResponseError(Exception err) {
		PubListCategoryResponse response = new PubListCategoryResponse();
		response.parseError(err);
		return response;
	}

	public static PubCategory fromJson(JSONObject obj) throws JSONException {
		PubCategory category = new PubCategory();
		// Missing keys give empty strings rather than null.
		category.cid = obj.optString(Field.CID);
		category.category = obj.optString(Field.CATEGORY);
		return category;
	}

	public int getCount() {
		return count;
	}

	public List<PubCategory> getList() {
		return list;
	}
}
