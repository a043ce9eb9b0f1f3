package com.fenvavel.ui.fragment.record;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cms.fenvavel.R;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;
import com.fenvavel.ui.util.ImageLoader2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The stand-in server with a signed-in owner (who has an avatar) of camera "cam1", and a host for the record and album screens. */
public class RecordsTestSupport {

	public static CloudServer start() throws Exception {
		// The app's activities set up the picture loader before a screen loads a picture (BaseActionBarActivity); in the
		// shared sandbox another class's test host may have made Picasso's default first, which the set-up reports once.
		try {
			ImageLoader2.init(RuntimeEnvironment.getApplication());
		} catch (IllegalStateException once) {
		}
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

	private static ActivityController<? extends AppCompatActivity> shown;

	public static SettingsTestSupport.Host host() {
		ActivityController<SettingsTestSupport.Host> host = Robolectric.buildActivity(SettingsTestSupport.Host.class).setup();
		shown = host;
		return host.get();
	}

	/** The app's main screen with the owner's cameras (MainActivity, as the launcher leads to it once signed in). */
	public static MainActivity main() throws Exception {
		waitForCamera();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shown = main;
		return main.get();
	}

	/** Taps the records button of the (one) camera's row on the main screen's camera list (CamLiveAdapter). */
	public static void tapRecords(final MainActivity main) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list comes after the main screen's delays
				View rec = main.findViewById(R.id.item_minecommon_rec);
				return rec != null && rec.isShown();
			}
		});
		main.findViewById(R.id.item_minecommon_rec).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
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
