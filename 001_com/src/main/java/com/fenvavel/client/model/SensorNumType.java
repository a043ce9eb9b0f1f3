/*
 * Plain holder that pairs a device id with a sensor type and the number of sensors of that type;
 * the ints default to 0.
 */
package com.fenvavel.client.model;

public class SensorNumType {
	private int sensorType; // 传感器类型
	private int sensorNum; // 传感器个数
	private String deviceId;// 设备ID

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public int getSensorNum() {
		return sensorNum;
	}

	public void setSensorNum(int sensorNum) {
		this.sensorNum = sensorNum;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
