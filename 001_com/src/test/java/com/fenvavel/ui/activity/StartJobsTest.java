package com.fenvavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.login.MobileLoginActivity;
import com.fenvavel.ui.view.SideViewPager;
import com.github.ihsg.patternlocker.PatternLockerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The launch path against the stand-in server: first run, gesture lock, the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ErmuApplication.class)
public class StartJobsTest {

	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = CloudServer.start();
		server.addAccount("u1", "13800000001", "secret1", "tommy");
		server.addCamera("u1", "137893000001", "Front door");
		ApiRoute.setFenvavelHost(server.hostPort(), true);
		while (!ErmuApplication.isInitialized()) {
			Thread.sleep(10);
		}
		ApiEngine.init(RuntimeEnvironment.getApplication());
		// the business layer lives as long as the process: start each job logged out
		BusinessManager.getAccountAuthStrategy().logout();
		for (int i = 0; i < 300 && BusinessManager.getAccountAuthStrategy().isLogin(); i++) {
			idle();
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(10);
	}

	private static Intent started(Activity a) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			idle();
			Intent intent = shadowOf(a).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
		}
		throw new AssertionError("nothing started");
	}

	private static void login() throws InterruptedException {
		BusinessManager.getAccountAuthStrategy().mobileLogin("13800000001", "secret1", "", null);
		for (int i = 0; i < 300 && !BusinessManager.getAccountAuthStrategy().isLogin(); i++) {
			idle();
		}
		assertTrue(BusinessManager.getAccountAuthStrategy().isLogin());
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void firstRunGuideThenLogIn() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent guide = started(splash);
		assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
		SideViewPager pager = (SideViewPager) welcome.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		touch(pager, MotionEvent.ACTION_DOWN, 300, 100);
		touch(pager, MotionEvent.ACTION_MOVE, 150, 100);
		touch(pager, MotionEvent.ACTION_UP, 20, 100);

		String next = started(welcome).getComponent().getClassName();
		assertTrue(next, next.endsWith("login.WelcomeLoginActivity") || next.endsWith("login.WelcomeLoginIntlActivity"));
		assertTrue(!BusinessManager.getPreferenceBusiness().isGuideFirst());
	}

	@Test
	public void gestureLockWrongPatternFiveTimesAsksToLogInAgain() throws Exception {
		login();
		BusinessManager.getPreferenceBusiness().setGuideFirst(false);
		BusinessManager.getPreferenceBusiness().setGesturePwd("u1", "0124");
		BusinessManager.getPreferenceBusiness().haveSetGesturePwdOpen("u1", true);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.gesture_pwd_layout).getVisibility());
		PatternLockerView lock = (PatternLockerView) splash.findViewById(R.id.pattern_lock_view);
		float step = lock.getWidth() / 3f;
		for (int i = 0; i < 5; i++) {
			// the top row: 0, 1, 2
			touch(lock, MotionEvent.ACTION_DOWN, step / 2, step / 2);
			touch(lock, MotionEvent.ACTION_MOVE, step * 1.5f, step / 2);
			touch(lock, MotionEvent.ACTION_MOVE, step * 2.5f, step / 2);
			touch(lock, MotionEvent.ACTION_UP, step * 2.5f, step / 2);
			if (i == 0) {
				assertEquals(splash.getString(R.string.gesture_password_wrong, 4),
						((TextView) splash.findViewById(R.id.text_msg)).getText().toString());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		}
		assertEquals(MobileLoginActivity.class.getName(), started(splash).getComponent().getClassName());
		assertEquals("", BusinessManager.getPreferenceBusiness().getGesturePwd("u1"));
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void loggedInMainListsTheCameras() throws Exception {
		server.addCamera("u1", "137893000002", "Garden");
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.getWindow().getDecorView();
		for (int i = 0; i < 300 && !(shows(root, "Front door") && shows(root, "Garden")); i++) {
			idle();
		}
		assertTrue(shows(root, "Front door"));
		assertTrue(shows(root, "Garden"));
	}
}
