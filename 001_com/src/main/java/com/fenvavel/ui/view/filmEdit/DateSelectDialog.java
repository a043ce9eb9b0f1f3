package com.fenvavel.ui.view.filmEdit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.fenvavel.client.model.CamDate;
import com.fenvavel.ui.view.dialog.DateWheelDialog;

import java.util.List;

/**
 * Picks the start (seconds) and length (minutes) of a card record clip on the DateWheelDialog
 * wheels. The confirm listener reads getStartTime/getDuration; notifyNoRecord keeps the wheels
 * open with their no-record tip. Closing the wheels without a confirm calls the cancel listener.
 */
public class DateSelectDialog implements DateWheelDialog.DateSelectListener {
	private Context context;
	private List<CamDate> dayTimeList;
	private int currentTime;
	private DateWheelDialog dialog;
	private View.OnClickListener confirmListener, cancelListener;
	private int startTime, duration;
	private boolean noRecord;

	public DateSelectDialog(Context context) {
		this.context = context;
	}

	public void setDayTimeList(List<CamDate> dayTimeList) {
		this.dayTimeList = dayTimeList;
	}

	/**
	 * @param time seconds shown first; the wheels take the time zone from the day list
	 */
	public void setCurrentTime(int time, String timeZone) {
		this.currentTime = time;
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
	}

	public void show() {
		dialog = DateWheelDialog.create(context, dayTimeList, currentTime * 1000L).setListener(this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (d == dialog && cancelListener != null) {
					cancelListener.onClick(null);
				}
			}
		});
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		DateWheelDialog d = dialog;
		dialog = null;
		if (d != null) {
			d.dismiss();
		}
	}

	public int getStartTime() {
		return startTime;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * The wheels show their tip and hide it again themselves.
	 */
	public void notifyNoRecord(Handler handler) {
		noRecord = true;
	}

	@Override
	public boolean onConfirm(long millis, int interval) {
		startTime = (int) (millis / 1000);
		duration = interval / 60000;
		noRecord = false;
		if (confirmListener != null) {
			confirmListener.onClick(null);
		}
		if (!noRecord) {
			dialog = null;
		}
		return noRecord;
	}

	@Override
	public void onCancel(long millis, int interval) {
	}
}
