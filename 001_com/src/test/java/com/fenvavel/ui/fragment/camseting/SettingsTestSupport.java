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
import com.fenvavel.client.listener.OnGetCamListByCategoryListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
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
		return startWithCamera(1);
	}

	/** deviceType 2: a camera that takes 433 sensors. */
	public static CloudServer startWithCamera(int deviceType) throws Exception {
		CloudServer server = CloudServer.start();
		final CloudServer.Account owner = server.addAccount("owner", "13800000011", "secret1", "owner");
		server.addCamera("owner", "cam1", "Front door").meta.addProperty("device_type", deviceType);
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
		// one list sync of this account that has come back (the database may still hold an earlier run's list)
		final boolean[] done = {false};
		OnGetCamListByCategoryListener synced = new OnGetCamListByCategoryListener() {
			public void onGetCamListByCategory(Business business, int categoryId) {
				done[0] = business.isSuccess();
			}
		};
		BusinessManager.getMineCamStrategy().registerListener(OnGetCamListByCategoryListener.class, synced);
		BusinessManager.getMineCamStrategy().syncNewCamList();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				CamLive live = BusinessManager.getMineCamStrategy().getCamLive("cam1");
				return done[0] && live != null && "Front door".equals(live.getDescription());
			}
		});
		BusinessManager.getMineCamStrategy().unRegisterListener(OnGetCamListByCategoryListener.class, synced);
		return server;
	}

	public static Host open(Fragment fragment) {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		BaseFragmentAccess.add(host, fragment);
		return host;
	}

	public static Fragment top(Host host) {
		host.getSupportFragmentManager().executePendingTransactions();
		return host.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
	}

	/** Clicks, then lets the screen it opens come up. */
	public static void click(Host host, android.view.View v) throws Exception {
		v.performClick();
		top(host);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static android.view.View barFinish(Host host) {
		return host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish);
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
