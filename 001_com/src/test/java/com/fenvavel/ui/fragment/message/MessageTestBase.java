package com.fenvavel.ui.fragment.message;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** A signed-in account u1 with camera d1 on the stand-in server, and a fragment stack host. */
public abstract class MessageTestBase {

	public static class Host extends AppCompatActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_base_fragment);
			// As BaseActionBarActivity does: the screen on top gets its action bar back.
			getSupportFragmentManager().addOnBackStackChangedListener(() -> BaseFragment.onBackStackChanged(this));
		}
	}

	protected CloudServer server;
	protected Host host;
	protected ActivityController<Host> mController;

	@Before
	public void setUpServer() throws Exception {
		server = CloudServer.start();
		server.addAccount("u1", "13800000001", "secret1", "tom");
		server.addCamera("u1", "d1", "Door");
		ApiRoute.setFenvavelHost(server.hostPort(), true);
		while (!ErmuApplication.isInitialized()) {
			Thread.sleep(10);
		}
		ApiEngine.init(RuntimeEnvironment.getApplication());
		BusinessManager.getAccountAuthStrategy().mobileLogin("13800000001", "secret1", "", null);
		waitFor(() -> AccountWrapper.getAccountByUid("u1") != null);
		mController = Robolectric.buildActivity(Host.class).setup();
		host = mController.get();
	}

	@After
	public void tearDownServer() {
		// Stopped, so the app counts as in the background again for the next test.
		mController.pause().stop().destroy();
		server.stop();
	}

	/** Runs the main looper until the condition holds (business answers reach the screens through it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
