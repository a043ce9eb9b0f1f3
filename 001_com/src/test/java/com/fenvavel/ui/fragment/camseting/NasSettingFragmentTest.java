package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.camseting.local.NasDataFragment;
import com.fenvavel.ui.fragment.camseting.local.NasSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** NAS storage as the record panel opens it: the NAS set on its setting page shows on the NAS page. */
@RunWith(RobolectricTestRunner.class)
public class NasSettingFragmentTest {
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
	public void nasSetOnItsPageIsReadBack() throws Exception {
		final SettingsTestSupport.Host host = SettingsTestSupport.open(NasDataFragment.actionInstance("cam1", null));
		SettingsTestSupport.click(host, host.findViewById(R.id.nas_start_setting_btn));
		assertTrue(SettingsTestSupport.top(host) instanceof NasSettingFragment);
		android.view.View page = SettingsTestSupport.top(host).getView();
		((EditText) page.findViewById(R.id.nas_ip)).setText("192.168.1.9");
		((EditText) page.findViewById(R.id.nas_user)).setText("admin");
		((EditText) page.findViewById(R.id.nas_pwd)).setText("pw");
		((EditText) page.findViewById(R.id.nas_size)).setText("500");
		SettingsTestSupport.barFinish(host).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SettingsTestSupport.top(host) instanceof NasDataFragment && "192.168.1.9".equals(
						((TextView) SettingsTestSupport.top(host).getView().findViewById(R.id.nas_ip)).getText().toString());
			}
		});
		assertEquals("500GB", ((TextView) SettingsTestSupport.top(host).getView().findViewById(R.id.nas_size)).getText().toString());
	}
}
