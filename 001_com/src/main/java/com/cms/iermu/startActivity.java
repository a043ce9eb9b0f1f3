package com.cms.iermu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cms.iermu.baidu.LoginActivity;
import com.cms.iermu.baidu.push.AlarmActivity;

/**
 * Opens the screen the settings name as the start screen, then closes.
 */
public class startActivity extends Activity {
	/** Main list, alarm messages or the login page, as settings.getStartActivity() says. */
	public static void startNextActivity(Activity a, Settings settings) {
		Class<?> next;
		switch (settings.getStartActivity()) {
		case MAIN_VIEW:
			next = MainActivity.class;
			break;
		case EVENT_VIEW:
			next = AlarmActivity.class;
			break;
		default:
			next = LoginActivity.class;
			break;
		}
		a.startActivity(new Intent(a, next));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startNextActivity(this, Settings.createFromSharedPreferences(getSharedPreferences("SharedPrefs", MODE_PRIVATE)));
		finish();
	}
}
