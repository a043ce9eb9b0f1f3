package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.Sensor;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.client.service.GetuiPushReceiver;
import com.fenvavel.ui.fragment.dev433.Dev433DetailFragment;
import com.fenvavel.ui.fragment.dev433.Dev433EditNameFragment;
import com.fenvavel.ui.fragment.dev433.Dev433TestAlarmFragment;
import com.fenvavel.ui.fragment.dev433.Dev433TestTriggerFragment;
import com.fenvavel.ui.fragment.dev433.Dev433SettingFragment;
import com.fenvavel.ui.fragment.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.igexin.sdk.message.GTTransmitMessage;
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
		server = SettingsTestSupport.startWithCamera(2);
		server.add("sensorcode", "", "sensorid", "S1", "type", 1, "name", "Door");
		assertEquals(2, BusinessManager.getMineCamStrategy().getCamLive("cam1").getDeviceType());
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

	/** The hub's alarm row, then the camera's one sensor in its 433 list: that sensor's settings. */
	private void openSensorFromTheHub() throws Exception {
		server.add("sensor", "cam1", "deviceid", "cam1", "sensorid", "S2", "name", "Window", "type", 1, "status", 1);
		host = SettingsTestSupport.open(SettingFragment.actionInstance("cam1"));
		SettingsTestSupport.click(host, host.findViewById(R.id.setting_alarm));
		final ListView list = (ListView) top().getView().findViewById(R.id.listView);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		list.performItemClick(null, 0, 0);
		assertTrue(SettingsTestSupport.top(host) instanceof Dev433SettingFragment);
		SettingsTestSupport.click(host, top().getView().findViewById(R.id.set_name));
		assertTrue(top() instanceof Dev433EditNameFragment);
	}

	@Test
	public void sensorRenamedFromItsRowIsReadBack() throws Exception {
		openSensorFromTheHub();
		((EditText) top().getView().findViewById(R.id.set_camera_name)).setText("Back window");
		SettingsTestSupport.click(host, SettingsTestSupport.barFinish(host));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SettingsTestSupport.top(host) instanceof Dev433SettingFragment;
			}
		});
		BusinessManager.getCam433Strategy().get433alarmList("cam1");
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				java.util.List list = BusinessManager.getCam433Strategy().getSensorListByDeviceId("cam1");
				return list.size() == 1 && "Back window".equals(((Sensor) list.get(0)).getName());
			}
		});
	}

	@Test
	public void emptySensorNameCannotBeSent() throws Exception {
		openSensorFromTheHub();
		SettingsTestSupport.click(host, top().getView().findViewById(R.id.dev_name_close));
		assertEquals("", ((EditText) top().getView().findViewById(R.id.set_camera_name)).getText().toString());
		assertNotEquals(View.VISIBLE, SettingsTestSupport.barFinish(host).getVisibility());
		assertEquals("Window", server.list("sensor", "cam1").get(0).get("name").getAsString());
	}

	@Test
	public void pairingTestShowsTheSensorsAlarm() throws Exception {
		server.add("sensor", "cam1", "deviceid", "cam1", "sensorid", "S2", "name", "Window", "type", 1, "status", 1);
		host = SettingsTestSupport.open(SettingFragment.actionInstance("cam1"));
		SettingsTestSupport.click(host, host.findViewById(R.id.setting_alarm));
		final ListView list = (ListView) top().getView().findViewById(R.id.listView);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		list.performItemClick(null, 0, 0);
		SettingsTestSupport.click(host, SettingsTestSupport.top(host).getView().findViewById(R.id.set_test));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SettingsTestSupport.top(host) instanceof Dev433TestTriggerFragment;
			}
		});
		// the sensor fires: the cloud pushes its alarm
		String push = "{\"title\":\"Front door\",\"description\":\"Window\",\"custom_content\":{\"toid\":\"owner\","
				+ "\"uid\":\"owner\",\"natid\":\"cam1\",\"type\":1,\"sensorid\":\"S2\",\"sensortype\":1,"
				+ "\"alarmtime\":\"2026-12-17 03:00:00\",\"msgtype\":0}}";
		new GetuiPushReceiver().onReceiveMessageData(host, new GTTransmitMessage("app", "t1", "m1", push.getBytes(),
				host.getPackageName(), "c1"));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SettingsTestSupport.top(host) instanceof Dev433TestAlarmFragment;
			}
		});
	}
}
