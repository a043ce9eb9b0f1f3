/*
 * Opens AlarmActivity as a motion alarm push would and checks that its text names the camera by
 * the description held in the cloud camera list. setUp starts the local CloudServer with one
 * account and one camera and logs in on the server. It then saves the returned token into Settings
 * in the SharedPrefs file, so the activity can fetch that list. Native graphics mode lets the
 * laid-out window and its buttons be drawn for ScreenCheck.
 */
package com.cms.iermu.baidu.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cms.iermu.Settings;
import com.cms.iermu.cmsUtils;
import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class OldAlarmActivityTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = Start.serve();
		// server.login is given the Account that addAccount returns and yields its access token.
		String token = server.login(server.addAccount("1001", "13800000000", "secret", "alice"));
		server.addCamera("1001", "137893903201", "Front door");
		android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefs", 0);
		Settings s = Settings.createFromSharedPreferences(prefs);
		s.setAccessToken(token);
		s.saveToSharedPreferences(prefs);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Drawn as the start command draws: the alarm and its five buttons, each with its word. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void namesTheAlarmedCameraFromTheCloudList() throws Exception {
		// As a motion alarm push opens it.
		Intent in = new Intent();
		in.putExtra(AlarmActivity.ALM_TYPE, "0");
		in.putExtra(AlarmActivity.ALM_VALUE, "0");
		// The natid matches the camera added in setUp, so the text must hold both that id and its
		// description looked up from the server.
		in.putExtra(AlarmActivity.ALM_NATID, "137893903201");
		in.putExtra(AlarmActivity.ALM_TIME, "2026-12-01 10:20:30");
		AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class, in).setup().get();
		TextView content = (TextView) a.findViewById(cmsUtils.getRes(a, "content", "id"));
		// The description arrives asynchronously, so this polls up to 100 rounds of 50 ms and
		// idles the main looper each time. On time-out the assertion below fails and shows the
		// current text as its message.
		for (int i = 0; i < 100 && !content.getText().toString().contains("Front door"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String text = content.getText().toString();
		assertTrue(text, text.contains("Front door") && text.contains("137893903201") && text.contains("2026-12-01 10:20:30"));
		View[] buttons = new View[5];
		// The ids are resolved by name through cmsUtils.getRes, in the same order as the buttons
		// array. They are passed with the decor view to ScreenCheck.usable under the label
		// old-alarm.
		String[] ids = {"back", "btnViewAlmRec", "btnViewVideo", "btnAlmInfo", "share_text"};
		for (int i = 0; i < ids.length; i++) {
			buttons[i] = a.findViewById(cmsUtils.getRes(a, ids[i], "id"));
		}
		ScreenCheck.usable("old-alarm", a.getWindow().getDecorView(), buttons);
	}
}
