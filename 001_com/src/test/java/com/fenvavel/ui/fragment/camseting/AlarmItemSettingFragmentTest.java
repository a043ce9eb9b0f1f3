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
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmLevelFragment;
import com.fenvavel.ui.view.SwitchButtonNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AlarmItemSettingFragmentTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void motionAlarmSwitchIsReadBack() throws Exception {
		SettingsTestSupport.Host host = SettingsTestSupport.open(AlarmItemSettingFragment.actionInstance("cam1"));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getCamSettingStrategy().getCamAlarm("cam1") != null;
			}
		});
		final boolean before = BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").isMove();
		((SwitchButtonNew) host.findViewById(R.id.message_move_btn)).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			long last;

			public Boolean call() {
				if (System.currentTimeMillis() - last > 1000) {
					last = System.currentTimeMillis();
					BusinessManager.getCamSettingStrategy().syncCamAlarm("cam1");
				}
				return BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").isMove() != before;
			}
		});
		assertTrue(BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").isMove() != before);
	}

	/** The hub's alarm row, then the motion row: the alarm level screen, once the alarm has loaded. */
	private SettingsTestSupport.Host openMotionLevel() throws Exception {
		final SettingsTestSupport.Host host = SettingsTestSupport.open(SettingFragment.actionInstance("cam1"));
		SettingsTestSupport.click(host, host.findViewById(R.id.setting_alarm));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getCamSettingStrategy().getCamAlarm("cam1") != null;
			}
		});
		SettingsTestSupport.click(host, host.findViewById(R.id.alarm_move_view));
		assertTrue(SettingsTestSupport.top(host) instanceof AlarmLevelFragment);
		return host;
	}

	private CamAlarm readAlarm(final Callable<Boolean> done) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			long last;

			public Boolean call() throws Exception {
				if (System.currentTimeMillis() - last > 1000) {
					last = System.currentTimeMillis();
					BusinessManager.getCamSettingStrategy().syncCamAlarm("cam1");
				}
				return done.call();
			}
		});
		return BusinessManager.getCamSettingStrategy().getCamAlarm("cam1");
	}

	@Test
	public void motionSensitivityIsReadBack() throws Exception {
		SettingsTestSupport.Host host = openMotionLevel();
		SettingsTestSupport.top(host).getView().findViewById(R.id.height_level).performClick();
		readAlarm(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getCamSettingStrategy().getCamAlarm("cam1").getMoveLevel() == 2;
			}
		});
	}

	@Test
	public void clearedAlarmZoneIsSavedAsTheWholePicture() throws Exception {
		server.cameras.get("cam1").settings("alarm").addProperty("alarm_zone", "0100040004" + "0000111111111111");
		SettingsTestSupport.Host host = openMotionLevel();
		SettingsTestSupport.top(host).getView().findViewById(R.id.alarm_zone_setting_rl).performClick();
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
