package com.fenvavel.ui.fragment.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cms.fenvavel.R;
import com.fenvavel.client.AlarmDataApi;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.business.impl.CamAlarmBusImpl;
import com.fenvavel.client.service.GetuiPushReceiver;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** A signed-in account u1 with camera d1 (alarm push on) on the stand-in server; the app in the background until a test starts the main screen. */
public abstract class MessageTestBase {

	protected CloudServer server;
	protected CloudServer.Camera d1;
	protected MainActivity main;
	private ActivityController<MainActivity> mMain;

	@Before
	public void setUpServer() throws Exception {
		server = AppTestSupport.serve();
		freshAlarmBusiness();
		server.addAccount("u1", "13800000001", "secret1", "tom");
		d1 = server.addCamera("u1", "d1", "Door");
		d1.settings.addProperty("alarm_push", 1); // alarms of d1 are pushed
		BusinessManager.getAccountAuthStrategy().mobileLogin("13800000001", "secret1", "", null);
		waitFor(() -> AccountWrapper.getAccountByUid("u1") != null);
	}

	@After
	public void tearDownServer() {
		// Stopped, so the app counts as in the background again for the next test.
		if (mMain != null) {
			mMain.pause().stop().destroy();
		}
		server.stop();
	}

	/** The main screen as the app starts it, switched to its messages tab by a tap; returns that tab's view. */
	protected View openMessagesTab() {
		startMain(null);
		main.findViewById(R.id.main_tab_message).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentByTag("2").getView();
	}

	/**
	 * The alarm business lives as long as the process: an earlier test's notices, days, types and pictures of d1 (not all
	 * cleared on log-out) would show and pick the page's day and types before this test's sync; a fresh start has none.
	 * Each map is made anew, empty, on its next read.
	 */
	private static void freshAlarmBusiness() throws Exception {
		Field businesses = BusinessManager.class.getDeclaredField("businesses");
		businesses.setAccessible(true);
		Object alarms = ((Map<?, ?>) businesses.get(null)).get(AlarmDataApi.class);
		for (Field cache : CamAlarmBusImpl.class.getDeclaredFields()) {
			if (cache.getType() == Map.class) {
				cache.setAccessible(true);
				cache.set(alarms, null);
			}
		}
	}

	/**
	 * Once the camera's row shows its latest pictures, taps its "more" until the camera's alarm pictures open (a tap while
	 * the list redraws its row is lost, as on a phone); returns that page.
	 */
	protected View openAlarmPictures(final RecyclerView notices) throws Exception {
		waitFor(() -> {
			View row = notices.getChildAt(0);
			if (!(main.getSupportFragmentManager().findFragmentById(R.id.base_fragment) instanceof AlarmMessageFragment)
					&& row.findViewById(R.id.item_alarmmsg_notice_empty).getVisibility() != View.VISIBLE) {
				ScreenCheck.tap(row.findViewById(R.id.item_alarmmsg_notice_more));
			}
			return main.getSupportFragmentManager().findFragmentById(R.id.base_fragment) instanceof AlarmMessageFragment;
		});
		return main.getSupportFragmentManager().findFragmentById(R.id.base_fragment).getView();
	}

	/** Starts the main screen with this intent (null: as the launcher's start leads to it). */
	protected MainActivity startMain(Intent intent) {
		BusinessManager.getPreferenceBusiness().setMainFenvavelTip(false);
		mMain = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return main = mMain.get();
	}

	/** A Getui push with this payload, as the push SDK hands it to the app. */
	protected static void push(String json) {
		Context app = RuntimeEnvironment.getApplication();
		new GetuiPushReceiver().onReceiveMessageData(app, new GTTransmitMessage("a", "t", "m", json.getBytes(),
				app.getPackageName(), "c"));
	}

	/** A pushed motion alarm of camera d1 for u1. */
	protected static void pushAlarm() {
		push("{\"title\":\"Door\",\"description\":\"Motion\",\"custom_content\":{\"toid\":\"u1\",\"uid\":\"u1\","
				+ "\"natid\":\"d1\",\"type\":1,\"alarmtime\":\"2026-12-17 03:00:00\",\"msgtype\":0}}");
	}

	/** Runs the main looper until the condition holds (business answers reach the screens through it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
