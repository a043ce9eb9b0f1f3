/*
 * Plain holder that links an event id to a face id and a device id.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

public class MergeEventInfo implements Serializable {

	/** 事件ID */
	private String event_id;
	
	/** 人脸ID */
	private String face_id;
	
	private String deviceid;

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getFace_id() {
		return face_id;
	}

	public void setFace_id(String face_id) {
		this.face_id = face_id;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	
	/**
	 * Prints all three fields, with null values shown as the text null.
	 */
	@Override
	public String toString() {
		return "MergeEventInfo{" +
				"event_id='" + event_id + '\'' +
				", face_id='" + face_id + '\'' +
				", deviceid='" + deviceid + '\'' +
				'}';
	}
}
