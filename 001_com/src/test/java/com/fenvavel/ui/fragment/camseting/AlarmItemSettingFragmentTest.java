package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertTrue;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.view.SwitchButtonNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
