/*
 * Shows a "card needs format" dialog, built from string resources, each time a broadcast arrives,
 * as a system-alert window over the given activity. It appears only while the fragment is added
 * and visible and the preference "card_format_need_show" under prefName is true. The right button
 * dismisses it and calls the FormatListener; the left button dismisses it and returns to sensor
 * orientation. formatDialog holds the live dialog so dismissFormatDialog can close it, and every
 * dismissal path resets it to null.
 */
package com.fenvavel.ui.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.cms.fenvavel.R;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.ui.util.PreferenceUtils;
import com.fenvavel.ui.view.CommonDialog;

public class CardNeedFormatReceiver extends BroadcastReceiver{

	private CommonDialog formatDialog = null;
	private FormatListener formatListener;
	private Activity activity;
	private Fragment fragment;
	private String prefName;
	
	public CardNeedFormatReceiver(Activity activity, Fragment fragment, String prefName) {
		this.activity = activity;
		this.fragment = fragment;
		this.prefName = prefName;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		showFormatDialog(context);
	}
	

	private void showFormatDialog(Context context) {
		// The portrait lock stays in place when the right button is used, since only the left
		// button and the skip path restore sensor orientation.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		formatDialog = new CommonDialog(context);
		// Touching outside does not close it, so one of the two buttons or dismissFormatDialog
		// must end it.
		formatDialog.setCanceledOnTouchOutside(false);
		formatDialog.setTitleText(context.getResources().getString(R.string.sdcard_need_format))
				.setContent(context.getResources().getString(R.string.sdcard_need_format_tip))
				.setRightText(context.getResources().getString(R.string.sdcard_format_guide))
				.setLeftText(context.getResources().getString(R.string.clip_i_know))
				.setRightListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a listener the right button does nothing and the dialog stays
						// open.
						if (formatDialog != null && formatListener != null) {
							formatDialog.dismiss();
							formatDialog = null;
							formatListener.onFormatConfirmed();
						}
					}
				}).setLeftListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (formatDialog != null) {
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							formatDialog.dismiss();
							formatDialog = null;
						}
					}
				});
		formatDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Defaults to false when the preference is unset, which keeps the dialog hidden.
		boolean isShow = PreferenceUtils.getBooleanPref(context, prefName, "card_format_need_show", false);
		SdkLogger.debug("OnCardRecordShow --- format_isShow: " + isShow);
		if (formatDialog != null && fragment.isAdded()
				&& fragment.isVisible() && isShow) {
			// Thread CPU time, used only in the log line.
			String endTime = String.valueOf(SystemClock.currentThreadTimeMillis());
			SdkLogger.debug("OnCardRecordShow --- format_isShow_endTime: " + endTime);
			formatDialog.show();
		}else {
			// When the dialog is skipped, the new instance is dropped and the portrait lock set
			// above is released.
			SdkLogger.debug("onReceive ---- mFragment: " + fragment + "_" + fragment.isAdded() + "_" + fragment.isVisible());
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			formatDialog = null;
		}
	}
	
	public void dismissFormatDialog(){
		if(formatDialog != null){
			SdkLogger.debug("onReceive ---- mFragment: " + "cancelRemindDialog()");
			formatDialog.dismiss();
			formatDialog = null;
		}
	}
	
	public void setFormatListener(FormatListener formatListener) {
		this.formatListener = formatListener;
	}

	public interface FormatListener{
		
		void onFormatConfirmed();
	}
	
}
