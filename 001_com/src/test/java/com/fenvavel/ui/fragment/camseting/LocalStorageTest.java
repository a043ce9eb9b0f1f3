package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.fragment.camseting.local.NasSettingFragment;
import com.fenvavel.ui.fragment.camseting.local.SdSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The camera's storage settings as its records open them (the camera's record button in the main screen's list, the
 * local tab; the players run as in the record tests): NAS from the no-storage tip, SD card format, record type and
 * definition from the card's need-format tip.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {
	private CloudServer server;
	private CloudServer.Camera cam;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
		cam = server.cameras.get("cam1");
	}

	@After
	public void tearDown() {
		SettingsTestSupport.stop(server);
	}

	/** The camera's records, their local tab, until it shows the view that shown finds. */
	private View openLocalTab(final Callable<View> shown) throws Exception {
		View rec = SettingsTestSupport.cameraView("Front door", R.id.item_minecommon_rec);
		main = SettingsTestSupport.mainScreen();
		SettingsTestSupport.click(main, rec);
		SettingsTestSupport.click(main, main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_gright));
		final View[] v = new View[1];
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (v[0] = shown.call()) != null && v[0].isShown();
			}
		});
		return v[0];
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void nasSetFromTheNoStorageTipIsReadBack() throws Exception {
		View tip = openLocalTab(new Callable<View>() {
			public View call() {
				return main.findViewById(R.id.start_setting_btn);
			}
		});
		ScreenCheck.usable("local-storage-tip", main.getWindow().getDecorView(), tip);
		SettingsTestSupport.click(main, tip);
		assertTrue(SettingsTestSupport.top(main) instanceof NasSettingFragment);
		View page = SettingsTestSupport.top(main).getView();
		ScreenCheck.usable("local-storage-nas", main.getWindow().getDecorView(), SettingsTestSupport.barFinish(main));
		((EditText) page.findViewById(R.id.nas_ip)).setText("192.168.1.9");
		((EditText) page.findViewById(R.id.nas_user)).setText("admin");
		((EditText) page.findViewById(R.id.nas_pwd)).setText("pw");
		((EditText) page.findViewById(R.id.nas_size)).setText("500");
		SettingsTestSupport.barFinish(main).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "192.168.1.9".equals(cam.get("nas_ip")) && !(SettingsTestSupport.top(main) instanceof NasSettingFragment);
			}
		});
	}

	/** A card that needs formatting: the tip's guide button opens the card's settings. */
	private View openCardSettings() throws Exception {
		cam.settings("card").addProperty("sdcard", 1);
		cam.settings("card").addProperty("sdcard_status", -1);
		View guide = openLocalTab(new Callable<View>() {
			public View call() {
				return SettingsTestSupport.dialogView(R.id.dialog_commitprogress_sure_br);
			}
		});
		SettingsTestSupport.click(main, guide);
		assertTrue(SettingsTestSupport.top(main) instanceof SdSettingFragment);
		return SettingsTestSupport.top(main).getView();
	}

	/** Until the server holds this card setting. */
	private void waitForCard(final String key, final String value) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(cam.get(key));
			}
		});
	}

	@Test
	public void cardFormattedFromItsSettings() throws Exception {
		View page = openCardSettings();
		SettingsTestSupport.click(main, page.findViewById(R.id.sd_card_format));
		SettingsTestSupport.waitForDialogView(R.id.card_format).performClick();
		waitForCard("format", "1");
	}

	@Test
	public void recordTypeChosenIsReadBack() throws Exception {
		View page = openCardSettings();
		SettingsTestSupport.click(main, page.findViewById(R.id.record_mode_view));
		SettingsTestSupport.waitForDialogView(R.id.record_change).performClick();
		waitForCard("record_type", "1");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recordDefinitionChosenIsReadBack() throws Exception {
		cam.settings("card").addProperty("storage_bitmode", 1); // a camera that records in two definitions
		View page = openCardSettings();
		ScreenCheck.usable("sd-settings", main.getWindow().getDecorView(), page.findViewById(R.id.sd_card_format),
				page.findViewById(R.id.record_mode_view), page.findViewById(R.id.sd_definition_view));
		SettingsTestSupport.click(main, page.findViewById(R.id.sd_definition_view));
		SettingsTestSupport.waitForDialogView(R.id.super_definition).performClick();
		waitForCard("code_grade", "2");
	}
}
