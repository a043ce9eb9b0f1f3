package com.fenvavel.ui.fragment.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.fragment.BaseFragmentTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared setup of the live tests: the stand-in server, a signed-in viewer, a host for the screens (the one test host). */
class LiveTestSupport {

	private static ActivityController<MainActivity> mainScreen;

	static CloudServer startSignedIn(String uid, String mobile) throws Exception {
		CloudServer server = CloudServer.start();
		server.addAccount(uid, mobile, "secret1", uid);
		ApiRoute.setFenvavelHost(server.hostPort(), true);
		while (!ErmuApplication.isInitialized()) {
			Thread.sleep(10);
		}
		ApiEngine.init(RuntimeEnvironment.getApplication());
		final String before = BusinessManager.getAccountAuthStrategy().getAccessToken();
		BusinessManager.getAccountAuthStrategy().mobileLogin(mobile, "secret1", "", null);
		// Tests share one process: wait for this server's token, then let the token event reach every business.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String token = BusinessManager.getAccountAuthStrategy().getAccessToken();
				return token != null && !token.isEmpty() && !token.equals(before);
			}
		});
		Thread.sleep(300);
		return server;
	}

	static BaseFragmentTest.Host open(Fragment fragment) {
		BaseFragmentTest.Host host = Robolectric.buildActivity(BaseFragmentTest.Host.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(R.id.base_fragment, fragment).commitNow();
		return host;
	}

	/** Opens my camera's live as the app does: the main screen's camera list, a tap on the camera's picture. */
	static NewMineLiveFragment openFromMain(final String name) throws Exception {
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = mainScreen.get();
		final View[] hit = new View[1];
		waitFor(() -> (hit[0] = find(main.getWindow().getDecorView(), name)) != null);
		View row = hit[0];
		while (row.findViewById(R.id.live_view) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.live_view).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		return (NewMineLiveFragment) main.getSupportFragmentManager().findFragmentByTag(NewMineLiveFragment.class.getName());
	}

	/** Tests share one process: the main screen leaves, so its listeners don't take the next test's answers. */
	static void closeMain() {
		if (mainScreen != null) {
			mainScreen.pause().stop().destroy();
			mainScreen = null;
		}
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View hit = find(((ViewGroup) v).getChildAt(i), text);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	/**
	 * Runs the main looper, its clock going on, until the condition holds: background business calls post back to it,
	 * some with a delay counted from when they post (a clock moved on by a fixed step before they post never reaches them).
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}
}
