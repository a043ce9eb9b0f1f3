/*
 * Converts JSON notice entries into SystemNotice objects, each holding sender details and its
 * latest message as converted by SystemDataConverter. Only entries whose type is 1 or 3 produce a
 * notice. Other types yield null and are left out of the list built by the array overload.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.SystemData;
import com.fenvavel.client.model.SystemNotice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeConverter {
	
	public static List<SystemNotice> fromJson(JSONArray jsonArray) throws JSONException {
		List<SystemNotice> list = new ArrayList<SystemNotice>();
		if(jsonArray != null){
			for(int i= 0; i<jsonArray.length(); i++){
				SystemNotice systemNotice = fromJson(jsonArray.getJSONObject(i));
				if(systemNotice != null)
					list.add(systemNotice);
			}
		}
		return list;
	}
	
	public static SystemNotice fromJson(JSONObject j){
		final String id = j.optString(Field.ID);
		final String name = j.optString(Field.NAME);
		final String avatar = j.optString(Field.AVATAR);
		final int type = j.optInt(Field.TYPE);
		final JSONObject systemjson = j.optJSONObject(Field.MESSAGE);
		// A missing or non-object message leaves the notice's last data null rather than an empty
		// SystemData.
		final SystemData systemData = systemjson != null ? SystemDataConverter.fromJson(systemjson) : null;
		
		SystemNotice systemNotice = null;
		// For example, type 2, or a missing type read as 0, returns null.
		if(type == 3 || type == 1){
			systemNotice = new SystemNotice();
			systemNotice.setId(id);
			systemNotice.setName(name);
			systemNotice.setAvatar(avatar);
			systemNotice.setType(type);
			systemNotice.setLastData(systemData);
		}
		return systemNotice;
	}
	
	class Field {
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String AVATAR = "avatar";
		public static final String TYPE = "type";
		public static final String MESSAGE = "message";
	}
}
