package com.fenvavel.ui.fragment.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.stub.server.CloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Shared setup of the live tests: the stand-in server, a signed-in viewer, a host for the screens. */
class LiveTestSupport {

	public static class Host extends AppCompatActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_base_fragment);
		}
	}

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

	static Host open(Fragment fragment) {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(R.id.base_fragment, fragment).commitNow();
		return host;
	}

	/** Runs the main looper until the condition holds (background business calls post back to it). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
