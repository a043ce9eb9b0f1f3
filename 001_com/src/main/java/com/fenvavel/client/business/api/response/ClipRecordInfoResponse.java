/*
 * Parses the details of one clip (id, device, name, status, progress, url, start and end times,
 * and segments) from a JSON reply. The segment list is built by LYClipInfoConverter from values
 * read earlier in the same parse. The caller must pass the device type through parseResponse.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.LYClipInfoConverter;
import com.fenvavel.client.model.LYClipSegment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *@描述：片段详情
 */
public class ClipRecordInfoResponse extends Response {

	class Field {
		final static String LY_CLIP_ID = "clipid";
		final static String LY_CLIP_NAME = "name";
		final static String LY_STATUS = "status";
		final static String LY_PROGRESS = "progress";
		final static String LY_SEGMENTS = "segments";
		final static String LY_DEV_ID = "deviceid";

	}

	private int clipID;
	private String clipName;
	private long startTime;
	private long endTime;
	private int status;
	private int progress;
	private String baiduUrl;

	private String strDevID; // 设备的ID

	private List<LYClipSegment> mLYClipSegments;


	/**
	 * Gives the time in seconds. Values with more than 10 digits are treated as milliseconds and
	 * divided by 1000. For example, "starttime" 1600000000 is stored as 1600000000000 (13 digits),
	 * so 1600000000 is returned.
	 */
	public long getStartTimeOfServer() {
		if (String.valueOf(startTime).length() > 10) {
			return startTime/1000;
		} else {
			return startTime;
		}
	}
	public long getEndTimeOfServer() {
		if (String.valueOf(endTime).length() > 10) {
			return endTime/1000;
		} else {
			return endTime;
		}
	}
	public String getBaiduUrl() {
		return baiduUrl;
	}

	public int getClipID() {
		return clipID;
	}

	public void setClipID(int clipID) {
		this.clipID = clipID;
	}

	public String getStrDevID() {
		return strDevID;
	}

	public void setStrDevID(String strDevID) {
		this.strDevID = strDevID;
	}

	public String getClipName() {
		return clipName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Returns a new empty list when segments were never parsed. Items added to that list are not
	 * kept.
	 */
	public List<LYClipSegment> getmLYClipSegments() {

		return mLYClipSegments == null ? new ArrayList<LYClipSegment>() : mLYClipSegments;

	}

	/**
	 * deviceType is passed on to the segment converter. Null or empty text skips parsing.
	 */
	public static ClipRecordInfoResponse parseResponse(int deviceType, String strJson) throws JSONException {
		ClipRecordInfoResponse response = new ClipRecordInfoResponse();
		if (!TextUtils.isEmpty(strJson)) {
			response.parseJson(deviceType, new JSONObject(strJson));
		}
		return response;
	}

	public static ClipRecordInfoResponse parseResponseError(Exception e) {
		ClipRecordInfoResponse response = new ClipRecordInfoResponse();
		response.parseError(e);
		return response;
	}


	/**
	 * This is an overload with an extra parameter, not an override, so the one-argument parseJson
	 * does not fill these fields.
	 */
	public void parseJson(int deviceType, JSONObject json) throws JSONException {
		super.parseJson(json);
		clipID = json.optInt(Field.LY_CLIP_ID);
		strDevID = json.optString(Field.LY_DEV_ID);
		clipName = json.optString(Field.LY_CLIP_NAME);
		status = json.optInt(Field.LY_STATUS);
		progress = json.optInt(Field.LY_PROGRESS);
		baiduUrl = json.optString("url");
		// Stores the seconds from the reply as milliseconds. A missing field gives 0.
		startTime = json.optInt("starttime")*1000L;
		endTime = json.optInt("endtime")*1000L;
		JSONArray segmentArray = json.optJSONArray(Field.LY_SEGMENTS);
		// clipName and strDevID must be read before this call, because they are passed to every
		// segment. A missing "segments" array reaches the converter as null.
		mLYClipSegments = LYClipInfoConverter.fromLyyJsonArray(segmentArray, deviceType, clipName,strDevID);

	}

}
