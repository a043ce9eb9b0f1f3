package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TimePicker;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.camseting.cron.ChooseTimeFragment;
import com.fenvavel.ui.fragment.camseting.cron.CronSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
	private CloudServer server;
	private SettingsTestSupport.Host host;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Fragment top() {
		return host.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
	}

	private void click(View v) throws Exception {
		v.performClick();
		host.getSupportFragmentManager().executePendingTransactions();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
	}

	private View barFinish() {
		return host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish);
	}

	@Test
	public void powerScheduleChosenFromTheHubIsReadBack() throws Exception {
		host = SettingsTestSupport.open(SettingFragment.actionInstance("cam1"));
		click(host.findViewById(R.id.setting_power_cron));
		assertTrue(top() instanceof CronSettingFragment);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(top(), "camCron") != null;
			}
		});
		click(top().getView().findViewById(R.id.set_time_quantum));
		assertTrue(top() instanceof ChooseTimeFragment);
		TimePicker start = (TimePicker) top().getView().findViewById(R.id.cron_start_time);
		TimePicker end = (TimePicker) top().getView().findViewById(R.id.cron_end_time);
		start.setCurrentHour(8);
		start.setCurrentMinute(30);
		end.setCurrentHour(20);
		end.setCurrentMinute(0);
		click(barFinish());
		assertTrue(top() instanceof CronSettingFragment);
		click(barFinish());
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(top() instanceof CronSettingFragment);
			}
		});
		BusinessManager.getCamSettingStrategy().syncCamPowerCron("cam1");
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				CamCron cron = BusinessManager.getCamSettingStrategy().getCamCron("cam1");
				if (cron == null || cron.getStart() == null) {
					return false;
				}
				Calendar c = Calendar.getInstance();
				c.setTime(cron.getStart());
				return c.get(Calendar.HOUR_OF_DAY) == 8 && c.get(Calendar.MINUTE) == 30;
			}
		});
		Calendar c = Calendar.getInstance();
		c.setTime(BusinessManager.getCamSettingStrategy().getCamCron("cam1").getEnd());
		assertEquals(20, c.get(Calendar.HOUR_OF_DAY));
	}
}
