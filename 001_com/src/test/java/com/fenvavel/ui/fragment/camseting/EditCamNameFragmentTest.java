package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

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
public class EditCamNameFragmentTest {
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
	public void newNameShowsOnTheNextRead() throws Exception {
		final SettingsTestSupport.Host host = SettingsTestSupport.open(EditCamNameFragment.actionInstance("cam1"));
		EditText name = (EditText) host.findViewById(R.id.set_camera_name);
		assertEquals("Front door", name.getText().toString());
		name.setText("Back yard");
		host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(host.getSupportFragmentManager().findFragmentById(R.id.base_fragment) instanceof EditCamNameFragment);
			}
		});
		BusinessManager.getMineCamStrategy().syncNewCamList();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Back yard".equals(BusinessManager.getMineCamStrategy().getCamDescription("cam1"));
			}
		});
	}
}
