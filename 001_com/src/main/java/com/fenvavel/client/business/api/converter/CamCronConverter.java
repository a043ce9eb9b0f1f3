package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CronRepeat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Reads a schedule from a setting reply: on/off, start and end ("HHmmss") and the repeat days
 * ("1111100" = Monday..Sunday). The power schedule uses the same keys with a "power_" prefix.
 * Missing parts keep the default (off, whole day, every day).
 */
public class CamCronConverter {

    public static CamCron fromJson(JSONObject json) {
        return fromJson(json, "");
    }

    public static CamCron fromJsonAsPower(JSONObject json) {
        return fromJson(json, "power_");
    }

    private static CamCron fromJson(JSONObject json, String prefix) {
        CamCron cron = new CamCron();
        cron.setDefault();
        cron.setCron(json.optInt(prefix + "cron") == 1);
        SimpleDateFormat format = new SimpleDateFormat("HHmmss", Locale.US);
        try {
            if (json.has(prefix + "start")) cron.setStart(format.parse(json.optString(prefix + "start")));
            if (json.has(prefix + "end")) cron.setEnd(format.parse(json.optString(prefix + "end")));
        } catch (ParseException e) {
            cron.setDefault();
        }
        String days = json.optString(prefix + "repeat");
        if (days.length() == 7) {
            CronRepeat repeat = new CronRepeat();
            repeat.setMonday(days.charAt(0) == '1');
            repeat.setTuesday(days.charAt(1) == '1');
            repeat.setWednesday(days.charAt(2) == '1');
            repeat.setThursday(days.charAt(3) == '1');
            repeat.setFriday(days.charAt(4) == '1');
            repeat.setSaturday(days.charAt(5) == '1');
            repeat.setSunday(days.charAt(6) == '1');
            cron.setRepeat(repeat);
        }
        return cron;
    }
}
