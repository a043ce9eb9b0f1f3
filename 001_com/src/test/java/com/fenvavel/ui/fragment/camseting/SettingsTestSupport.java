package com.fenvavel.ui.fragment.camseting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TimePicker;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamSetupApi;
import com.fenvavel.client.listener.OnGetCamListByCategoryListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.setup.conn.SetupStatus;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.fragment.BaseFragmentTest;
import com.fenvavel.ui.fragment.camseting.cron.CronSettingFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * The stand-in server with a signed-in owner of camera "cam1"; the camera's settings as the app opens them (the main
 * screen's camera list, the camera's setting button), and a host for screens of other parts.
 */
public class SettingsTestSupport {

	private static ActivityController<MainActivity> mainScreen;

	/** The one test host (BaseFragmentTest.Host), by the name the record, album, setup and dialog tests still use. */
	public static class Host extends BaseFragmentTest.Host {
	}

	public static CloudServer startWithCamera() throws Exception {
		return startWithCamera(1);
	}

	/** deviceType 2: a camera that takes 433 sensors. */
	public static CloudServer startWithCamera(int deviceType) throws Exception {
		CloudServer server = AppTestSupport.serve();
		CloudServer.Account owner = server.addAccount("owner", "13800000011", "secret1", "owner");
		server.addCamera("owner", "cam1", "Front door").meta.addProperty("device_type", deviceType);
		AppTestSupport.login(owner);
		// one list sync of this account that has come back (the database may still hold an earlier run's list); the
		// new token reaches each business by an event, so a sync sent before it fails: asked again now and then
		final boolean[] done = {false};
		OnGetCamListByCategoryListener synced = new OnGetCamListByCategoryListener() {
			public void onGetCamListByCategory(Business business, int categoryId) {
				done[0] = business.isSuccess();
			}
		};
		BusinessManager.getMineCamStrategy().registerListener(OnGetCamListByCategoryListener.class, synced);
		waitFor(new Callable<Boolean>() {
			int tries;

			public Boolean call() {
				if (!done[0] && tries++ % 50 == 0) {
					BusinessManager.getMineCamStrategy().syncNewCamList();
				}
				CamLive live = BusinessManager.getMineCamStrategy().getCamLive("cam1");
				return done[0] && live != null && "Front door".equals(live.getDescription());
			}
		});
		BusinessManager.getMineCamStrategy().unRegisterListener(OnGetCamListByCategoryListener.class, synced);
		return server;
	}

	/** startWithCamera, and the setup SDK pointed at this server and account (it outlives an earlier test's server). */
	public static CloudServer startForSetup() throws Exception {
		CloudServer server = startWithCamera();
		ErmuOpenSDK.getInstance().init(RuntimeEnvironment.getApplication()).setAppId(ApiRoute.IP).setClientCredentials(
				BusinessManager.getAccountAuthStrategy().getAccessToken(), BusinessManager.getAccountAuthStrategy().getUid());
		return server;
	}

	/** Quits the setup as a leaving screen does and waits for its release, which runs on a background thread: left running, it released the next test's setup. */
	public static void quitSetup() throws Exception {
		final CamSetupApi setup = BusinessManager.getSetupDevStrategy();
		setup.quitSetupDev();
		waitFor(() -> !setup.isHiWiFiScan() && setup.getConnectWifiType() == SetupStatus.SETUP_ENV_INITNG.ordinal());
	}

	/**
	 * The main screen as the launcher's start leads to it, once its camera list shows the camera named so: that
	 * camera's view with this id (in its row).
	 */
	public static View cameraView(final String name, int id) throws Exception {
		closeMain();
		BusinessManager.getPreferenceBusiness().setMainFenvavelTip(false);
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = mainScreen.get();
		final View[] hit = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (hit[0] = find(main.getWindow().getDecorView(), name)) != null;
			}
		});
		View row = hit[0];
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(id);
	}

	/** The camera's setting button in the main screen's list: the hub. */
	public static MainActivity openSettings(String name) throws Exception {
		View button = cameraView(name, R.id.item_minecommon_setting);
		MainActivity main = mainScreen();
		click(main, button);
		if (!(top(main) instanceof SettingFragment)) {
			throw new AssertionError("no settings: " + top(main));
		}
		return main;
	}

	public static MainActivity mainScreen() {
		return mainScreen.get();
	}

	/** The main screen paused a moment (a system dialog over it), then back. */
	public static void pauseAndResume() {
		mainScreen.pause().resume();
	}

	/** The hub of "Front door", then its row with this id. */
	public static MainActivity openRow(int rowId) throws Exception {
		MainActivity main = openSettings("Front door");
		click(main, main.findViewById(rowId));
		return main;
	}

	/** The main screen leaves (its listeners would take the next test's answers), then the server stops. */
	public static void stop(CloudServer server) {
		closeMain();
		server.stop();
	}

	private static void closeMain() {
		ActivityController<MainActivity> main = mainScreen;
		mainScreen = null;
		if (main != null) {
			main.pause().stop().destroy();
		}
	}

	/** The shown text view with this text under v. */
	public static View find(View v, String text) {
		return AppTestSupport.find(v, text);
	}

	public static Host open(Fragment fragment) {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		BaseFragmentAccess.add(host, fragment);
		return host;
	}

	public static Fragment top(AppCompatActivity host) {
		host.getSupportFragmentManager().executePendingTransactions();
		return host.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
	}

	/** Clicks, then lets the screen it opens come up. */
	public static void click(AppCompatActivity host, View v) throws Exception {
		v.performClick();
		top(host);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View barFinish(AppCompatActivity host) {
		return host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish);
	}

	/** On a schedule page (CronSettingFragment) once loaded: its time row, 08:30 to 20:00, then saved and left. */
	public static void setScheduleTime(final AppCompatActivity host) throws Exception {
		if (!(top(host) instanceof CronSettingFragment)) {
			throw new AssertionError("no schedule: " + top(host));
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(top(host), "camCron") != null;
			}
		});
		click(host, top(host).getView().findViewById(R.id.set_time_quantum));
		TimePicker start = (TimePicker) top(host).getView().findViewById(R.id.cron_start_time);
		TimePicker end = (TimePicker) top(host).getView().findViewById(R.id.cron_end_time);
		start.setCurrentHour(8);
		start.setCurrentMinute(30);
		end.setCurrentHour(20);
		end.setCurrentMinute(0);
		click(host, barFinish(host));
		click(host, barFinish(host));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(top(host) instanceof CronSettingFragment);
			}
		});
	}

	/** Whether the schedule read back starts at 08:30, as setScheduleTime sets it. */
	public static boolean startsAtTheTimeSet(CamCron cron) {
		if (cron == null || cron.getStart() == null) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(cron.getStart());
		return c.get(Calendar.HOUR_OF_DAY) == 8 && c.get(Calendar.MINUTE) == 30;
	}

	/** The view with this id in a shown dialog (the page's answers show their own loading dialogs too); null if none. */
	public static View dialogView(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d.findViewById(id);
			}
		}
		return null;
	}

	public static View waitForDialogView(final int id) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogView(id) != null;
			}
		});
		return dialogView(id);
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
