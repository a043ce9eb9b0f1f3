package com.fenvavel.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.MapData;
import com.fenvavel.Start;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.server.CloudServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The app against a fresh stand-in server, as a user reaches it from the start: log-in, main screen tabs, taps and waits. */
public class AppTestSupport {

	/**
	 * A new stand-in server that the app talks to. Frames wait for the looper's clock to move: screens with endless
	 * animations (the welcome page's pan, a spinner left by another test's screen) would never let the looper idle.
	 */
	public static CloudServer start() throws Exception {
		ShadowChoreographer.setPaused(true);
		return serve();
	}

	/** A new stand-in server that the app talks to, set up as the start's (Start.serve); frames run as they come. */
	public static CloudServer serve() throws Exception {
		CloudServer server = Start.serve();
		MapData.clear();
		return server;
	}

	/** The phone's last known fix: GPS at this point, with the province, city and city code that its provider gives. */
	public static void locate(double latitude, double longitude, String province, String city, String cityCode) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		Bundle address = new Bundle();
		address.putString("province", province);
		address.putString("city", city);
		address.putString("citycode", cityCode);
		here.setExtras(address);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Logs the account in with its mobile and password; an earlier class may have left a session, so waits for this token. */
	public static void login(final CloudServer.Account a) throws Exception {
		BusinessManager.getAccountAuthStrategy().mobileLogin(a.info.get("mobile").getAsString(), a.password, "", null);
		waitFor(() -> a.token != null && a.token.equals(BusinessManager.getAccountAuthStrategy().getAccessToken()));
	}

	/** The business layer lives as long as the process: a job that starts logged out logs out first. */
	public static void logout() throws Exception {
		if (BusinessManager.getAccountAuthStrategy().isLogin()) {
			BusinessManager.getAccountAuthStrategy().logout();
		}
		waitFor(() -> !BusinessManager.getAccountAuthStrategy().isLogin());
	}

	private static final List<ActivityController<MainActivity>> mainScreens = new ArrayList<ActivityController<MainActivity>>();

	/**
	 * Leaves as a user does, then stops the server: the shown dialogs close and the main screens go. A dialog left open
	 * stays in CommitProgressDialog's per-class registry with this test's activity, and the next test's screen would get it.
	 */
	public static void stop(CloudServer server) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		for (ActivityController<MainActivity> controller : mainScreens) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		mainScreens.clear();
		server.stop();
	}

	/** The main screen as the app starts it, with this tab tapped. */
	public static MainActivity mainTab(int tab) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		mainScreens.add(controller);
		MainActivity main = controller.get();
		main.findViewById(tab).performClick();
		idle();
		return main;
	}

	/** 50 ms of the main looper's time pass (also with endless animations running). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Runs the main looper until the condition holds (background calls post back to it), for 10 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			Thread.sleep(10);
		}
	}

	/** The next activity that a started. */
	public static Intent started(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	public static boolean shows(View root, String text) {
		return find(root, text) != null;
	}

	/** The shown text view with this text under root, or null. */
	public static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Draws a pattern on a 3x3 lock through these cells (0 top left .. 8 bottom right). */
	public static void draw(View lock, int... cells) {
		idle(); // laid out
		float step = lock.getWidth() / 3f;
		for (int i = 0; i < cells.length; i++) {
			touch(lock, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, step * (cells[i] % 3 + .5f), step * (cells[i] / 3 + .5f));
		}
		int last = cells[cells.length - 1];
		touch(lock, MotionEvent.ACTION_UP, step * (last % 3 + .5f), step * (last / 3 + .5f));
	}
}
