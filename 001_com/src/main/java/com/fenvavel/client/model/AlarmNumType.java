package com.fenvavel.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups an alarm count and alarm type for one device with a list of per-sensor counts.
 */
public class AlarmNumType {
	private String  deviceId;
	private int alarmNum ;
	
	private int alarmType;
	
	private List<SensorNumType> sensorlist ;
	
	
	
	public AlarmNumType() {
		super();
		// The list starts empty rather than null, but setSensorlist can replace it, including with
		// null. getSensorlist returns this same list object, so adding to it changes this
		// instance.
		sensorlist=new ArrayList<SensorNumType>();
	}
	public int getAlarmType() {
		return alarmType;
	}
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}
	public int getAlarmNum() {
		return alarmNum;
	}
	public void setAlarmNum(int alarmNum) {
		this.alarmNum = alarmNum;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public List<SensorNumType> getSensorlist() {
		return sensorlist;
	}
	public void setSensorlist(List<SensorNumType> sensorlist) {
		this.sensorlist = sensorlist;
	}
	
	
}
