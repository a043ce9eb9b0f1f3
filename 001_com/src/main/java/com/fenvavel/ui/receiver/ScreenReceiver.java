package com.fenvavel.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.ui.activity.SplashActivity;

/**
 * 息屏: when the screen goes off while the current account has a gesture password set and on, the
 * splash screen is started so the gesture lock shows when the screen comes back.
 */
public class ScreenReceiver extends BroadcastReceiver {

	private Context mContext;

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public void registerReceiver(Context context, ScreenReceiver receiver) {
		context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			return;
		}
		String uid = BusinessManager.getAccountAuthStrategy().getUid();
		if (!TextUtils.isEmpty(BusinessManager.getPreferenceBusiness().getGesturePwd(uid))
				&& BusinessManager.getPreferenceBusiness().isHaveGesturePwdOpen(uid)) {
			Intent splash = new Intent(mContext != null ? mContext : context, SplashActivity.class);
			splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			(mContext != null ? mContext : context).startActivity(splash);
		}
	}
}
