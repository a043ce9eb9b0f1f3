package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.Sensor;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.fragment.dev433.Dev433DetailFragment;
import com.fenvavel.ui.fragment.dev433.Dev433SettingFragment;
import com.fenvavel.ui.fragment.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class Dev433SensorTest {
	private CloudServer server;
	private SettingsTestSupport.Host host;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
		server.add("sensorcode", "", "sensorid", "S1", "type", 1, "name", "Door");
		// a camera that takes 433 sensors
		server.cameras.get("cam1").meta.addProperty("device_type", 2);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				BusinessManager.getMineCamStrategy().syncNewCamList();
				return BusinessManager.getMineCamStrategy().getCamLive("cam1").getDeviceType() == 2;
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Fragment top() {
		return host.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
	}

	@Test
	public void scannedSensorIsAddedThenDeleted() throws Exception {
		host = SettingsTestSupport.open(AlarmItemSettingFragment.actionInstance("cam1"));
		Intent scan = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("type", 2);
		Robolectric.buildActivity(CaptureActivity.class, scan).setup().get().handleDecode("S1");
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				host.getSupportFragmentManager().executePendingTransactions();
				return top() instanceof Dev433DetailFragment;
			}
		});
		top().getView().findViewById(R.id.add_sure).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.list("sensor", "cam1").size() == 1;
			}
		});

		BusinessManager.getCam433Strategy().get433alarmList("cam1");
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				java.util.List list = BusinessManager.getCam433Strategy().getSensorListByDeviceId("cam1");
				return list != null && list.size() == 1;
			}
		});
		Sensor sensor = (Sensor) BusinessManager.getCam433Strategy().getSensorListByDeviceId("cam1").get(0);
		BaseFragment.addToBackStack(host, Dev433SettingFragment.actionInstance(sensor));
		host.getSupportFragmentManager().executePendingTransactions();
		top().getView().findViewById(R.id.set_delete_dev).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.list("sensor", "cam1").isEmpty();
			}
		});
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getCam433Strategy().getSensorListByDeviceId("cam1").isEmpty();
			}
		});
		assertEquals(0, server.list("sensor", "cam1").size());
	}
}
