package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.Sensor;
import com.fenvavel.client.service.GetuiPushReceiver;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.fragment.dev433.Dev433DetailFragment;
import com.fenvavel.ui.fragment.dev433.Dev433EditNameFragment;
import com.fenvavel.ui.fragment.dev433.Dev433SettingFragment;
import com.fenvavel.ui.fragment.dev433.Dev433TestAlarmFragment;
import com.fenvavel.ui.fragment.dev433.Dev433TestOpenFragment;
import com.fenvavel.ui.fragment.dev433.Dev433TestReceiveFragment;
import com.fenvavel.ui.fragment.dev433.Dev433TestTriggerFragment;
import com.fenvavel.ui.fragment.zxing.CaptureActivity;
import com.igexin.sdk.message.GTTransmitMessage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** 433 sensors of a camera that takes them, from the hub's alarm row: add a scanned one, rename, delete, the pairing test. */
@RunWith(RobolectricTestRunner.class)
public class Dev433SensorTest {
	private CloudServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera(2);
	}

	@After
	public void tearDown() {
		SettingsTestSupport.stop(server);
	}

	private Fragment top() {
		return SettingsTestSupport.top(main);
	}

	private void waitFor(final Class<?> screen) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isInstance(top());
			}
		});
	}

	@Test
	public void scannedSensorIsAdded() throws Exception {
		server.add("sensorcode", "", "sensorid", "S1", "type", 1, "name", "Door");
		main = SettingsTestSupport.openRow(R.id.setting_alarm);
		final View add = main.findViewById(R.id.add_dev_433_more);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isShown(); // once this server's empty list is in
			}
		});
		ScreenCheck.tap(add);
		Intent scan = shadowOf(main).getNextStartedActivity();
		ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
		scanner.get().handleDecode("S1");
		waitFor(Dev433DetailFragment.class);
		scanner.pause().stop().destroy();
		ScreenCheck.tap(top().getView().findViewById(R.id.add_sure));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.list("sensor", "cam1").size() == 1;
			}
		});
		assertEquals("S1", server.list("sensor", "cam1").get(0).get("sensorid").getAsString());
	}

	/**
	 * The hub's alarm row, then the camera's one sensor in its 433 list: that sensor's settings. The list first shows the
	 * app's cached sensors of cam1, an earlier test's (its scanned S1, or S2 renamed), until this server's list is in.
	 */
	private void openSensor() throws Exception {
		sensorList().performItemClick(null, 0, 0);
		assertTrue(top() instanceof Dev433SettingFragment);
	}

	/** The hub's alarm row once its 433 list shows the camera's one sensor (see openSensor). */
	private ListView sensorList() throws Exception {
		server.add("sensor", "cam1", "deviceid", "cam1", "sensorid", "S2", "name", "Window", "type", 1, "status", 1);
		main = SettingsTestSupport.openRow(R.id.setting_alarm);
		final ListView list = (ListView) top().getView().findViewById(R.id.listView);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1 && "S2".equals(((Sensor) list.getItemAtPosition(0)).getSensorId())
						&& "Window".equals(((Sensor) list.getItemAtPosition(0)).getName());
			}
		});
		return list;
	}

	/** Drawn as the start command draws: the listed sensor with the add row under it, which opens the sensors' scanner. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void moreSensorsAreScannedFromUnderTheList() throws Exception {
		sensorList();
		ScreenCheck.usable("settings-alarm-433", main.getWindow().getDecorView(), main.findViewById(R.id.listView),
				main.findViewById(R.id.dev_433_more));
		ScreenCheck.tap(main.findViewById(R.id.dev_433_more));
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(2, scan.getIntExtra("type", 0));
	}

	@Test
	public void sensorRenamedFromItsRowIsReadBack() throws Exception {
		openSensor();
		ScreenCheck.tap(top().getView().findViewById(R.id.set_name));
		((EditText) top().getView().findViewById(R.id.set_camera_name)).setText("Back window");
		SettingsTestSupport.click(main, SettingsTestSupport.barFinish(main));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Back window".equals(server.list("sensor", "cam1").get(0).get("name").getAsString());
			}
		});
		waitFor(Dev433SettingFragment.class);
	}

	@Test
	public void emptySensorNameCannotBeSent() throws Exception {
		openSensor();
		ScreenCheck.tap(top().getView().findViewById(R.id.set_name));
		assertTrue(top() instanceof Dev433EditNameFragment);
		SettingsTestSupport.click(main, top().getView().findViewById(R.id.dev_name_close));
		assertEquals("", ((EditText) top().getView().findViewById(R.id.set_camera_name)).getText().toString());
		assertNotEquals(View.VISIBLE, SettingsTestSupport.barFinish(main).getVisibility());
		assertEquals("Window", server.list("sensor", "cam1").get(0).get("name").getAsString());
	}

	/** Drawn as the start command draws: the sensor's page shows its name, test and delete rows ("Sensor name" is dev_433_name's text). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sensorIsDeleted() throws Exception {
		openSensor();
		View page = top().getView();
		ScreenCheck.shown("settings-433-sensor", main.getWindow().getDecorView(), page.findViewById(R.id.set_name),
				page.findViewById(R.id.set_433_name), page.findViewById(R.id.set_test), page.findViewById(R.id.set_delete_dev));
		ScreenCheck.tap(page.findViewById(R.id.set_delete_dev));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.list("sensor", "cam1").isEmpty();
			}
		});
	}

	/**
	 * The camera refuses the alarm setting that starts the test: drawn as the start command draws, the page tells so and
	 * its OK leads back to the alarm settings.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pairingTestThatCannotStartLeadsBackToTheAlarms() throws Exception {
		openSensor();
		server.route("/v2/pcs/device", "updatesetting", c -> {
			throw CloudServer.error(400, 31023, "device offline");
		});
		ScreenCheck.tap(top().getView().findViewById(R.id.set_test));
		waitFor(Dev433TestOpenFragment.class);
		final View ok = top().getView().findViewById(R.id.test_433_fail_know);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ok.isShown();
			}
		});
		ScreenCheck.usable("settings-433-test-failed", main.getWindow().getDecorView(), top().getView().findViewById(R.id.open_failed_tip2), ok);
		ScreenCheck.tap(ok);
		waitFor(AlarmItemSettingFragment.class);
	}

	/** The app paused a moment while the test's start is on its way: resumed, the camera's refusal still shows. */
	@Test
	public void pairingTestRefusedAfterAPauseIsShown() throws Exception {
		openSensor();
		final CountDownLatch back = new CountDownLatch(1);
		server.route("/v2/pcs/device", "updatesetting", c -> {
			back.await(10, TimeUnit.SECONDS);
			throw CloudServer.error(400, 31023, "device offline");
		});
		ScreenCheck.tap(top().getView().findViewById(R.id.set_test));
		waitFor(Dev433TestOpenFragment.class);
		SettingsTestSupport.pauseAndResume();
		back.countDown();
		final View ok = top().getView().findViewById(R.id.test_433_fail_know);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ok.isShown();
			}
		});
	}

	/** Drawn as the start command draws: the waiting page, then the alarm's page, its OK back to the alarm settings. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pairingTestShowsTheSensorsAlarm() throws Exception {
		openSensor();
		ScreenCheck.tap(top().getView().findViewById(R.id.set_test));
		waitFor(Dev433TestTriggerFragment.class);
		ScreenCheck.tap(top().getView().findViewById(R.id.test_433_trigger_sure)); // the user triggered it: the page waits
		waitFor(Dev433TestReceiveFragment.class);
		ScreenCheck.usable("settings-433-test-receive", main.getWindow().getDecorView(), top().getView().findViewById(R.id.test_433_receiving));
		// the sensor fires: the cloud pushes its alarm
		String push = "{\"title\":\"Front door\",\"description\":\"Window\",\"custom_content\":{\"toid\":\"owner\","
				+ "\"uid\":\"owner\",\"natid\":\"cam1\",\"type\":1,\"sensorid\":\"S2\",\"sensortype\":1,"
				+ "\"alarmtime\":\"2026-12-17 03:00:00\",\"msgtype\":0}}";
		new GetuiPushReceiver().onReceiveMessageData(main, new GTTransmitMessage("app", "t1", "m1", push.getBytes(),
				main.getPackageName(), "c1"));
		waitFor(Dev433TestAlarmFragment.class);
		ScreenCheck.usable("settings-433-test-alarm", main.getWindow().getDecorView(), top().getView().findViewById(R.id.test_433_trigger_sure));
		ScreenCheck.tap(top().getView().findViewById(R.id.test_433_trigger_sure));
		waitFor(AlarmItemSettingFragment.class);
	}

	/** The sensor's alarm as the cloud pushes it: a window sensor of cam1, at 03:00 on 2026-12-17. */
	private void pushAlarm(String sensorId) {
		String push = "{\"title\":\"Front door\",\"description\":\"Window\",\"custom_content\":{\"toid\":\"owner\","
				+ "\"uid\":\"owner\",\"natid\":\"cam1\",\"type\":1,\"sensorid\":\"" + sensorId + "\",\"sensortype\":1,"
				+ "\"alarmtime\":\"2026-12-17 03:00:00\",\"msgtype\":0}}";
		new GetuiPushReceiver().onReceiveMessageData(main, new GTTransmitMessage("app", "t1", "m1", push.getBytes(),
				main.getPackageName(), "c1"));
	}

	/** The alarm's picture already in the picture loader's memory (loaded before): the alarm's page opens showing it. */
	@Test
	public void pairingTestAlarmWithAPictureLoadedBeforeIsShown() throws Exception {
		openSensor();
		ScreenCheck.tap(top().getView().findViewById(R.id.set_test));
		waitFor(Dev433TestTriggerFragment.class);
		ScreenCheck.tap(top().getView().findViewById(R.id.test_433_trigger_sure));
		waitFor(Dev433TestReceiveFragment.class);
		final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		pushAlarm("S9"); // another sensor of the camera at that second: the page goes on waiting
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !sent.isEmpty() && sent.get(sent.size() - 1).hasExtra("alarmUrl");
			}
		});
		String url = sent.get(sent.size() - 1).getStringExtra("alarmUrl");
		server.add("alarm", "cam1", "time", Long.parseLong(Uri.parse(url).getQueryParameter("time")), "type", 0);
		final boolean[] loaded = new boolean[1];
		Picasso.with(main).load(url).fetch(new Callback() {
			public void onSuccess() {
				loaded[0] = true;
			}

			public void onError() {
			}
		});
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AppTestSupport.idle(); // the picture loader hands its results over in batches, 200 ms apart
				return loaded[0];
			}
		});
		assertTrue(top() instanceof Dev433TestReceiveFragment);
		pushAlarm("S2");
		waitFor(Dev433TestAlarmFragment.class);
		assertEquals(View.GONE, top().getView().findViewById(R.id.viewLoading).getVisibility());
	}
}
