/*
 * Plain holder for connect type, cvr day count, cvr start and end times and cvr type, with getters
 * and setters only.
 */
package com.fenvavel.client.model;

public class LyyCvrRecord {
	private int connectType;
	private int cvrDay;
	/**
	 * Start and end are stored exactly as given, and both default to 0.
	 */
	private long cvrStartTime;
	private long cvrEndTime;
	private int cvrType;

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	public int getCvrType() {
		return cvrType;
	}

	public void setCvrType(int cvrType) {
		this.cvrType = cvrType;
	}

	public int getCvrDay() {
		return cvrDay;
	}

	public void setCvrDay(int cvrDay) {
		this.cvrDay = cvrDay;
	}

	public long getCvrStartTime() {
		return cvrStartTime;
	}

	public void setCvrStartTime(long cvrStartTime) {
		this.cvrStartTime = cvrStartTime;
	}

	public long getCvrEndTime() {
		return cvrEndTime;
	}

	public void setCvrEndTime(long cvrEndTime) {
		this.cvrEndTime = cvrEndTime;
	}
}
