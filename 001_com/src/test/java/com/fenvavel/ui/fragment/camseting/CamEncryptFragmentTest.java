package com.fenvavel.ui.fragment.camseting;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The hub's encryption row: the level chosen is the camera's. */
@RunWith(RobolectricTestRunner.class)
public class CamEncryptFragmentTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
	}

	@After
	public void tearDown() {
		SettingsTestSupport.stop(server);
	}

	@Test
	public void chosenLevelIsReadBack() throws Exception {
		android.app.Activity host = SettingsTestSupport.openRow(R.id.setting_encrypt);
		host.findViewById(R.id.setting_encrypt_l1).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(server.cameras.get("cam1").get("encrypt"));
			}
		});
	}
}
