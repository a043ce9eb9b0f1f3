/*
 * Tests the settings hub's rename row against a stub cloud server that each test starts with a
 * camera and stops afterwards. One test draws the hub and the rename page, replaces the prefilled
 * "Front door" with "Back yard" and saves it. It then checks the new name three ways: on the hub
 * once it is back, in the app's camera list after a fresh sync, and in the server's stored
 * description. The other test checks that a blank name hides the finish button.
 */
package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.EditText;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** The hub's name row: a new name is read back from the server and shows on the hub; an empty one can't be sent. */
@RunWith(RobolectricTestRunner.class)
public class EditCamNameFragmentTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
	}

	@After
	public void tearDown() {
		SettingsTestSupport.stop(server);
	}

	/** Drawn as the start command draws: the hub's nine rows and the rename page each show their word. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newNameShowsOnTheNextRead() throws Exception {
		final MainActivity main = SettingsTestSupport.openSettings("Front door");
		// These nine ids are the rows that usable checks on the drawn hub.
		int[] rows = {R.id.setting_cam_name, R.id.setting_picture, R.id.setting_encrypt, R.id.setting_frame_rate,
				R.id.setting_timezone, R.id.setting_power_cron, R.id.setting_alarm, R.id.setting_cloud_rec, R.id.setting_cam_restart};
		View[] shown = new View[rows.length];
		for (int i = 0; i < rows.length; i++) {
			shown[i] = main.findViewById(rows[i]);
		}
		ScreenCheck.usable("settings-hub", main.getWindow().getDecorView(), shown);
		SettingsTestSupport.click(main, main.findViewById(R.id.setting_cam_name));
		EditText name = (EditText) main.findViewById(R.id.set_camera_name);
		ScreenCheck.usable("settings-rename", main.getWindow().getDecorView(), name, SettingsTestSupport.barFinish(main));
		assertEquals("Front door", name.getText().toString());
		name.setText("Back yard");
		SettingsTestSupport.barFinish(main).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed: the hub must be back on top and must already show
				// the new name.
				return SettingsTestSupport.top(main) instanceof SettingFragment
						&& SettingsTestSupport.find(main.getWindow().getDecorView(), "Back yard") != null;
			}
		});
		// A forced sync makes the cached description come from the server's list, not from the
		// local edit.
		BusinessManager.getMineCamStrategy().syncNewCamList();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Back yard".equals(BusinessManager.getMineCamStrategy().getCamDescription("cam1"));
			}
		});
		assertEquals("Back yard", server.cameras.get("cam1").meta.get("description").getAsString());
	}

	@Test
	public void emptyNameCannotBeSent() throws Exception {
		MainActivity main = SettingsTestSupport.openRow(R.id.setting_cam_name);
		((EditText) main.findViewById(R.id.set_camera_name)).setText("  ");
		assertNotEquals(View.VISIBLE, SettingsTestSupport.barFinish(main).getVisibility());
	}
}
