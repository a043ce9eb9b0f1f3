/*
 * Shows an alert dialog holding a 24-hour time picker and, when the positive button is pressed,
 * hands the listener a Date built from today's date and the chosen hour and minute. A caller gets
 * an instance from create, may chain setDate and setDateCallback, then calls showDialog, which
 * reads both values at that moment, so they must be set before it. Date changes reported by a date
 * picker that fall before now are pushed back to today.
 */
package com.fenvavel.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.cms.fenvavel.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {

	public interface DateSelectListener {
		void onDateSelected(Date date);
	}

	private Context context;
	private Date initialDate;
	private boolean preventPastDate = true;
	private DateTimePickerDialog.DateSelectListener dateCallback;

	/**
	 * The labels are static, so each constructor call reloads them from resources for all
	 * instances; the literal defaults apply only before the first instance is built.
	 */
	private static String settingLabel = "设置";
	private static String cancelLabel = "取消";

	private DateTimePickerDialog(Context context) {
		this.context = context;
		settingLabel = this.context.getResources().getString(R.string.setting);
		cancelLabel = this.context.getResources().getString(
				R.string.cancel_txt);
	}

	public DateTimePickerDialog setDate(Date d) {
		this.initialDate = d;
		return this;
	}

	public DateTimePickerDialog setDateCallback(DateSelectListener callback) {
		this.dateCallback = callback;
		return this;
	}

	public AlertDialog showDialog() {
		final TimePicker timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);

		this.initPickers(this.initialDate, null, timePicker);

		return new AlertDialog.Builder(context)
				.setView(timePicker)
				.setPositiveButton(settingLabel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Only hour and minute come from the picker; year, month, day,
								// seconds and milliseconds stay those of the click moment.
								// Example: a click at 10:15:42 with 8:30 shown gives 08:30:42
								// today, which can lie in the past.
								Calendar dateTime = Calendar.getInstance();
								dateTime.set(dateTime.get(Calendar.YEAR),
										dateTime.get(Calendar.MONTH),
										dateTime.get(Calendar.DAY_OF_MONTH),
										timePicker.getCurrentHour(),
										timePicker.getCurrentMinute());
								if (dateCallback != null)
									dateCallback.onDateSelected(dateTime
											.getTime());
							}
						})
				.setNegativeButton(cancelLabel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Do nothing.
							}
						}).show();
	}

	private void initPickers(Date initialDate, DatePicker datePicker,
			TimePicker timePicker) {
		Calendar calendar = Calendar.getInstance();
		// A null initial date leaves the calendar at the current time, so the picker opens on now.
		if (initialDate != null)
			calendar.setTime(initialDate);
		if (datePicker != null) {
			datePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), this);
			datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		}
		if (timePicker != null) {
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		long now = calendar.getTimeInMillis();
		// Setting only year, month and day keeps the time fields of now, so choosing today gives
		// exactly now and is kept; only earlier days are reset to today.
		calendar.set(year, monthOfYear, dayOfMonth);
		long date = calendar.getTimeInMillis();
		if (preventPastDate && date < now) {
			calendar.setTimeInMillis(now);
			view.updateDate(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
	}

	public static DateTimePickerDialog create(Context context) {
		return new DateTimePickerDialog(context);
	}

}
