package com.fenvavel.ui.fragment.camseting;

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

/** The stand-in server with a signed-in owner of camera "cam1", and a host for the setting screens. */
public class SettingsTestSupport {

	public static class Host extends AppCompatActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_base_fragment);
		}
	}

	public static CloudServer startWithCamera() throws Exception {
		CloudServer server = CloudServer.start();
		final CloudServer.Account owner = server.addAccount("owner", "13800000011", "secret1", "owner");
		server.addCamera("owner", "cam1", "Front door");
		ApiRoute.setFenvavelHost(server.hostPort(), true);
		while (!ErmuApplication.isInitialized()) {
			Thread.sleep(10);
		}
		ApiEngine.init(RuntimeEnvironment.getApplication());
		BusinessManager.getAccountAuthStrategy().mobileLogin("13800000011", "secret1", "", null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return owner.token != null && owner.token.equals(BusinessManager.getAccountAuthStrategy().getAccessToken());
			}
		});
		waitFor(new Callable<Boolean>() {
			long last;

			public Boolean call() {
				if (System.currentTimeMillis() - last > 1000) {
					last = System.currentTimeMillis();
					BusinessManager.getMineCamStrategy().syncNewCamList();
				}
				return "Front door".equals(BusinessManager.getMineCamStrategy().getCamDescription("cam1"));
			}
		});
		return server;
	}

	public static Host open(Fragment fragment) {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		BaseFragmentAccess.add(host, fragment);
		return host;
	}

	/** Runs the main looper until the condition holds (background business calls post back to it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static class BaseFragmentAccess {
		static void add(Host host, Fragment fragment) {
			com.fenvavel.ui.fragment.BaseFragment.addToBackStack(host, fragment);
			host.getSupportFragmentManager().executePendingTransactions();
		}
	}
}
