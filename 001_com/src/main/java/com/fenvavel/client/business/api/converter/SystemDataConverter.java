/*
 * Converts JSON messages into SystemData objects. formJsonArray loops over the array and hands
 * each element to fromJson. fromJson reads the fourteen keys in Field, where absent keys default
 * to empty strings or 0, then fills a new SystemData through its setters. SystemNoticeConverter
 * also calls fromJson for a notice's nested message.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.SystemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemDataConverter {
	
	public static List<SystemData> formJsonArray(JSONArray jsonArray) throws JSONException{
		List<SystemData> list = new ArrayList<SystemData>();
		if(jsonArray != null){
			for(int i= 0; i<jsonArray.length(); i++){
				// An element that is not a JSON object makes getJSONObject throw, which ends the
				// conversion without returning a partial list.
				SystemData systemData = fromJson(jsonArray.getJSONObject(i));
				if(systemData != null)
					list.add(systemData);
			}
		}
		return list;
	}
	
	public static  SystemData fromJson(JSONObject j){
		String title = j.optString(Field.TITLE);
		String intro = j.optString(Field.INTRO);
		// Read as a long so that large time values are not truncated before scaling.
		long time = j.optLong(Field.TIME);
		String msgId = j.optString(Field.MSGID);
		int msgType = j.optInt(Field.MSGTYPE);
		String url = j.optString(Field.URL);
		String image = j.optString(Field.IMAGE);
		String fromid = j.optString(Field.FROMID);
		String fromname = j.optString(Field.FROMNAME);
		int fromtype = j.optInt(Field.FROMTYPE);
		String toid = j.optString(Field.TOID);
		String toname = j.optString(Field.TONAME);
		int totype = j.optInt(Field.TOTYPE);
		int alert = j.optInt(Field.ALERT);
		
		SystemData systemData = new SystemData();
		systemData.setTitle(title);
		systemData.setIntro(intro);
		// The raw time is scaled by 1000 before it is stored, so 1700000000 becomes 1700000000000,
		// and a missing time stays 0. The multiplication is done in long arithmetic.
		systemData.setTime(time * 1000);
		systemData.setMsgId(msgId);
		systemData.setMsgType(msgType);
		systemData.setUrl(url);
		systemData.setImage(image);
		systemData.setFromId(fromid);
		systemData.setFromName(fromname);
		systemData.setFromType(fromtype);
		systemData.setToId(toid);
		systemData.setToName(toname);
		systemData.setToType(totype);
		systemData.setAlert(alert);
		return systemData;
	}
	
	class Field{
		public static final String TITLE = "title";
		public static final String INTRO = "intro";
		public static final String TIME = "time";
		public static final String MSGID ="msgid";
		public static final String MSGTYPE = "msgtype";
		public static final String URL = "url";
		public static final String IMAGE = "image";
		public static final String FROMID = "fromid";
		public static final String FROMNAME = "fromname";
		public static final String FROMTYPE = "fromtype";
		public static final String TOID = "toid";
		public static final String TONAME = "toname";
		public static final String TOTYPE = "totype";
		public static final String ALERT = "alert";
	}
}
