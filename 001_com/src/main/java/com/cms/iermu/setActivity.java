/*
 * Builds the settings screen in code as a vertical list: a line naming the user, then one checkbox
 * per switch. Each checkbox starts from its value in Settings; every change goes through that
 * switch's Setter and then saves the whole Settings object to the "SharedPrefs" preferences.
 */
package com.cms.iermu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app settings: the user ("uname" extra) and the switches kept in Settings.
 */
public class setActivity extends Activity {
	private SharedPreferences m_prefs;
	private Settings m_settings;

	/**
	 * Lets one addSwitch serve every switch; each caller passes the Settings setter for its own
	 * value.
	 */
	private interface Setter {
		void set(boolean b);
	}

	/**
	 * strName is looked up as a string resource by name. The listener is attached after
	 * setChecked, so setting the starting value does not trigger a save.
	 */
	private void addSwitch(LinearLayout l, String strName, boolean bValue, final Setter setter) {
		CheckBox cb = new CheckBox(this);
		cb.setText(cmsUtils.getRes(this, strName, "string"));
		cb.setChecked(bValue);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton b, boolean isChecked) {
				setter.set(isChecked);
				// Saves all of Settings, not just this value, so each tap rewrites every stored
				// setting.
				m_settings.saveToSharedPreferences(m_prefs);
			}
		});
		l.addView(cb);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields must be set before any addSwitch, because its listeners use them.
		m_prefs = getSharedPreferences("SharedPrefs", MODE_PRIVATE);
		m_settings = Settings.createFromSharedPreferences(m_prefs);
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		TextView tvUser = new TextView(this);
		String strName = getIntent().getStringExtra("uname");
		tvUser.setText(strName != null ? strName : getString(cmsUtils.getRes(this, "login_account", "string")));
		l.addView(tvUser);
		addSwitch(l, "set_wifi_play", m_settings.getWifiPlay(), new Setter() {
			public void set(boolean b) { m_settings.setWifiPlay(b); }
		});
		addSwitch(l, "set_auto_upgrade", m_settings.getAutoUpgrade(), new Setter() {
			public void set(boolean b) { m_settings.setAutoUpgrade(b); }
		});
		addSwitch(l, "set_auto_rotate", m_settings.getAutoRotate(), new Setter() {
			public void set(boolean b) { m_settings.setAutoRotate(b); }
		});
		addSwitch(l, "set_play_by_ap", m_settings.getPlayByAP(), new Setter() {
			public void set(boolean b) { m_settings.setPlayByAP(b); }
		});
		setContentView(l);
	}
}
