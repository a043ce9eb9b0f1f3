/*
 * Builds a list of Category entries from the "list" array of a JSON reply. It also lets callers
 * look up a category id by its name. parseResponse and parseCategoryResponse run the same steps,
 * and parseResponseError covers failed calls.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.Category;
import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListResponse extends Response{
	private  List<Category> categoryList = new ArrayList<Category>();
	public  static CategoryListResponse parseResponse(String strJson) throws JSONException{
		CategoryListResponse response =new CategoryListResponse();
		if (!TextUtils.isEmpty(strJson)) {
			response.parseJson(new JSONObject(strJson));
		}
		return response;
	}
	public static CategoryListResponse parseCategoryResponse(String strJson) throws JSONException {
		CategoryListResponse response = new CategoryListResponse();
		if (!TextUtils.isEmpty(strJson)) {
			response.parseJson(new JSONObject(strJson));
		}
		return response;
	}

	/**
	 * A missing or empty "list" array leaves categoryList empty. Each element must carry an int
	 * "cid" and a string "category": if either is absent, getInt or getString throws
	 * JSONException, and the entries added before that point stay in the list.
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		JSONArray array = json.optJSONArray(Field.LIST);
		if (array ==null||array.length() ==0) {
			return;
		}
		Category mCategory;
		for (int i=0; i < array.length(); i++){
			mCategory = new Category();
			mCategory.setCategoryId(array.getJSONObject(i).getInt("cid"));
			mCategory.setCategoryName(array.getJSONObject(i).getString("category"));
			categoryList.add(mCategory);
		}

	}
	
	public static CategoryListResponse parseResponseError(Exception e) {
		CategoryListResponse response = new CategoryListResponse();
		response.parseError(e);
		return response;
	}
	
	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setRecords(List<RecordItem> recordlist) {
		this.categoryList = categoryList;
	}
	
	/**
	 * Scans the whole list without stopping early, so when names repeat the last match wins. It
	 * returns 0 when no name matches or the list is empty. For example, with [(3,"a"),(7,"a")],
	 * the lookup "a" gives 7.
	 */
	public int getCategoryId(String category) {
		int categoryId = 0;
		for (int i = 0; i < categoryList.size(); i++) {
			Category tmpCategory =  categoryList.get(i);
			if (tmpCategory.getCategoryName().equals(category)) {
				categoryId = tmpCategory.getCategoryId();
			}
		}
		return categoryId;
	}	

    class Field{
	public static final String LIST  = "list";
	}
}
