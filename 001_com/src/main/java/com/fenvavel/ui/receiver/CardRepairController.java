/*
 * Registers a CardExceptionRepairReceiver on the local broadcast action "card_exc_repair_intent"
 * and lets callers fire it at most once per key. The static shownFlags map keeps that once-only
 * state for the whole process, shared by every instance. registerRepairReceiver has to come before
 * confirmRepair, because confirmRepair broadcasts through broadcastManager. When the receiver's
 * detail button is pressed, onRepairConfirmed forwards the event to the RepairActionListener.
 */
package com.fenvavel.ui.receiver;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.fenvavel.ui.view.dialog.CloudValidTipDialog;

import java.util.HashMap;
import java.util.Map;

public class CardRepairController implements CardExceptionRepairReceiver.RepairListener{

	private LocalBroadcastManager broadcastManager;
	private CardExceptionRepairReceiver repairReceiver;
	private FragmentActivity activity;
	private Fragment fragment;
	private RepairActionListener listener;
	private String key;
	
	private static Map<String, Boolean> shownFlags = new HashMap<String, Boolean>();
	
	public CardRepairController(FragmentActivity activity, Fragment fragment, String key) {
		this.activity = activity;
		this.fragment = fragment;
		this.key = key;
		// Leaves a key that already maps to true untouched; any other key, absent or false, is set
		// to false.
		if ((shownFlags != null && shownFlags.containsKey(key) && !shownFlags.get(key)) || shownFlags != null && !shownFlags.containsKey(key)) {
			shownFlags.put(key, false);
		}
	}
	
	public void setListener(RepairActionListener listener) {
		this.listener = listener;
	}
	
	public void registerRepairReceiver(){
		IntentFilter intentFilter = new IntentFilter("card_exc_repair_intent");
		repairReceiver = new CardExceptionRepairReceiver(activity, fragment, key);
		repairReceiver.setRepairListener(this);
		broadcastManager = LocalBroadcastManager.getInstance(activity);
		broadcastManager.registerReceiver(repairReceiver, intentFilter);
	}
	
	public boolean confirmRepair(){
		boolean flag = false;
		// Passes once per key: the flag turns true here, so any later call returns false and sends
		// nothing.
		if (shownFlags != null && shownFlags.containsKey(key) && !shownFlags.get(key)) {
			CloudValidTipDialog.get(activity).dismiss();
			shownFlags.put(key, true);
			Intent intent = new Intent("card_exc_repair_intent");
			broadcastManager.sendBroadcast(intent);
			// Also closes any dialog the receiver still holds before it is unregistered.
			unregisterRepairReceiver();
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Looks up the argument rather than the field key; missing keys report false.
	 */
	public boolean isShown(String key) {
		if (shownFlags.containsKey(key)) {
			return shownFlags.get(key);
		}
		return false;
	}
	
	public void unregisterRepairReceiver(){
		if(broadcastManager != null && repairReceiver != null){
			repairReceiver.dismissRepairDialog();
			broadcastManager.unregisterReceiver(repairReceiver);
		}
	}
	
	@Override
	public void onRepairConfirmed() {
		
		if (listener != null) {
			listener.OnClickSeeDetail();
		}
	}
	
	public interface RepairActionListener{
		void OnClickSeeDetail();
	}

}
