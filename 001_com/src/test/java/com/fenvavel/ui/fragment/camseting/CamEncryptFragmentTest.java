package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CamEncryptFragmentTest {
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
	public void chosenLevelIsReadBack() throws Exception {
		SettingsTestSupport.Host host = SettingsTestSupport.open(CamEncryptFragment.actionInstance(null, "cam1"));
		host.findViewById(R.id.setting_encrypt_l1).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getCamSettingStrategy().getCamStatus("cam1") != null
						&& BusinessManager.getCamSettingStrategy().getCamStatus("cam1").getEncrypt() == 1;
			}
		});
		BusinessManager.getCamSettingStrategy().syncCamStatus("cam1");
		assertEquals("1", server.cameras.get("cam1").get("encrypt"));
	}
}
