/*
 * Lets the user pick a start date, hour and minute on three wheels plus a slice length of 1, 10 or
 * 30 minutes, and reports them as epoch milliseconds and an interval in milliseconds. The
 * constructor builds date labels in the time zone taken from the first date, marks the label
 * matching the default timestamp and seeds the selection from it. Wheel changes overwrite the
 * matching slot of the selected array, and the OK button converts that array back to a timestamp.
 * The listener's onConfirm result decides whether the dialog stays open with a short tip or closes
 * after onCancel.
 */
package com.fenvavel.ui.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamDate;
import com.fenvavel.client.util.TimeFormatter;
import com.kankan.wheel.widget.widget.OnWheelChangedListener;
import com.kankan.wheel.widget.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DateWheelDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		OnWheelChangedListener {

	/**
	 * Holds the date label, hour, minute and second as text; the second comes from the default
	 * timestamp and never changes, since there is no second wheel.
	 */
	private String[] selected;

	/**
	 * Starts at 10, matching the radio button the constructor checks.
	 */
	private int intervalMin = 10;

	private DateSelectListener listener;
	private TextView tipTextView;
	/**
	 * Counts pending hide callbacks so that only the last one hides the tip.
	 */
	private int tipViewCount;

	private DateWheelDialog(Context context, List<CamDate> dates, long default_ts) {
		super(context, R.style.load_dialog);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_clipdown_datewheel);
		setCanceledOnTouchOutside(false);

		findViewById(R.id.dialog_clipdown_wheel_okbtn).setOnClickListener(this);
		findViewById(R.id.dialog_clipdown_wheel_close).setOnClickListener(this);

		WheelView datewheel = (WheelView) findViewById(R.id.dialog_clipdown_wheel_date);
		WheelView hourwheel = (WheelView) findViewById(R.id.dialog_clipdown_wheel_hour);
		WheelView minutewheel = (WheelView) findViewById(R.id.dialog_clipdown_wheel_minute);
		tipTextView = (TextView) findViewById(R.id.dialog_clipdown_wheel_tip);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.dialog_clipdown_wheel_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		// The listener is attached before check, so checking the middle button also runs
		// onCheckedChanged.
		radioGroup.check(R.id.dialog_clipdown_wheel_radiomid);

		if (dates != null && dates.size() > 0) {
			CamDate camDate = dates.get(0);
			// Local recordings use the device zone and others the camera's zone; with no dates
			// timeZoneId keeps its initial value.
			timeZoneId = camDate.isLocalRecord() ? TimeZone.getDefault().getID() : camDate.getTimeZone();
		}
		String dateStr = TimeFormatter.formatDate(default_ts, timeZoneId);
		List<String> datelist = new ArrayList<>();
		List<String> hourlist = new ArrayList<>();
		List<String> minutelist = new ArrayList<>();

		int defindex = 0;
		// Iterates from the last date to the first, so the wheel lists dates in reverse of the
		// given order; if several labels contain dateStr, the last one scanned becomes the
		// default.
		for (int i = dates.size() - 1; i >= 0; i--) {
			long dayStartTime = dates.get(i).getDayStartTime_old();
			// The date text is followed by two spaces and the weekday name; getSelectedTimeMillis
			// later cuts the first ten characters back out of this label.
			String itemstring = TimeFormatter.formatDate(dayStartTime, timeZoneId) + "  ";
			if (itemstring.toString().contains(dateStr)) {
				defindex = datelist.size();
			}
			// The weekday is computed in timeZoneId, the same zone as the date label.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
			calendar.setTimeInMillis(dayStartTime);
			switch (calendar.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.MONDAY:
					itemstring = itemstring + context.getResources().getString(R.string.clip_mon_day);
					break;
				case Calendar.TUESDAY:
					itemstring = itemstring + context.getResources().getString(R.string.clip_tue_day);
					break;
				case Calendar.WEDNESDAY:
					itemstring = itemstring + context.getResources().getString(R.string.clip_wed_day);
					break;
				case Calendar.THURSDAY:
					itemstring = itemstring + context.getResources().getString(R.string.clip_thu_day);
					break;
				case Calendar.FRIDAY:
					itemstring = itemstring + context.getResources().getString(R.string.clip_fri_day);
					break;
				case Calendar.SATURDAY:
					itemstring = itemstring + context.getResources().getString(R.string.clip_sat_day);
					break;
				case Calendar.SUNDAY:
					itemstring = itemstring + context.getResources().getString(R.string.clip_sun_day);
					break;
			}
			datelist.add(itemstring);
		}

		for (int i = 0; i < 24; i++) {
			hourlist.add(i < 10 ? "0" + i : i + "");
		}
		for (int i = 0; i < 60; i++) {
			minutelist.add(i < 10 ? "0" + i : i + "");
		}

		// Fields are read in the same zone as the labels; a default of 09:05:07 there gives hour
		// 9, minute 5, second 7, which also serve as wheel positions since both lists start at
		// zero.
		int hour = parseField(default_ts, "HH", timeZoneId);
		int minute = parseField(default_ts, "mm", timeZoneId);
		int second = parseField(default_ts, "ss", timeZoneId);

		selected = new String[4];
		selected[0] = datelist.get(defindex);
		selected[1] = hour + "";
		selected[2] = minute + "";
		// Seconds are padded to two digits, so 7 becomes "07".
		selected[3] = second < 10 ? "0" + second : "" + second;

		// selected is filled before the wheels are set up, so a change callback during setup finds
		// the array in place.
		setupWheel(context, datewheel, datelist, defindex);
		setupWheel(context, hourwheel, hourlist, hour);
		setupWheel(context, minutewheel, minutelist, minute);
	}

	private void setupWheel(Context context, WheelView datewheel, List<String> coloursList, int id) {

		com.kankan.wheel.widget.widget.a.c calendarTextAdapter = new com.kankan.wheel.widget.widget.a.c(context, R.layout.wheel_item_view, R.id.textViewWheel, coloursList);
		datewheel.setViewAdapter(calendarTextAdapter);
		datewheel.addChangingListener(this);
		datewheel.setCurrentItem(id);
		datewheel.setDrawShadows(false);
		datewheel.setVisibleItems(3);
		// The date wheel stops at its ends while hour and minute wrap around, so 23 scrolls on to
		// 00.
		datewheel.setCyclic(datewheel.getId() != R.id.dialog_clipdown_wheel_date);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_clipdown_wheel_close) {
			dismiss();
		} else if (v.getId() == R.id.dialog_clipdown_wheel_okbtn) {
			if (listener != null) {
				// True keeps the dialog open and shows the tip; false calls onCancel with the same
				// values and then closes; with no listener the dialog just closes.
				if (listener.onConfirm(getSelectedTimeMillis(), getIntervalMillis())) {
					showTip();
					return;
				} else {
					listener.onCancel(getSelectedTimeMillis(), getIntervalMillis());
				}
			}
			dismiss();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheels are told apart by view id, each writing only its own slot of selected.
		if (wheel.getId() == R.id.dialog_clipdown_wheel_date) {
			selected[0] = ((com.kankan.wheel.widget.widget.a.c) wheel.getViewAdapter()).a(newValue).toString();
		} else if (wheel.getId() == R.id.dialog_clipdown_wheel_hour) {
			selected[1] = ((com.kankan.wheel.widget.widget.a.c) wheel.getViewAdapter()).a(newValue).toString();
		} else if (wheel.getId() == R.id.dialog_clipdown_wheel_minute) {
			selected[2] = ((com.kankan.wheel.widget.widget.a.c) wheel.getViewAdapter()).a(newValue).toString();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		if (checkedId == R.id.dialog_clipdown_wheel_radioleft) {
			intervalMin = 1;
		} else if (checkedId == R.id.dialog_clipdown_wheel_radiomid) {
			intervalMin = 10;
		} else if (checkedId == R.id.dialog_clipdown_wheel_radioright) {
			intervalMin = 30;
		}
	}

	/**
	 * 按指定格式取出时间中的某一字段
	 */
	private
	@SuppressLint("SimpleDateFormat")
	int parseField(long time, String match, String zoneId) {
		// "HH" on a time of 09:05 in the zone gives "09", which parses to 9.
		String str = TimeFormatter.format(time, match, zoneId);
		return Integer.parseInt(str);
	}

	/*** 时区ID ***/
	private String timeZoneId = "";

	/**
	 * 显示提示, 2秒后隐藏
	 */
	private void showTip() {
		tipTextView.setVisibility(View.VISIBLE);
		tipViewCount++;
		// Taps at 0 s and 1.5 s raise the count to 2; the callback at 2 s lowers it to 1 and
		// leaves the tip visible, and the one at 3.5 s reaches 0 and hides it.
		tipTextView.postDelayed(new Runnable() {

			@Override
			public void run() {
				tipViewCount--;
				if (tipViewCount == 0) {
					tipTextView.setVisibility(View.GONE);
				}
			}
		}, 2000L);
	}

	/**
	 * @return 获得每张切片时长
	 */
	private int getIntervalMillis() {
		// 10 minutes gives 10 * 60 * 1000 = 600000.
		return intervalMin * 60 * 1000;
	}

	private long getSelectedTimeMillis() {

		// Returns 0 when a checked slot is null; the second slot is not checked because the
		// constructor always sets it.
		if (selected[0] == null || selected[1] == null || selected[2] == null) {
			return 0;
		}
		// Takes the first ten characters of the date label as the date, dropping the weekday
		// suffix.
		String dateStr = selected[0].substring(0, 10);
		String hour = selected[1], minute = selected[2], second = selected[3];
		String time = dateStr + " " + hour + ":" + minute + ":" + second;
		// Parsed in the same zone the labels were built in, so the picked wall-clock time maps
		// back to a timestamp in that zone.
		return TimeFormatter.parseTime(time, timeZoneId);
	}

	public static DateWheelDialog create(Context context, List<CamDate> dates, long ts) {

		return new DateWheelDialog(context, dates, ts);
	}

	public DateWheelDialog setListener(DateSelectListener listener) {
		this.listener = listener;
		return this;
	}

	public interface DateSelectListener {

		/**
		 * 确定选择时间
		 *
		 * @param millis
		 *            时间戳
		 * @param interval
		 *            间隔
		 * @return true不隐藏Dialog false隐藏
		 */
		boolean onConfirm(long millis, int interval);

		/**
		 * onConfirm返回false后, 隐藏Dialog前回调
		 *
		 * @param millis
		 *            时间戳
		 * @param interval
		 *            间隔
		 */
		void onCancel(long millis, int interval);
	}
}
