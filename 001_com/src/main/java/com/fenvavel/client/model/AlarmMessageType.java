package com.fenvavel.client.model;

/**
 * Holds one independent on/off flag per alarm kind (movement, audio, body, PIR, SOS, door, smoke),
 * each with a plain getter and setter. Every flag starts false, and setting one leaves the others
 * unchanged.
 */
public class AlarmMessageType {
	
	private boolean alarmMove ;

	private boolean alarmAudio;
	private boolean alarmBody;

	private boolean alarmPir;
	private boolean alarmSos;
	private boolean alarmDoor;
	private boolean alarmSmoke;

	public boolean isAlarmMove() {
		return alarmMove;
	}

	public void setAlarmMove(boolean alarmMove) {
		this.alarmMove = alarmMove;
	}

	public boolean isAlarmAudio() {
		return alarmAudio;
	}

	public boolean isAlarmBody() {
		return alarmBody;
	}

	public void setAlarmBody(boolean alarmBody) {
		this.alarmBody = alarmBody;
	}

	public void setAlarmAudio(boolean alarmAudio) {
		this.alarmAudio = alarmAudio;
	}

	public boolean isAlarmPir() {
		return alarmPir;
	}

	public void setAlarmPir(boolean alarmPir) {
		this.alarmPir = alarmPir;
	}

	public boolean isAlarmSos() {
		return alarmSos;
	}

	public void setAlarmSos(boolean alarmSos) {
		this.alarmSos = alarmSos;
	}

	public boolean isAlarmDoor() {
		return alarmDoor;
	}

	public void setAlarmDoor(boolean alarmDoor) {
		this.alarmDoor = alarmDoor;
	}

	public boolean isAlarmSmoke() {
		return alarmSmoke;
	}

	public void setAlarmSmoke(boolean alarmSmoke) {
		this.alarmSmoke = alarmSmoke;
	}

}
