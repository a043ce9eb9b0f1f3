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
import com.fenvavel.ui.fragment.camseting.alarm.AlarmLevelFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		// the app keeps the alarm it read last (an earlier test's): it reads this server's first
		readAlarm(new Callable<Boolean>() {
			public Boolean call() {
				return !BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").isMove();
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
		main.findViewById(R.id.message_move_btn).performClick();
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
		SettingsTestSupport.click(main, main.findViewById(R.id.set_alarm_time));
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
		SettingsTestSupport.click(main, main.findViewById(R.id.alarm_move_view));
		assertTrue(SettingsTestSupport.top(main) instanceof AlarmLevelFragment);
		return main;
	}

	@Test
	public void motionSensitivityIsReadBack() throws Exception {
		MainActivity main = openMotionLevel();
		SettingsTestSupport.top(main).getView().findViewById(R.id.height_level).performClick();
		readAlarm(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(cam.get("alarm_move_level"))
						&& BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").getMoveLevel() == 2;
			}
		});
	}

	@Test
	public void clearedAlarmZoneIsSavedAsTheWholePicture() throws Exception {
		cam.settings("alarm").addProperty("alarm_zone", "0100040004" + "0000111111111111");
		// the level page shows its zone row from the alarm read before it opens (set-up's has no zone): a user taps it
		// once shown
		readAlarm(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").getAlarmZone() != null;
			}
		});
		MainActivity main = openMotionLevel();
		SettingsTestSupport.top(main).getView().findViewById(R.id.alarm_zone_setting_rl).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmZoneSettingActivity.class.getName(), started.getComponent().getClassName());
		final AlarmZoneSettingActivity zone = Robolectric.buildActivity(AlarmZoneSettingActivity.class, started).setup().get();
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
}
