/*
 * Starts each older screen that has no test of its own, passing the extras its callers put,
 * against a local cloud that has one logged-in account owning one camera. Every screen is started
 * through start, which runs the full setup and records the controller. tearDown then pauses, stops
 * and destroys each recorded screen before stopping the cloud, so no screen is still running when
 * the server goes away. Each assertion checks one thing a screen shows or starts from its extras.
 */
package com.cms.iermu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.cms.fenvavel.BaseActivity;
import com.cms.fenvavel.cmsListFragment;
import com.cms.iermu.ui.webActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The old screens that have no test of their own start from the manifest with the extras their callers put. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensStartTest {
	private static final String DEV = "137893903201";
	private OldGenTestServer cloud;
	/**
	 * Filled by start in launch order; read only by tearDown.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		cloud = new OldGenTestServer();
		cloud.server.addCamera("1001", DEV, "Front door");
		cloud.loggedIn();
	}

	@After
	public void tearDown() {
		// Screens are wound down before the cloud stops, so a screen shutting down can still reach
		// the server.
		for (ActivityController<?> c : started) c.pause().stop().destroy();
		cloud.stop();
	}

	/**
	 * Runs the activity through Robolectric's setup, which creates, starts and resumes it, and
	 * records the controller for tearDown.
	 */
	private <T extends Activity> T start(Class<T> c, Intent in) {
		ActivityController<T> ctl = Robolectric.buildActivity(c, in).setup();
		started.add(ctl);
		return ctl.get();
	}

	/**
	 * Builds a new Intent on each call, so the extras one test step chains on do not reach the
	 * next screen.
	 */
	private Intent camera() {
		Intent in = new Intent();
		in.putExtra("deviceid", DEV);
		in.putExtra("description", "Front door");
		in.putExtra("dev_index", 0);
		in.putExtra("user_token", cloud.token);
		in.putExtra("uid", "1001");
		return in;
	}

	private static String tip(Activity a) {
		return ((TextView) a.findViewById(cmsUtils.getRes(a, "tv_dev_tip", "id"))).getText().toString();
	}

	@Test
	public void oldScreensStartWithTheirCallersExtras() {
		// The saved start screen decides where the start screen goes.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
		Settings s = Settings.createFromSharedPreferences(prefs);
		// With MAIN_VIEW saved, the start screen finishes at once and starts MainActivity, as the
		// next two assertions check.
		s.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
		s.saveToSharedPreferences(prefs);
		startActivity first = start(startActivity.class, new Intent());
		assertTrue(first.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		// Started with no extras; first is used only as the context for the resource lookup.
		assertNotNull(start(PlayerActivity.class, new Intent()).findViewById(cmsUtils.getRes(first, "tv_dev_tip", "id")));

		// FragmentMycam.startLiveplay: granted camera (type 2), camera on its own AP (type 5).
		assertTrue(tip(start(authcamPlayerActivity.class, camera().putExtra("stream_id", "s" + DEV))).endsWith("-Front door"));
		// ap_play with dev_ip makes the address out of dev_ip, with the device id both as the
		// stream path and as the deviceid query value.
		apcamPlayerActivity ap = start(apcamPlayerActivity.class, camera().putExtra("ap_play", true).putExtra("dev_ip", "192.168.58.1"));
		assertEquals("rtmp://192.168.58.1/live/" + DEV + "?deviceid=" + DEV, ap.mVideoSource);

		// FragmentPubCam / FragmentFavcam: a shared camera.
		Intent pub = new Intent().putExtra("shareid", "sh1").putExtra("uk", "1001").putExtra("description", "Lobby").putExtra("favcam", true);
		assertTrue(tip(start(pubcamPlayerActivity.class, pub)).endsWith("-Lobby"));

		// FragmentMycam.startVodPlay: no preset playlist.
		vodPlayerActivity.setPlaylist(null);
		assertFalse(start(vodPlayerActivity.class, camera().putExtra("ismycam", 0)).isFinishing());

		// FragmentCenter: settings with the user's name; FragmentErmuZS: one camera's alarms.
		setActivity set = start(setActivity.class, new Intent().putExtra("uid", "1001").putExtra("uname", "alice"));
		// The settings screen puts the uname extra in the first child of its content view.
		assertEquals("alice", ((TextView) ((android.view.ViewGroup) shadowOf(set).getContentView()).getChildAt(0)).getText().toString());
		zsActivity zs = start(zsActivity.class, camera());
		assertEquals("Front door", ((TextView) ((android.view.ViewGroup) shadowOf(zs).getContentView()).getChildAt(0)).getText().toString());

		// FragmentCenter's buy link.
		webActivity web = start(webActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fenvavel.com/")));
		// The web screen's content view is the WebView, and it loads the Intent's data address.
		assertEquals("http://www.fenvavel.com/", shadowOf((WebView) shadowOf(web).getContentView()).getLastLoadedUrl());

		// The WeChat registration receiver is declared for WeChat's refresh broadcast.
		Intent wx = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(first.getPackageName());
		// setPackage limits the query to this app, so exactly one receiver in its manifest must
		// declare the refresh action.
		assertEquals(1, first.getPackageManager().queryBroadcastReceivers(wx, 0).size());
	}

	@Test
	public void slidingMenuScreenStartsWithItsMenuList() {
		BaseActivity a = start(BaseActivity.class, new Intent());
		// The menu_frame container must already hold the menu list fragment once setup returns.
		assertTrue(a.getSupportFragmentManager().findFragmentById(cmsUtils.getRes(a, "menu_frame", "id")) instanceof cmsListFragment);
		assertNotNull(a.getSupportActionBar());
	}
}
