package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.Sensor;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.fragment.dev433.Dev433SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A 433 sensor's page, opened from the camera's alarm settings, titled by the sensor's kind (its page sets it in its view code). */
@RunWith(RobolectricTestRunner.class)
public class Dev433SettingTitleTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera(2);
	}

	@After
	public void tearDown() {
		SettingsTestSupport.stop(server);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the start command draws
	public void aSensorsPageShowsItsKindInTheTitle() throws Exception {
		server.add("sensor", "cam1", "deviceid", "cam1", "sensorid", "S3", "name", "Hall", "type", 1, "status", 1);
		MainActivity main = SettingsTestSupport.openRow(R.id.setting_alarm);
		final ListView list = (ListView) main.findViewById(R.id.listView);
		SettingsTestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && "Hall".equals(((Sensor) list.getItemAtPosition(0)).getName()));
		list.performItemClick(list.getChildAt(0), 0, 0); // the row's own tap: item_sensor, mended by the rows part
		assertTrue(SettingsTestSupport.top(main) instanceof Dev433SettingFragment);
		TextView title = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
		ScreenCheck.shown("settings-433-sensor-title", main.getWindow().getDecorView(), title);
		assertEquals("Door/window sensor settings", title.getText().toString());
	}
}
