/*
 * Turns server JSON about public cameras into PubCamInfo objects. The array overload walks each
 * element and passes it to the object overload, which reads the five keys named in the nested
 * Field class.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.PubCamInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubCamConverter {
	
	public static List<PubCamInfo> fromJson(JSONArray jsonArray) throws JSONException {
		List<PubCamInfo> list = new ArrayList<PubCamInfo>();
		if(jsonArray != null){
			for(int i= 0;  i < jsonArray.length(); i++) {
				// getJSONObject throws JSONException if an element is not an object, so one bad
				// element aborts the whole list.
				PubCamInfo pubCamInfo = fromJson(jsonArray.getJSONObject(i));
				if (pubCamInfo != null)
					list.add(pubCamInfo);
			}
		}
		return list;
	}
	
	public static PubCamInfo fromJson(JSONObject j) {
		final String name = j.optString(Field.NAME);
		final String status = j.optString(Field.STATUS);
		final String imageUrl = j.optString(Field.IMAGE_URL);
		// A missing or non-numeric num gives 0, and missing string keys give empty strings.
		final int num = j.optInt(Field.NUM);
		final String where = j.optString(Field.WHERE);
		return new PubCamInfo(name, status, imageUrl, num, where);
	}
	
	class Field {
		public static final String NAME = "name";
		public static final String STATUS = "status";
		public static final String IMAGE_URL = "imageUrl";
		public static final String NUM = "num";
		public static final String WHERE = "where";
	}
}
