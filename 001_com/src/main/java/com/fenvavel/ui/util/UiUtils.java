/*
 * Static helpers for screen text and resources: phone-number validation, alarm group labels and
 * their code pairs, repeat-schedule text, time-of-day text, weather icon and background choice,
 * bucket sizes and the time-zone list from an asset. readTimeZoneAsset supplies the JSON string
 * that parseTimeZones turns into TimeZoneInfo objects. getAlarmGroupNames and buildAlarmTypeCodes
 * test the same flags in the same order after a shared first entry, so index i of each result
 * describes the same group.
 */
package com.fenvavel.ui.util;

import android.content.Context;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.AlarmMessageType;
import com.fenvavel.client.model.CronRepeat;
import com.fenvavel.client.model.TimeZoneInfo;
import com.fenvavel.client.util.TimeFormatter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiUtils {
	private static String timeZoneFileName = "IEMTimeZone.json";

	static String ipRegex = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";

	/**
	 * 验证是否为手机号
	 * 
	 * @param str
	 *            手机号
	 * @return true - 是手机号，false -- 不是手机号
	 */
	public static boolean isPhoneNumber(String str) {
		// Accepts exactly 11 digits starting with 1 whose second digit is 3, 4, 5, 7 or 8; for
		// example "13800000000" matches and "12800000000" does not. A null str throws from
		// matcher.
		String regExp = "^[1][34578][0-9]{9}$"; // 验证手机号
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 获取 Alarm 分组类型集合
	 */
	public static String[] getAlarmGroupNames(Context context,
			AlarmMessageType alarmType) {
		// buildAlarmTypeCodes has no such check, so it needs a non-null argument.
		if (alarmType == null) {
			return new String[] {};
		}

		String[] names = new String[] {};
		// The string array needs at least eight entries when every flag is set, since indexes up
		// to 7 are read.
		final String[] groups = context.getResources().getStringArray(
				R.array.stringarray_alarm_grouptype);

		// Entry 0 is always present; each set flag then grows the array by one and appends its
		// label, so labels keep the flag order.
		names = Arrays.copyOf(names, names.length + 1);
		names[names.length - 1] = groups[0];

		if (alarmType.isAlarmMove()) {
			names = Arrays.copyOf(names, names.length + 1);
			names[names.length - 1] = groups[1];
		}
		if (alarmType.isAlarmAudio()) {
			names = Arrays.copyOf(names, names.length + 1);
			names[names.length - 1] = groups[2];
		}
		if (alarmType.isAlarmSos()) {
			names = Arrays.copyOf(names, names.length + 1);
			names[names.length - 1] = groups[3];
		}

		if (alarmType.isAlarmPir()) {
			names = Arrays.copyOf(names, names.length + 1);
			names[names.length - 1] = groups[4];
		}
		if (alarmType.isAlarmBody()) {
			names = Arrays.copyOf(names, names.length + 1);
			names[names.length - 1] = groups[5];
		}
		if (alarmType.isAlarmDoor()) {
			names = Arrays.copyOf(names, names.length + 1);
			names[names.length - 1] = groups[6];
		}
		if (alarmType.isAlarmSmoke()) {
			names = Arrays.copyOf(names, names.length + 1);
			names[names.length - 1] = groups[7];
		}

		return names;
	}

	/**
	 * 根据分组类型集合，返回 Alarm 分组通知
	 */
	public static List<int[]> buildAlarmTypeCodes(AlarmMessageType types) {
		List<int[]> notices = new ArrayList<int[]>();
		// Example: with move and door set the list is {-1,-1}, {3,-1}, {0,1}, matching labels
		// groups[0], groups[1], groups[6].
		notices.add(new int[] { -1, -1 });
		if (types.isAlarmMove()) {
			notices.add(new int[] { 3, -1 });
		}
		if (types.isAlarmAudio()) {
			notices.add(new int[] { 6, -1 });
		}
		if (types.isAlarmSos()) {
			notices.add(new int[] { 0, 3 });
		}
		if (types.isAlarmPir()) {
			notices.add(new int[] { 0, 2 });
		}
		if (types.isAlarmBody()) {
			notices.add(new int[] { 8, -1 });
		}
		if (types.isAlarmDoor()) {
			notices.add(new int[] { 0, 1 });
		}
		if (types.isAlarmSmoke()) {
			notices.add(new int[] { 0, 4 });
		}
		return notices;
	}

	/**
	 * 描述重复计划中的内容，4种选择其中的一种
	 * 
	 * @param repeat
	 *            描述中的内容
	 */
	public static String describeRepeat(Context context, CronRepeat repeat) {
		StringBuilder sb = new StringBuilder();
		// Presets win in this order; a free repeat returns an empty string without listing days.
		if (repeat.isEveryday()) {
			sb.append(context.getString(R.string.every_day));
		} else if (repeat.isWorkDay()) {
			sb.append(context.getString(R.string.work_day));
		} else if (repeat.isWeekEnd()) {
			sb.append(context.getString(R.string.week_end));
		} else if (repeat.isFree()) {
			return sb.toString();
		} else {
			// Each chosen day adds its label and a space, Monday first.
			sb.append(
					repeat.isMonday() ? context.getString(R.string.clip_mon)
							+ " " : "").append(
					repeat.isTuesday() ? context.getString(R.string.clip_tue)
							+ " " : "");
			sb.append(
					repeat.isWednesday() ? context
							.getString(R.string.clip_wed) + " " : "").append(
					repeat.isThursday() ? context.getString(R.string.clip_thu)
							+ " " : "");
			sb.append(
					repeat.isFriday() ? context.getString(R.string.clip_fri)
							+ " " : "").append(
					repeat.isSaturday() ? context.getString(R.string.clip_sat)
							+ " " : "");
			sb.append(
					repeat.isSunday() ? context.getString(R.string.clip_sun)
							+ " " : "");

			final int length = sb.length();

			// Removes the trailing space; with no day chosen the builder is empty and nothing is
			// removed.
			if (length >= 2) {
				sb.deleteCharAt(length - 1);
			}
		}
		return sb.toString();
	}

	public static String formatTimeOfDay(Date date) {
		final String str = TimeFormatter.format(date, "HH:mm");
		final String str_sec = TimeFormatter.format(date, "HH:mm:ss");
		// Exactly 23:59:59 reads as 24:00, end of day; any other time, such as 23:59:30, keeps its
		// HH:mm form "23:59".
		if (str_sec.equals("23:59:59")) {
			return "24:00";
		}
		return str;
	}

	public static int getWeatherIcon(String condition) {
		int result_id = R.drawable.samecity_weather_sunny_icon;
		Calendar c = Calendar.getInstance();
		// From 0:00 to 5:59 the night icon wins regardless of condition. Otherwise the first
		// matching keyword decides, and unmatched text keeps the sunny default. condition must be
		// non-null outside those hours.
		if (c.get(Calendar.HOUR_OF_DAY) >= 0
				&& c.get(Calendar.HOUR_OF_DAY) < 6) {
			result_id = R.drawable.samecity_weather_night_icon;
		} else if (condition.contains("晴")) {
			result_id = R.drawable.samecity_weather_sunny_icon;
		} else if (condition.contains("雨")) {
			result_id = R.drawable.samecity_weather_rain_icon;
		} else if (condition.contains("多云") || condition.contains("阴")) {
			result_id = R.drawable.samecity_weather_cloudy_icon;
		} else if (condition.contains("雪")) {
			result_id = R.drawable.samecity_weather_snow_icon;
		} else if (condition.contains("雾") || condition.contains("霾")
				|| condition.contains("沙尘")) {
			result_id = R.drawable.samecity_weather_smog_icon;
		}
		return result_id;
	}

	public static int getWeatherBackground(String condition) {
		int result_id = R.drawable.samecity_weather_sunny_background;
		Calendar c = Calendar.getInstance();
		// Same hour rule and keyword order as getWeatherIcon, so the background matches the icon;
		// condition must be non-null outside 0:00 to 5:59.
		if (c.get(Calendar.HOUR_OF_DAY) >= 0
				&& c.get(Calendar.HOUR_OF_DAY) < 6) {
			result_id = R.drawable.samecity_weather_night_background;
		} else if (condition.contains("晴")) {
			result_id = R.drawable.samecity_weather_sunny_background;
		} else if (condition.contains("雨")) {
			result_id = R.drawable.samecity_weather_rain_background;
		} else if (condition.contains("多云") || condition.contains("阴")) {
			result_id = R.drawable.samecity_weather_cloudy_background;
		} else if (condition.contains("雪")) {
			result_id = R.drawable.samecity_weather_snow_background;
		} else if (condition.contains("雾") || condition.contains("霾")
				|| condition.contains("沙尘")) {
			result_id = R.drawable.samecity_weather_smog_background;
		}
		return result_id;
	}

	public static int toBucketSize(int duration) {
		// Example: duration 1000 gives i = 9, so 8. Durations below 612, negatives included, give
		// 4, and 78336 or more give 1024.
		int i = duration / 102;
		return i < 6 ? 4 : i < 12 ? 8 : i < 24 ? 16 : i < 48 ? 32 : i < 96 ? 64
				: i < 192 ? 128 : i < 384 ? 256 : i < 768 ? 512 : 1024;
	}

	public static List<TimeZoneInfo> parseTimeZones(String jsonStr) {
		List<TimeZoneInfo> zones = new ArrayList<TimeZoneInfo>();
		// 解析数据成JSONObject对象.
		try {
			// Any parse failure is caught and logged; entries already added stay in the returned
			// list. A missing "field" array makes array.length() throw, which ends in an empty
			// list.
			JSONObject obj = new JSONObject(jsonStr);
			JSONArray array = obj.optJSONArray("field");
			for (int i = 0; i < array.length(); i++) {
				JSONObject timeZone = array.getJSONObject(i);
				// optString gives an empty string for a missing key rather than failing.
				String id = timeZone.optString("ID");
				String timeName = timeZone.optString("chineseName");
				String timeAbbreviation = timeZone.optString("abbreviation");
				TimeZoneInfo timeZoneInfo = new TimeZoneInfo();
				timeZoneInfo.setTimeId(id);
				timeZoneInfo.setTimChineseName(timeName);
				timeZoneInfo.setTimeAbbreviation(timeAbbreviation);
				zones.add(timeZoneInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zones;
	}

	/**
	 * 将assets中的时区文件读取转换为JSON字符串
	 * 
	 * @param context
	 * @return
	 */
	public static String readTimeZoneAsset(Context context) {
		// Stays empty if the asset cannot be opened or read; parseTimeZones then fails on it and
		// returns an empty list.
		String jsonStr = "";
		InputStream is = null;
		try {
			is = context.getResources().getAssets()
					.open(timeZoneFileName);

			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);

			// Convert the buffer into a string.
			jsonStr = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					// A close failure is only logged and does not change the returned string.
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return jsonStr;
	}
}
