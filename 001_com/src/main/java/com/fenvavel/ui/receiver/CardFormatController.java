/*
 * Registers a CardNeedFormatReceiver on the local broadcast action "card_need_format_intent" and
 * lets callers fire it at most once per key. shownFlags is static, so that once-only state is
 * shared by all instances in the process and outlives each controller. registerFormatReceiver must
 * run before confirmFormat, which sends through broadcastManager. A click on the receiver's
 * confirm button comes back through onFormatConfirmed to the FormatActionListener.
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

public class CardFormatController implements CardNeedFormatReceiver.FormatListener{

	private LocalBroadcastManager broadcastManager;
	private CardNeedFormatReceiver formatReceiver;
	private FormatActionListener listener;
	private FragmentActivity activity;
	private Fragment fragment;
	private String key;
	
	private static Map<String, Boolean> shownFlags = new HashMap<String, Boolean>();
	
	public CardFormatController(FragmentActivity activity, Fragment fragment, String key) {
		this.activity = activity;
		this.key = key;
		this.fragment = fragment;
		// Net effect: the key maps to false unless it already maps to true, which is kept; an
		// absent key and a false key both end as false.
		if ((shownFlags != null && shownFlags.containsKey(key) && !shownFlags.get(key)) || shownFlags != null && !shownFlags.containsKey(key)) {
			shownFlags.put(key, false);
		}
	}
	
	public void setListener(FormatActionListener listener) {
		this.listener = listener;
	}
	
	public void registerFormatReceiver(){
		IntentFilter intentFilter = new IntentFilter("card_need_format_intent");
		formatReceiver = new CardNeedFormatReceiver(activity, fragment, key);
		formatReceiver.setFormatListener(this);
		broadcastManager = LocalBroadcastManager.getInstance(activity);
		broadcastManager.registerReceiver(formatReceiver, intentFilter);
	}
	
	public boolean confirmFormat(){
		boolean flag = false;
		// Only the first call for a key passes; it sets the flag to true, so later calls return
		// false without broadcasting.
		if (shownFlags != null && shownFlags.containsKey(key) && !shownFlags.get(key)) {
			CloudValidTipDialog.get(activity).dismiss();
			shownFlags.put(key, true);
			Intent intent = new Intent("card_need_format_intent");
			broadcastManager.sendBroadcast(intent);
			unregisterFormatReceiver();
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Reads the key argument, not the field; an unknown key reports false.
	 */
	public boolean isShown(String key) {
		if (shownFlags.containsKey(key)) {
			return shownFlags.get(key);
		}
		return false;
	}
	
	public void unregisterFormatReceiver(){
		// Does nothing if registerFormatReceiver has not run.
		if(broadcastManager != null && formatReceiver != null){
			formatReceiver.dismissFormatDialog();
			broadcastManager.unregisterReceiver(formatReceiver);
		}
	}
	
	@Override
	public void onFormatConfirmed() {
		
		if (listener != null) {
			listener.OnClickCardFormat();
		}
	}
	
	public interface FormatActionListener{
		
		void OnClickCardFormat();
	}
}
