/*
 * Holds one event record: id, timestamp in seconds, device id, description, image URL, person
 * name, type, expiry and an attached FaceInfo. The time getters parse the timestamp string and
 * multiply it by 1000 to get milliseconds. They pass that value, together with the stored
 * timezone, to TimeZoneConverter or TimeFormatter, so call setTimeZone before formatting. The
 * expiry getters negate TimeFormatter.dayDiff to count the days left. Equality and hashing both
 * rest on event_id.
 */
package com.fenvavel.client.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.lan.util.TimeZoneConverter;

import java.io.Serializable;
import java.util.Date;

public class FaceEvent implements Serializable {

	/**
	 * Starts empty and is passed unchanged to every formatting call below; only setTimeZone
	 * changes it.
	 */
	private String			timezone		= "";								// 时区

	/** 事件ID */
	private String			event_id;

	/** 时间戳 */
	private String			time;

	/** 设备ID */
	private String			deviceid;

	/** 事件描述 */
	private String			desc;

	/** 图片地址 */
	private String			image_url;

	/** 姓名 */
	private String			name;

	/** 事件类型 */
	private int				event_type;

	/**
	 * The Gson annotation maps the JSON key expiretime onto this field; it holds a seconds string,
	 * and getExpireTime treats "0" as no expiry.
	 */
	@SerializedName("expiretime")
	private String			expireTime;         //  过期时间

	private FaceInfo      face;

	public FaceEvent() {

	}

	public FaceEvent(String event_id,String time,String deviceid,String desc,String image_url,int event_type) {
		this.event_id   = event_id;
		this.time       = time;
		this.deviceid   = deviceid;
		this.desc       = desc;
		this.image_url  = image_url;
		this.event_type = event_type;
	}

	public FaceInfo getFaceInfo(){
		return  face;
	}

	public void setFaceInfo(FaceInfo faceInfo){
		this.face = faceInfo;
	}

	public String getAlarmTimeYMDHMSStr(){
		// Long.valueOf parses time first, so a null or non-numeric time throws
		// NumberFormatException here and in the next two getters.
		return TimeZoneConverter.format(Long.valueOf(time)*1000, timezone, "yyyy-MM-dd HH:mm:ss");
	}

	public String getAlarmTimeYMDHMSStr2(){
		return TimeFormatter.formatDateTime(Long.valueOf(time)*1000,timezone);
	}

	public String getAlarmTimeSTDStr3(){
		return TimeFormatter.formatStdTime(Long.valueOf(time)*1000,timezone);
	}
	/**
	 * 过期天数
	 * @return
	 */
	public int getExpireDay() {
		// A dayDiff of -5 yields 5 here; unlike getExpireTime, this getter gives "0" no special
		// case.
		return - TimeFormatter.dayDiff(Long.valueOf(expireTime)*1000);
	}


	public void setTimeZone(String timezone){
		this.timezone = timezone;
	}

	public String getTimeZone(){
		return this.timezone;
	}
	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public long getTimel() {
		// Unlike the formatting getters, this returns the raw seconds value, and it returns 0
		// instead of throwing when time is null or empty.
		return TextUtils.isEmpty(time)?0:Long.parseLong(time);
	}

	public String getTime() {
		return time;
	}

	public String[] getTimeArr() {
		// Splits the formatted date-time on a space into parts, then replaces the first part with
		// 今天 when the timestamp, read as seconds, falls on today.
		String[] times = TimeFormatter.formatDateTime(Long.valueOf(time)).split(" ");

		if(times != null && TimeFormatter.isToday(new Date(Long.valueOf(time) * 1000))) {
			times[0] = "今天";
		}
		return times;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public int getEvent_type() {
		return event_type;
	}

	public void setEvent_type(int event_type) {
		this.event_type = event_type;
	}

	public String getName() {
		// A null name is returned as an empty string.
		return name == null?"":name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 过期剩余时间
	 * @return
	 */
	public String getExpireTime() {
		String timeStr;
		// Trace: a dayDiff of -2 gives day 2 and "剩余2天"; -5 gives 5, which is over 3, so the
		// result is ""; a dayDiff of 0 or more gives "<1天"; the literal "0" skips the calculation
		// and yields "".
		if("0".equals(expireTime)){
			timeStr = "";
		}else{
			int day = -TimeFormatter.dayDiff(Long.valueOf(expireTime)*1000);
			if(day > 3){
				timeStr = "";
			}else if(day <=0){
                timeStr = "<1天";
            }else{
				timeStr = "剩余" + day + "天";
			}
		}
		return timeStr;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FaceEvent)) {
			return false;
		}
		FaceEvent faceEvent = (FaceEvent) o;
		return this.event_id.equals(faceEvent.getEvent_id());
	}

	@Override
	public int hashCode() {
		// Agrees with equals, which compares only event_id, so equal events share a hash.
		return event_id == null ? 0 : event_id.hashCode();
	}

	@Override
	public String toString() {
		return "FaceEvent{" +
				"event_id='" + event_id + '\'' +
				", time='" + time + '\'' +
				", deviceid='" + deviceid + '\'' +
				", desc='" + desc + '\'' +
				", image_url='" + image_url + '\'' +
				", name='" + name + '\'' +
				", event_type=" + event_type +
				", expireTime='" + expireTime + '\'' +
				'}';
	}
}
