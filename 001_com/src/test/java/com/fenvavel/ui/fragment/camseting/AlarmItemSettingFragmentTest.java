package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.client.model.CamAlarm;
import com.fenvavel.ui.activity.AlarmZoneSettingActivity;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmLevelFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The hub's alarm row: the motion alarm switch, the alarm schedule, the motion sensitivity and the alarm zone, each
 * read back from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmItemSettingFragmentTest {
	private CloudServer server;
	private CloudServer.Camera cam;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
		cam = server.cameras.get("cam1");
		cam.settings("alarm").addProperty("alarm_move", 0);
		cam.settings("alarm").addProperty("alarm_push", 1); // its alarms are on: the page shows the schedule, the switches take taps
		// the app keeps the alarm it read last (an earlier test's): it reads this server's first
		readAlarm(new Callable<Boolean>() {
			public Boolean call() {
				return !BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").isMove()
						&& BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").isNotice();
			}
		});
	}

	@After
	public void tearDown() {
		SettingsTestSupport.stop(server);
	}

	/** Asks for the camera's alarm now and then until done holds. */
	private CamAlarm readAlarm(final Callable<Boolean> done) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			long last;

			public Boolean call() throws Exception {
				if (System.currentTimeMillis() - last > 1000) {
					last = System.currentTimeMillis();
					BusinessManager.getCamSettingStrategy().syncCamAlarm("cam1");
				}
				return BusinessManager.getCamSettingStrategy().getCamAlarm("cam1") != null && done.call();
			}
		});
		return BusinessManager.getCamSettingStrategy().getCamAlarm("cam1");
	}

	@Test
	public void motionAlarmSwitchIsReadBack() throws Exception {
		MainActivity main = SettingsTestSupport.openRow(R.id.setting_alarm);
		ScreenCheck.tap(main.findViewById(R.id.message_move_btn));
		readAlarm(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").isMove();
			}
		});
		assertEquals("1", cam.get("alarm_move"));
	}

	@Test
	public void alarmScheduleChosenIsReadBack() throws Exception {
		MainActivity main = SettingsTestSupport.openRow(R.id.setting_alarm);
		ScreenCheck.tap(main.findViewById(R.id.set_alarm_time));
		SettingsTestSupport.setScheduleTime(main);
		readAlarm(new Callable<Boolean>() {
			public Boolean call() {
				return SettingsTestSupport.startsAtTheTimeSet(BusinessManager.getCamSettingStrategy().getAlarmCron("cam1"));
			}
		});
	}

	/** The hub's alarm row, then the motion row: the alarm level screen. */
	private MainActivity openMotionLevel() throws Exception {
		MainActivity main = SettingsTestSupport.openRow(R.id.setting_alarm);
		ScreenCheck.tap(main.findViewById(R.id.alarm_move_view));
		assertTrue(SettingsTestSupport.top(main) instanceof AlarmLevelFragment);
		return main;
	}

	/**
	 * Drawn as the start command draws: the page's switches and rows each show their word; the alarm notices switch turns
	 * the alarms off (the schedule row goes), the sound row opens its level page.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void alarmPageShowsItsRowsAndTheSoundRowOpensItsLevel() throws Exception {
		MainActivity main = SettingsTestSupport.openRow(R.id.setting_alarm);
		int[] controls = {R.id.message_alarm_notice, R.id.set_alarm_time, R.id.alarm_move_view, R.id.message_move_btn,
				R.id.alarm_audio_view, R.id.message_audio_btn};
		View[] shown = new View[controls.length];
		for (int i = 0; i < controls.length; i++) {
			shown[i] = main.findViewById(controls[i]);
		}
		ScreenCheck.usable("settings-alarm", main.getWindow().getDecorView(), shown);
		ScreenCheck.tap(main.findViewById(R.id.message_alarm_notice));
		final View schedule = main.findViewById(R.id.set_alarm_time);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(cam.get("alarm_push")) && schedule.getVisibility() == View.GONE;
			}
		});
		ScreenCheck.tap(main.findViewById(R.id.alarm_audio_view));
		assertTrue(SettingsTestSupport.top(main) instanceof AlarmLevelFragment);
		assertEquals(main.getString(R.string.alarm_audio_setting), ((android.widget.TextView) main.getSupportActionBar().getCustomView()
				.findViewById(R.id.actionbar_title)).getText().toString());
	}

	/** Drawn as the start command draws: the level page's three levels show their words. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void motionSensitivityIsReadBack() throws Exception {
		MainActivity main = openMotionLevel();
		View page = SettingsTestSupport.top(main).getView();
		ScreenCheck.usable("settings-alarm-level", main.getWindow().getDecorView(), page.findViewById(R.id.low_level),
				page.findViewById(R.id.level), page.findViewById(R.id.height_level));
		ScreenCheck.tap(page.findViewById(R.id.height_level));
		readAlarm(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(cam.get("alarm_move_level"))
						&& BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").getMoveLevel() == 2;
			}
		});
	}

	/**
	 * The level page shows its zone row from the alarm read before it opens (set-up's has no zone): a user taps it once
	 * shown, and the zone screen opens.
	 */
	private AlarmZoneSettingActivity openAlarmZone() throws Exception {
		readAlarm(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").getAlarmZone() != null;
			}
		});
		MainActivity main = openMotionLevel();
		ScreenCheck.tap(SettingsTestSupport.top(main).getView().findViewById(R.id.alarm_zone_setting_rl));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmZoneSettingActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(AlarmZoneSettingActivity.class, started).setup().get();
	}

	@Test
	public void clearedAlarmZoneIsSavedAsTheWholePicture() throws Exception {
		cam.settings("alarm").addProperty("alarm_zone", "0100040004" + "0000111111111111");
		final AlarmZoneSettingActivity zone = openAlarmZone();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the picture is loaded for the laid-out view: let frames pass
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				return zone.findViewById(R.id.menu_loading_view).getVisibility() == View.GONE;
			}
		});
		zone.findViewById(R.id.alarm_zone_clear_txt).performClick();
		zone.findViewById(R.id.alarm_zone_save_txt).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return zone.isFinishing();
			}
		});
		CamAlarm alarm = readAlarm(new Callable<Boolean>() {
			public Boolean call() {
				return !BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").getAlarmZone().getZoneData().contains("1");
			}
		});
		assertEquals("0000000000000000", alarm.getAlarmZone().getZoneData());
	}

	@Test
	public void alarmZonePictureThatFailsToLoadOffersARetry() throws Exception {
		cam.settings("alarm").addProperty("alarm_zone", "0100040004" + "0000111111111111");
		// the camera's picture is gone by the time it is fetched
		server.route("/v2/pcs/device", "getsnapshot", new CloudServer.Handler() {
			public Object handle(CloudServer.Call c) throws Exception {
				return CloudServer.obj("deviceid", "cam1", "sid", c.need("sid"), "url", server.url() + "/files/gone.jpg");
			}
		});
		final AlarmZoneSettingActivity zone = openAlarmZone();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				return zone.findViewById(R.id.loading_refresh_img).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(zone.getString(R.string.load_fail), ((android.widget.TextView) zone.findViewById(R.id.loading_status_txt)).getText().toString());
	}
}
