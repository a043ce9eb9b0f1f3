/*
 * Maps an alarm settings object onto a CamAlarm key by key, with absent numeric keys read as 0 by
 * optInt. It then passes the same object to CamCronConverter for the schedule.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.AlarmZone;
import com.fenvavel.client.model.CamAlarm;

import org.json.JSONObject;

/**
 * Reads a camera's alarm settings (1 = on) with their schedule.
 */
public class CamAlarmConverter {

    public static CamAlarm fromJson(JSONObject json) {
        CamAlarm alarm = new CamAlarm();
        alarm.setNotice(json.optInt("alarm_push") == 1);
        alarm.setMove(json.optInt("alarm_move") == 1);
        alarm.setMoveLevel(json.optInt("alarm_move_level"));
        alarm.setAudio(json.optInt("alarm_audio"));
        alarm.setAudioLevel(json.optInt("alarm_audio_level"));
        // The zone is set only when the key exists, so an absent "alarm_zone" leaves CamAlarm's
        // own default in place.
        if (json.has("alarm_zone")) {
            alarm.setAlarmZone(new AlarmZone(json.optString("alarm_zone")));
        }
        alarm.setAlarmCron(CamCronConverter.fromJson(json));
        return alarm;
    }
}
