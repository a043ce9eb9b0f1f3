/*
 * Filled through setters and read through getters, with no logic of its own. Until set, the flags
 * are false, the ints 0, and the zone, schedule and sensor id null, so readers must allow for a
 * null zone or schedule.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * Alarm settings of a camera: push notice, motion and sound detection with their levels, detection zone, schedule and paired sensors.
 */
public class CamAlarm implements Serializable {

    private AlarmZone alarmZone;
    /**
     * Held as an int, unlike the boolean notice and move flags; no mapping of its values is made
     * here.
     */
    private int audio;
    private int audioLevel;
    private int moveLevel;
    private CamCron alarmCron;
    /**
     * One string id is kept alongside three separate booleans for the door, PIR and SOS sensors.
     */
    private String sensorId;
    private boolean sensorDoor;
    private boolean sensorPir;
    private boolean sensorSos;
    private boolean notice;
    private boolean move;

    public AlarmZone getAlarmZone() {
        return alarmZone;
    }

    public int getAudio() {
        return audio;
    }

    public int getAudioLevel() {
        return audioLevel;
    }

    public int getMoveLevel() {
        return moveLevel;
    }

    public CamCron getAlarmCron() {
        return alarmCron;
    }

    public void setAlarmZone(AlarmZone alarmZone) {
        this.alarmZone = alarmZone;
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    public void setAudioLevel(int audioLevel) {
        this.audioLevel = audioLevel;
    }

    public void setMoveLevel(int moveLevel) {
        this.moveLevel = moveLevel;
    }

    public void setAlarmCron(CamCron alarmCron) {
        this.alarmCron = alarmCron;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public void setSensorDoor(boolean sensorDoor) {
        this.sensorDoor = sensorDoor;
    }

    public void setSensorPir(boolean sensorPir) {
        this.sensorPir = sensorPir;
    }

    public void setSensorSos(boolean sensorSos) {
        this.sensorSos = sensorSos;
    }

    public boolean isNotice() {
        return notice;
    }

    public boolean isMove() {
        return move;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public void setMove(boolean move) {
        this.move = move;
    }
}
