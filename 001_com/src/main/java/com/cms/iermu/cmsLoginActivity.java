package com.cms.iermu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.cms.iermu.baidu.LoginActivity;
import com.cms.iermu.baidu.pcs.pcs;

/**
 * Finishes the web login: trades the "code" extra for tokens, hands them to the device cloud,
 * saves the token and opens the camera list; on failure it goes back to the login page.
 */
public class cmsLoginActivity extends Activity {
	private TextView m_tvTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_tvTip = new TextView(this);
		m_tvTip.setText(cmsUtils.getRes(this, "login_baidu_tip", "string"));
		setContentView(m_tvTip);
		final String strCode = getIntent().getStringExtra("code");
		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					startActivity(new Intent(cmsLoginActivity.this, MainActivity.class));
				} else {
					m_tvTip.setText(cmsUtils.getRes(cmsLoginActivity.this, "tip_login_fail", "string"));
					startActivity(new Intent(cmsLoginActivity.this, LoginActivity.class));
				}
				finish();
			}
		};
		new Thread(new Runnable() {
			public void run() {
				cmsErr err = new cmsErr(-1, "init");
				String[] strToken = pcs.getAccessToken(strCode, err);
				boolean bOk = false;
				if (err.getErrCode() == 0) {
					// Up to 5 tries; -3 (the server refused) ends them at once.
					for (int i = 0; i < 5 && !bOk; i++) {
						err.setErrValue(-1, "init");
						bOk = pcs.addAccessToken(strToken[0], strToken[1], err);
						if (err.getErrCode() == -3) break;
					}
				}
				if (bOk) {
					SharedPreferences prefs = getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
					Settings settings = Settings.createFromSharedPreferences(prefs);
					settings.setAccessToken(strToken[0]);
					settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
					settings.saveToSharedPreferences(prefs);
				}
				h.sendEmptyMessage(bOk ? 0 : -1);
			}
		}).start();
	}
}
