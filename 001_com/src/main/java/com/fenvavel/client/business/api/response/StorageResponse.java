/*
 * Converts numeric storage flags from a JSON response into the booleans of a StorageInfo. Unlike
 * its sibling responses, storageInfo is created only inside parseJson. getStorageInfo therefore
 * returns null after an empty string or an error response.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.StorageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageResponse extends Response {

	/**
	 * Keys for the support and status flags, which are read as ints.
	 */
	class Field {
		public static final String NAS_STATUS = "nas_status";
		public static final String NAS_HAVE = "nas";
		public static final String SDCARD_STATUS = "sdcard_status";
		public static final String SDCARD_HAVE = "sdcard";
	}
	private StorageInfo storageInfo;

	public static StorageResponse parseResponse(String responseString) throws JSONException {
		StorageResponse storageResponse = new StorageResponse();
		if(!TextUtils.isEmpty(responseString)) {
			JSONObject dataObject = new JSONObject(responseString);
			storageResponse.parseJson(dataObject);
		}
		return storageResponse;
	}

	public static StorageResponse parseResponseError(Exception e){

        StorageResponse storageResponse = new StorageResponse();
        storageResponse.parseError(e);
        return storageResponse;
    }
	@Override
	public void parseJson(JSONObject jsonObject) throws JSONException {
		super.parseJson(jsonObject);
		
		// Absent keys read as 0, which maps to false in each check below.
		int nasStatus = jsonObject.optInt(Field.NAS_STATUS);	// 存储状态
		int nas = jsonObject.optInt(Field.NAS_HAVE);	// 是否支持
		int sdcardStatus = jsonObject.optInt(Field.SDCARD_STATUS);
		int sdcard = jsonObject.optInt(Field.SDCARD_HAVE);
		
		storageInfo = new StorageInfo();
		// Support needs exactly 1 and connection needs exactly 2; for example nas 1 with
		// nas_status 1 gives supportNas true and connectNas false.
		storageInfo.setSupportNas(nas == 1);
		storageInfo.setConnectNas(nasStatus == 2);
		
		// The SD check also accepts -1, so sdcard -1 gives supportSd true; sdcard 0 or a missing
		// key gives false.
		storageInfo.setSupportSd(sdcard == 1 || sdcard == -1);
		storageInfo.setConnectSd(sdcardStatus == 2);
	}

	public StorageInfo getStorageInfo() {
		return storageInfo;
	}

	public void setStorageInfo(StorageInfo storageInfo) {
		this.storageInfo = storageInfo;
	}

	
}
