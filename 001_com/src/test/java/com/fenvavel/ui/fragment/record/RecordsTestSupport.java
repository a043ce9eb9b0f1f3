package com.fenvavel.ui.fragment.record;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.opensdk.lan.model.RecordItem;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.BaseFragmentTest;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The stand-in server with a signed-in owner (who has an avatar) of camera "cam1"; the main screen that opens the
 * camera's records, and a host for the screens the app reaches from elsewhere (album, face notices).
 */
public class RecordsTestSupport {

	public static CloudServer start() throws Exception {
		CloudServer server = SettingsTestSupport.startWithCamera();
		server.accounts.get("owner").info.addProperty("avatar", server.url() + "/files/avatar.jpg");
		return server;
	}

	private static ActivityController<MainActivity> mainScreen;

	/**
	 * The main screen as the app's start leads to it, then the records button in the (one) camera's row, once the
	 * list, which comes after the main screen's delays, shows it (CamLiveAdapter).
	 */
	public static MainActivity openRecords() throws Exception {
		waitForCamera();
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = mainScreen.get();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				View rec = main.findViewById(R.id.item_minecommon_rec);
				return rec != null && rec.isShown();
			}
		});
		SettingsTestSupport.click(main, main.findViewById(R.id.item_minecommon_rec));
		return main;
	}

	/** Opens the camera's records from its row in the main screen's camera list once its records, starting at begin, are in. */
	public static MainActivity openRecords(final long begin) throws Exception {
		MainActivity host = openRecords();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<RecordItem> list = BusinessManager.getMineRecordStrategy().getRecordList("cam1");
				return list != null && !list.isEmpty() && list.get(0).getStartSeconds() == begin;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return host;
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

	private static ActivityController<BaseFragmentTest.Host> shown;

	public static BaseFragmentTest.Host host() {
		shown = Robolectric.buildActivity(BaseFragmentTest.Host.class).setup();
		return shown.get();
	}

	public static void open(BaseFragmentTest.Host host, Fragment fragment) throws Exception {
		waitForCamera();
		BaseFragment.addToBackStack(host, fragment);
		host.getSupportFragmentManager().executePendingTransactions();
	}

	/** Tests share one process: the screens leave as in the app (their pages drop listeners and timers), the server stops. */
	public static void stop(CloudServer server) {
		for (ActivityController<?> screen : new ActivityController<?>[] {shown, mainScreen}) {
			if (screen != null) {
				screen.pause().stop().destroy();
			}
		}
		shown = null;
		mainScreen = null;
		SettingsTestSupport.stop(server);
	}
}
