/*
 * Parses a paged list response by first reading the base fields through Response and then using
 * Gson for the rest. It decodes the "page" object, an optional "sum" object, and the "list" array
 * into objects of the caller's element class; parseListJson does the same for a list of lists.
 * Callers pass the element Class, and nested ParameterTypeImpl instances describe the full list
 * type to Gson. The parse helpers create and fill a new response, so the instance they are called
 * on only serves as a factory.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenvavel.client.model.Page;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PageListResponse<T> extends Response {

	static final String SUM = "sum";
	static final String TIME = "time";
	static final String ET = "et";
	static final String ST = "st";

	private Page mPage;
	private PageListResponse<T>.Sum mSum;
	private List<T> mDataList = new ArrayList<T>();
	private List<List<T>> mList = new ArrayList<List<T>>();

	public final String LIST = "list";
	public final String PAGE = "page";
	public final String COUNT = "count";
	
	/**
	 * "list" is read with getString, so a missing key throws JSONException, while "page" and "sum"
	 * are optional; without "page", mPage stays null and the paging getters return their defaults.
	 */
	public void parseJson(Class<T> tClass, JSONObject obj) throws JSONException {
		super.parseJson(obj);
		String rows = obj.getString(LIST);
		String pageStr = obj.optString(PAGE);
		Gson gson = new Gson();
		if (!TextUtils.isEmpty(pageStr)) {
			mPage = gson.fromJson(pageStr, Page.class);
		}
		if (obj.has(SUM)) {
			String sumStr = obj.optString(SUM);
			mSum = gson.fromJson(sumStr, Sum.class);
		}
		Class rawType = List.class;
		Type actualType = new ParameterTypeImpl(tClass, new Type[] { tClass });
		// The outer layer makes List the raw type with the inner description as its argument, so
		// Gson knows which element type to create.
		Type type = new ParameterTypeImpl(rawType, new Type[] { actualType });
		mDataList = gson.fromJson(rows, type);
	}

	public void parseListJson(Class<T> tClass, JSONObject obj) throws JSONException {
		super.parseJson(obj);
		String rows = obj.getString(LIST);
		String pageStr = obj.optString(PAGE);
		Gson gson = new Gson();
		if (!TextUtils.isEmpty(pageStr)) {
			mPage = gson.fromJson(pageStr, Page.class);
		}
		Class rawType = List.class;
		Class rawType1 = List.class;
		Type actualType = new ParameterTypeImpl(tClass, new Type[] { tClass });
		Type type = new ParameterTypeImpl(rawType, new Type[] { actualType });
		// One more List layer than parseJson, so "list" is decoded as an array of arrays into
		// mList; mDataList is left as it was.
		Type type1 = new ParameterTypeImpl(rawType1, new Type[] { type });
		mList = gson.fromJson(rows, type1);
	}

	public PageListResponse parseSuccessResponse(String json, Class<T> clz) throws JSONException {
		PageListResponse resp = new PageListResponse();
		if (!TextUtils.isEmpty(json)) {
			JSONObject object = new JSONObject(json);
			resp.parseJson(clz, object);
		}
		return resp;
	}

	public PageListResponse parseListSuccessResponse(String json , Class<T> clz) throws JSONException {
		PageListResponse resp = new PageListResponse();
		if (!TextUtils.isEmpty(json)) {
			JSONObject object = new JSONObject(json);
			resp.parseListJson(clz,object);
		}
		return resp;
	}

	public PageListResponse parseErrResponse(Exception err) {
		PageListResponse response = new PageListResponse();
		response.parseError(err);
		return response;
	}

	public List<T> getDataList() {
		// Gson can yield null for the list text, so a fresh empty list is returned instead of
		// null.
		if (mDataList == null) {
			return new ArrayList<T>();
		}
		return mDataList;
	}

	public List<List<T>> getList(){
		return mList;
	}
	
	public int getNextPage() {
		if (mPage != null) {
			return mPage.getNext();
		}
		// -1 means no page object was parsed, for example after empty json or an error response.
		return -1;
	}
	
	public int getTotal() {
		if (mPage != null) {
			return mPage.getTotal();
		}
		return 0;
	}
	
	public long getSt() {
		if (mSum != null) {
			if (mSum.getTime() != null) {
				// The 1000L factor makes the product a long, so an st of 1700000000 gives
				// 1700000000000 without int overflow; 0 is returned when sum or its time is
				// absent.
				return mSum.getTime().st * 1000L;
			}
		}
		return 0;
	}
	
	public long getEt() {
		if (mSum != null) {
			if (mSum.getTime() != null) {
				return mSum.getTime().et * 1000L;
			}
		}
		return 0;
	}
	
	class Sum {
		private long eventnum;
		private PageListResponse<T>.Time time;

		public PageListResponse<T>.Time getTime() {
			return time;
		}
	}
	
	class Time {
		private int st;
		private int et;

	}
	
	/** Minimal ParameterizedType used to describe generic list types to Gson. */
	public class ParameterTypeImpl implements ParameterizedType {

        private final Class raw;
        private final Type[] args;

        /**
         * A null argument array becomes an empty one, so getActualTypeArguments never returns
         * null.
         */
        public ParameterTypeImpl(Class raw, Type[] args) {  this.raw = raw;
            this.args = args != null ? args : new Type[0];
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
