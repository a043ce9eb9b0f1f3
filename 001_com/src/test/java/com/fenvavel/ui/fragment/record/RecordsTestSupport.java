package com.fenvavel.ui.fragment.record;

import android.support.v4.app.Fragment;

import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The stand-in server with a signed-in owner (who has an avatar) of camera "cam1", and a host for the record and album screens. */
public class RecordsTestSupport {

	public static CloudServer start() throws Exception {
		CloudServer server = CloudServer.start();
		server.addAccount("owner", "13800000011", "secret1", "owner").info.addProperty("avatar", server.url() + "/files/avatar.jpg");
		server.addCamera("owner", "cam1", "Front door");
		ApiRoute.setFenvavelHost(server.hostPort(), true);
		while (!ErmuApplication.isInitialized()) {
			Thread.sleep(10);
		}
		ApiEngine.init(RuntimeEnvironment.getApplication());
		BusinessManager.getAccountAuthStrategy().mobileLogin("13800000011", "secret1", "", null);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getAccountAuthStrategy().isLogin();
			}
		});
		waitForCamera();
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

	public static SettingsTestSupport.Host host() {
		return Robolectric.buildActivity(SettingsTestSupport.Host.class).setup().get();
	}

	public static void open(SettingsTestSupport.Host host, Fragment fragment) throws Exception {
		waitForCamera();
		BaseFragment.addToBackStack(host, fragment);
		host.getSupportFragmentManager().executePendingTransactions();
	}
}
