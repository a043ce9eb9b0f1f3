/*
 * Shows a card-repair dialog each time a broadcast arrives, as a system-alert window over the
 * given activity. It appears only while the fragment is added and visible and the boolean
 * preference "card_repair_need_show" under prefName is true. The detail button dismisses it and
 * calls the RepairListener; the close button dismisses it and returns to sensor orientation.
 * repairDialog holds the live dialog so dismissRepairDialog can close it later, and each dismissal
 * path sets it back to null.
 */
package com.fenvavel.ui.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.ui.util.PreferenceUtils;
import com.fenvavel.ui.view.CardExceptionDialog;

public class CardExceptionRepairReceiver extends BroadcastReceiver{
	
	private CardExceptionDialog repairDialog = null;//SD卡修复
	private RepairListener repairListener;
	private Activity activity;
	private Fragment fragment;
	private String prefName;
	
	public CardExceptionRepairReceiver(Activity activity, Fragment fragment, String prefName) {
		this.activity = activity;
		this.fragment = fragment;
		this.prefName = prefName;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		showRepairDialog(context);
	}
	
	public void setRepairListener(RepairListener repairListener) {
		this.repairListener = repairListener;
	}

	//SD卡修复
	private void showRepairDialog(Context context) {
		// Orientation is locked to portrait before the dialog is built. Of the dialog's buttons only
		// the close button restores sensor orientation, so confirming the dialog leaves it locked.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		// Every broadcast builds a fresh dialog and overwrites the field; one still showing from
		// an earlier broadcast is not dismissed here.
		repairDialog = new CardExceptionDialog(context);
		repairDialog.setListener(new CardExceptionDialog.CardExceptionListener() {
			
			@Override
			public void onDetailClick() {
				// With no listener set, the detail button does nothing and the dialog stays open.
				if(repairDialog != null && repairListener != null){
					repairDialog.dismiss();
					repairDialog = null;
					repairListener.onRepairConfirmed();
				}
			}

			@Override
			public void onCloseClick() {
				if(repairDialog != null){
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);  
					repairDialog.dismiss();
					repairDialog = null;
				}
			}
		});
		repairDialog.getWindow()
		.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// The flag defaults to false, so the dialog stays hidden until that preference holds true.
		boolean isShow = PreferenceUtils.getBooleanPref(context, prefName, "card_repair_need_show", false);
		SdkLogger.debug("OnCardRecordShow --- exc_isShow: " + isShow);
		if (repairDialog != null && fragment.isAdded()
				&& fragment.isVisible() && isShow) {
			// currentThreadTimeMillis is the thread's CPU time, not wall-clock time; the value is
			// only logged.
			String endTime = String.valueOf(SystemClock.currentThreadTimeMillis());
			SdkLogger.debug("OnCardRecordShow --- exc_isShow_endTime: " + endTime);
			repairDialog.show();
		}else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			repairDialog = null;
		}
	}
	
	public void dismissRepairDialog(){
		if(repairDialog != null){
			repairDialog.dismiss();
			repairDialog = null;
		}
	}
	
	public interface RepairListener{
		
		void onRepairConfirmed();
		
	}
}
