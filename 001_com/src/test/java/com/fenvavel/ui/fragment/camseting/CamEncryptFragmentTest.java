package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The hub's encryption row: the camera's kept level shown, the level chosen the camera's. */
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

	/** Drawn as the start command draws: the page opens with the camera's kept level marked, and the first tap changes it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void keptLevelIsShownAndTheFirstTapChangesIt() throws Exception {
		server.cameras.get("cam1").settings("status").addProperty("encrypt", 1);
		android.app.Activity host = SettingsTestSupport.openRow(R.id.setting_encrypt);
		TextView none = (TextView) host.findViewById(R.id.setting_encrypt_l0), on = (TextView) host.findViewById(R.id.setting_encrypt_l1);
		SettingsTestSupport.waitFor(() -> on.getCompoundDrawables()[2] != null); // its mark
		ScreenCheck.shown("encryption-kept", host.getWindow().getDecorView(), none, on);
		assertNull(none.getCompoundDrawables()[2]);
		ScreenCheck.tap(none);
		SettingsTestSupport.waitFor(() -> "0".equals(server.cameras.get("cam1").get("encrypt")));
	}

	/** The online camera refuses the new level: the page says the change failed, not that the camera is offline. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void levelRefusedByAnOnlineCameraSaysItFailed() throws Exception {
		android.app.Activity host = SettingsTestSupport.openRow(R.id.setting_encrypt);
		TextView none = (TextView) host.findViewById(R.id.setting_encrypt_l0), on = (TextView) host.findViewById(R.id.setting_encrypt_l1);
		SettingsTestSupport.waitFor(() -> none.getCompoundDrawables()[2] != null);
		server.route("/v2/pcs/device", "updatesetting", c -> {
			throw CloudServer.error(500, 31000, "busy");
		});
		int toasts = ShadowToast.shownToastCount();
		ScreenCheck.tap(on);
		SettingsTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(host.getString(R.string.fenvavel_cam_encrypt_failed), ShadowToast.getTextOfLatestToast());
	}
}
