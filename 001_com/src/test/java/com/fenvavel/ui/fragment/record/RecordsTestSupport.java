package com.fenvavel.ui.fragment.record;

import android.support.v4.app.Fragment;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The stand-in server with a signed-in owner (who has an avatar) of camera "cam1", and a host for the record and album screens. */
public class RecordsTestSupport {

	public static CloudServer start() throws Exception {
		CloudServer server = SettingsTestSupport.startWithCamera();
		server.accounts.get("owner").info.addProperty("avatar", server.url() + "/files/avatar.jpg");
		return server;
	}

	/** The camera list arrives once the sign-in has settled; asks again now and then until it holds "cam1". */
	static void waitForCamera() throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			int tries;

			public Boolean call() {
				if (tries++ % 50 == 0) {
					BusinessManager.getMineCamStrategy().syncNewCamList();
				}
				return BusinessManager.getMineCamStrategy().getCamLive("cam1") != null;
			}
		});
	}

	private static ActivityController<SettingsTestSupport.Host> shown;

	public static SettingsTestSupport.Host host() {
		shown = Robolectric.buildActivity(SettingsTestSupport.Host.class).setup();
		return shown.get();
	}

	/** Tests share one process: the screen leaves as in the app, so its pages drop their listeners and timers. */
	public static void close() {
		if (shown != null) {
			shown.pause().stop().destroy();
			shown = null;
		}
	}

	public static void open(SettingsTestSupport.Host host, Fragment fragment) throws Exception {
		waitForCamera();
		BaseFragment.addToBackStack(host, fragment);
		host.getSupportFragmentManager().executePendingTransactions();
	}
}
