package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnGetCodeGradeListener;
import com.fenvavel.client.listener.OnSetCodeGradeListener;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.local.FaceLocalStoragePicFragment;
import com.fenvavel.ui.fragment.camseting.local.LocalRecordSetting;
import com.fenvavel.ui.fragment.camseting.local.NasDataFragment;
import com.fenvavel.ui.fragment.camseting.local.NasSettingFragment;
import com.fenvavel.ui.fragment.camseting.local.ScanNasDirFragment;
import com.fenvavel.ui.fragment.camseting.local.SdSettingFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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
		cam.settings("card").addProperty("nas_user", "guest");
		View tip = openLocalTab(new Callable<View>() {
			public View call() {
				return main.findViewById(R.id.start_setting_btn);
			}
		});
		ScreenCheck.usable("local-storage-tip", main.getWindow().getDecorView(), tip);
		SettingsTestSupport.click(main, tip);
		assertTrue(SettingsTestSupport.top(main) instanceof NasSettingFragment);
		View page = SettingsTestSupport.top(main).getView();
		waitLoaded(page);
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

	/** A NAS size longer than a number holds: the form says so and stays, nothing is sent. */
	@Test
	public void nasSizeTooLongIsRefusedByTheForm() throws Exception {
		cam.settings("card").addProperty("nas_user", "guest");
		View tip = openLocalTab(new Callable<View>() {
			public View call() {
				return main.findViewById(R.id.start_setting_btn);
			}
		});
		SettingsTestSupport.click(main, tip);
		View page = SettingsTestSupport.top(main).getView();
		waitLoaded(page);
		((EditText) page.findViewById(R.id.nas_ip)).setText("192.168.1.9");
		((EditText) page.findViewById(R.id.nas_size)).setText("50000000000");
		ScreenCheck.tap(SettingsTestSupport.barFinish(main));
		AppTestSupport.idle();
		assertEquals(main.getString(R.string.nas_param_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(SettingsTestSupport.top(main) instanceof NasSettingFragment);
		assertEquals("", cam.get("nas_ip"));
	}

	/** A NAS that needs a kernel upgrade: its switch turned off, the upgrade cancelled, the switch reads on again. */
	@Test
	public void nasSwitchReadsOnWhenTheKernelUpgradeIsCancelled() throws Exception {
		cam.settings("card").addProperty("nas_path", "rec");
		cam.settings("card").addProperty("nas_on", 1);
		cam.settings("card").addProperty("nas_smb", 1);
		cam.settings("card").addProperty("nas_kernel", 1);
		View page = openStorageSettings(0, 1, NasDataFragment.class);
		final View nas = waitShown(page, R.id.switch_button);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !((CompoundButton) nas).isChecked(); // on, as the camera has it (isChecked true reads off)
			}
		});
		AppTestSupport.touch(nas, MotionEvent.ACTION_DOWN, nas.getWidth() / 2f, nas.getHeight() / 2f); // its word is the row's label
		AppTestSupport.touch(nas, MotionEvent.ACTION_UP, nas.getWidth() / 2f, nas.getHeight() / 2f);
		AppTestSupport.waitFor(() -> SettingsTestSupport.dialogView(R.id.buttonLeft) != null); // once the switch has moved
		ScreenCheck.tap(SettingsTestSupport.dialogView(R.id.buttonLeft));
		AppTestSupport.idle();
		assertFalse(((CompoundButton) nas).isChecked());
		assertEquals("1", cam.get("nas_on"));
	}

	/** A card that needs formatting: the tip's guide button opens the card's settings. */
	private View openCardSettings() throws Exception {
		return openStorageSettings(1, 0, SdSettingFragment.class);
	}

	/**
	 * Storage that needs formatting, a card (sdcard 1) and/or a NAS (nas 1): the tip's guide button opens the storage
	 * page of that kind.
	 */
	private View openStorageSettings(int sdcard, int nas, Class<?> page) throws Exception {
		cam.settings("card").addProperty("sdcard", sdcard);
		cam.settings("card").addProperty("nas", nas);
		cam.settings("card").addProperty("sdcard_status", -1);
		View guide = openLocalTab(new Callable<View>() {
			public View call() {
				return SettingsTestSupport.dialogView(R.id.dialog_commitprogress_sure_br);
			}
		});
		SettingsTestSupport.click(main, guide);
		assertTrue(page.isInstance(SettingsTestSupport.top(main)));
		return SettingsTestSupport.top(main).getView();
	}

	/** Until this view of the page is shown (its part comes with the camera's answer). */
	private View waitShown(final View page, final int id) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(id).isShown();
			}
		});
		return page.findViewById(id);
	}

	/** Taps the view: the page it opens is on top; then back to the page before. */
	private void opens(View v, Class<?> page) throws Exception {
		ScreenCheck.tap(v);
		assertTrue(page.isInstance(SettingsTestSupport.top(main)));
		BaseFragment.popBackStack(main);
		SettingsTestSupport.top(main);
		AppTestSupport.idle();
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
		ScreenCheck.tap(page.findViewById(R.id.sd_card_format));
		SettingsTestSupport.waitForDialogView(R.id.card_format).performClick();
		waitForCard("format", "1");
	}

	/** The record mode's dialog reads dark on its card; a finger picks a mode. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recordTypeChosenIsReadBack() throws Exception {
		View page = openCardSettings();
		ScreenCheck.tap(page.findViewById(R.id.record_mode_view));
		View change = SettingsTestSupport.waitForDialogView(R.id.record_change);
		ScreenCheck.readsOnItsCard("sd-record-mode", change, change.getRootView().findViewById(R.id.record_cancel));
		ScreenCheck.tap(change);
		waitForCard("record_type", "1");
	}

	/** An AI camera's card settings: definition, the AI pictures' storage page and area upload. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recordDefinitionAndAreaUploadSetFromTheCardSettings() throws Exception {
		cam.settings.addProperty("ai", "1");
		cam.settings("card").addProperty("storage_bitmode", 1); // a camera that records in two definitions
		View page = openCardSettings();
		waitShown(page, R.id.sd_area_upload);
		ScreenCheck.usable("sd-settings", main.getWindow().getDecorView(), page.findViewById(R.id.sd_card_format),
				page.findViewById(R.id.record_mode_view), page.findViewById(R.id.sd_definition_view),
				page.findViewById(R.id.sd_local_storage_pic), page.findViewById(R.id.sd_area_upload));
		ScreenCheck.tap(page.findViewById(R.id.sd_definition_view));
		View superDefinition = SettingsTestSupport.waitForDialogView(R.id.super_definition);
		ViewGroup card = (ViewGroup) ScreenCheck.readsOnItsCard("sd-definition", superDefinition, superDefinition.getRootView().findViewById(R.id.record_cancel));
		assertEquals(card.getChildCount() - 1, card.indexOfChild(card.findViewById(R.id.record_cancel))); // Cancel below the choices
		ScreenCheck.tap(superDefinition);
		waitForCard("code_grade", "2");
		opens(page.findViewById(R.id.sd_local_storage_pic), FaceLocalStoragePicFragment.class);
		ScreenCheck.tap(page.findViewById(R.id.sd_area_upload));
		waitForCard("ai_face_success", "0");
	}

	/**
	 * A camera with a card and a NAS: the storage page opens on its card tab once the NAS answer comes (the bar's card
	 * tab the one disabled); its NAS tab sets the NAS up again; its card tab: format, record type, definition, AI
	 * pictures and area upload; its back leaves it.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cardAndNasStoragePageRowsRunTheirJobs() throws Exception {
		cam.settings.addProperty("ai", "1");
		cam.settings("card").addProperty("storage_bitmode", 1);
		cam.settings("card").addProperty("nas_path", "rec");
		View page = openStorageSettings(1, 1, LocalRecordSetting.class);
		View tabs = main.getSupportActionBar().getCustomView();
		waitShown(page, R.id.sd_card_format);
		assertFalse(tabs.findViewById(R.id.actionbar_gright).isEnabled());
		assertTrue(tabs.findViewById(R.id.actionbar_gleft).isEnabled());
		ScreenCheck.tap(tabs.findViewById(R.id.actionbar_gleft));
		waitShown(page, R.id.nas_set_again);
		ScreenCheck.usable("local-record-nas", main.getWindow().getDecorView(), tabs.findViewById(R.id.actionbar_back),
				page.findViewById(R.id.nas_set_again), page.findViewById(R.id.nas_mode_view),
				page.findViewById(R.id.definition_view), page.findViewById(R.id.nas_local_storage_pic),
				page.findViewById(R.id.nas_area_upload));
		opens(page.findViewById(R.id.nas_set_again), NasSettingFragment.class);

		ScreenCheck.tap(tabs.findViewById(R.id.actionbar_gright));
		waitShown(page, R.id.sd_area_upload);
		ScreenCheck.usable("local-record-sd", main.getWindow().getDecorView(), page.findViewById(R.id.sd_card_format),
				page.findViewById(R.id.record_mode_view), page.findViewById(R.id.sd_definition_view),
				page.findViewById(R.id.sd_local_storage_pic), page.findViewById(R.id.sd_area_upload));
		ScreenCheck.tap(page.findViewById(R.id.sd_card_format));
		SettingsTestSupport.waitForDialogView(R.id.card_format).performClick();
		waitForCard("format", "1");
		rowsRunTheirJobs(page, R.id.record_mode_view, R.id.sd_definition_view, R.id.sd_local_storage_pic, R.id.sd_area_upload);
		ScreenCheck.tap(tabs.findViewById(R.id.actionbar_back));
		assertFalse(SettingsTestSupport.top(main) instanceof LocalRecordSetting);
	}

	/**
	 * The card's definition picked by finger, Standard, Full HD, then HD: once the server holds the pick and the page's
	 * set and read-back have answered, the row reads the pick, each time.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void definitionPickedIsWhatTheRowReads() throws Exception {
		cam.settings("card").addProperty("storage_bitmode", 1);
		cam.settings("card").addProperty("code_grade", 1);
		View page = openStorageSettings(1, 1, LocalRecordSetting.class);
		final TextView row = (TextView) waitShown(page, R.id.sd_definition);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "HD".equals(row.getText().toString()); // the grade the page read on opening
			}
		});
		final int[] answers = new int[2]; // sets, reads answered
		OnSetCodeGradeListener set = new OnSetCodeGradeListener() {
			public void onSetCodeGrade(GenericResult grade) {
				answers[0]++;
			}
		};
		OnGetCodeGradeListener read = new OnGetCodeGradeListener() {
			public void onGetCodeGrade(int status, GenericResult grade) {
				answers[1]++;
			}
		};
		BusinessManager.getMineRecordStrategy().registerListener(OnSetCodeGradeListener.class, set);
		BusinessManager.getMineRecordStrategy().registerListener(OnGetCodeGradeListener.class, read);
		int[] picks = {R.id.low_definition, R.id.super_definition, R.id.high_definition};
		String[] grades = {"0", "2", "1"}, words = {"Standard", "Full HD", "HD"};
		for (int i = 0; i < 20 * picks.length; i++) { // twenty rounds: the read beside the set took the old grade in one pick of seven
			final int k = i % picks.length;
			answers[0] = answers[1] = 0;
			ScreenCheck.tap(page.findViewById(R.id.sd_definition_view));
			ScreenCheck.tap(SettingsTestSupport.waitForDialogView(picks[k]));
			waitForCard("code_grade", grades[k]);
			SettingsTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return answers[0] > 0 && answers[1] > 0;
				}
			});
			AppTestSupport.idle();
			assertEquals(words[k], row.getText().toString());
		}
		BusinessManager.getMineRecordStrategy().unRegisterListener(OnSetCodeGradeListener.class, set);
		BusinessManager.getMineRecordStrategy().unRegisterListener(OnGetCodeGradeListener.class, read);
		ScreenCheck.usable("local-record-definition", main.getWindow().getDecorView(), page.findViewById(R.id.sd_definition_view));
	}

	/** The storage page opened on the card: the bar marks the card tab as chosen; the page's body holds no Back row. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void storagePageOpenedOnTheCardMarksTheCardTab() throws Exception {
		View page = openStorageSettings(1, 1, LocalRecordSetting.class);
		waitShown(page, R.id.sd_card_format);
		View tabs = main.getSupportActionBar().getCustomView();
		RadioButton nas = (RadioButton) tabs.findViewById(R.id.actionbar_gleft), card = (RadioButton) tabs.findViewById(R.id.actionbar_gright);
		ScreenCheck.usable("local-record-tabs", main.getWindow().getDecorView(), nas, card);
		assertFalse(nas.isChecked());
		assertEquals(0xFFBBDEFB, ((GradientDrawable) card.getBackground().getCurrent()).getColor().getDefaultColor()); // chosen
		assertEquals(Color.WHITE, ((GradientDrawable) nas.getBackground().getCurrent()).getColor().getDefaultColor());
		assertEquals(nas.getCurrentTextColor(), card.getCurrentTextColor()); // not greyed
		assertNull(AppTestSupport.find(page, "Back"));
	}

	/** A storage page's rows: record type and definition chosen in their dialogs, AI pictures opened, area upload switched. */
	private void rowsRunTheirJobs(View page, int mode, int definition, int pictures, int upload) throws Exception {
		ScreenCheck.tap(page.findViewById(mode));
		SettingsTestSupport.waitForDialogView(R.id.record_change).performClick();
		waitForCard("record_type", "1");
		ScreenCheck.tap(page.findViewById(definition));
		SettingsTestSupport.waitForDialogView(R.id.super_definition).performClick();
		waitForCard("code_grade", "2");
		opens(page.findViewById(pictures), FaceLocalStoragePicFragment.class);
		ScreenCheck.tap(page.findViewById(upload));
		waitForCard("ai_face_success", "0");
	}

	/**
	 * A camera with a NAS only, not set up: its NAS page's set-up button, the NAS's address and account, its folders
	 * searched (and searched again once the NAS has one more), one chosen and saved; the NAS page then shows it with
	 * its rows: record type, definition, AI pictures, area upload.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void nasSetUpFromItsPageThenItsRowsRunTheirJobs() throws Exception {
		cam.settings.addProperty("ai", "1");
		cam.settings("card").addProperty("storage_bitmode", 1);
		cam.settings("card").addProperty("nas_user", "guest");
		JsonObject nas = server.add("nas", "192.168.1.9", "username", "admin", "password", "pw", "dirs", "rec\nshare");
		View page = openStorageSettings(0, 1, NasDataFragment.class);
		View setUp = waitShown(page, R.id.nas_start_setting_btn);
		ScreenCheck.usable("nas-data-none", main.getWindow().getDecorView(), setUp);
		ScreenCheck.tap(setUp);
		assertTrue(SettingsTestSupport.top(main) instanceof NasSettingFragment);
		View setting = SettingsTestSupport.top(main).getView();
		waitLoaded(setting);
		((EditText) setting.findViewById(R.id.nas_ip)).setText("192.168.1.9");
		((EditText) setting.findViewById(R.id.nas_user)).setText("admin");
		((EditText) setting.findViewById(R.id.nas_pwd)).setText("pw");
		((EditText) setting.findViewById(R.id.nas_size)).setText("500");
		SettingsTestSupport.click(main, setting.findViewById(R.id.nas_dir));
		assertTrue(SettingsTestSupport.top(main) instanceof ScanNasDirFragment);
		View dirs = SettingsTestSupport.top(main).getView();
		final ListView list = (ListView) dirs.findViewById(R.id.nas_listView);
		waitRows(list, 2);
		nas.addProperty("dirs", "rec\nshare\nnew");
		ScreenCheck.tap(dirs.findViewById(R.id.scan_dir));
		waitRows(list, 3);
		ScreenCheck.usable("nas-dirs", main.getWindow().getDecorView(), dirs.findViewById(R.id.scan_dir), list.getChildAt(2));
		ScreenCheck.tap(list.getChildAt(2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list's press, then its click
		assertTrue(SettingsTestSupport.top(main) instanceof NasSettingFragment);
		SettingsTestSupport.barFinish(main).performClick();
		waitForCard("nas_path", "new");

		waitShown(page, R.id.nas_area_upload);
		ScreenCheck.usable("nas-data", main.getWindow().getDecorView(), page.findViewById(R.id.nas_set_again),
				page.findViewById(R.id.nas_mode_view), page.findViewById(R.id.definition_view),
				page.findViewById(R.id.nas_local_storage_pic), page.findViewById(R.id.nas_area_upload));
		opens(page.findViewById(R.id.nas_set_again), NasSettingFragment.class);
		rowsRunTheirJobs(page, R.id.nas_mode_view, R.id.definition_view, R.id.nas_local_storage_pic, R.id.nas_area_upload);
	}

	/**
	 * Until the NAS form shows the account the camera keeps ("guest"): the page's own load answer has come, so it no
	 * longer overwrites what is typed after.
	 */
	private void waitLoaded(final View form) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "guest".equals(((EditText) form.findViewById(R.id.nas_user)).getText().toString());
			}
		});
	}

	/** Until the list shows this many rows. */
	private void waitRows(final ListView list, final int rows) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.isShown() && list.getAdapter().getCount() == rows && list.getChildCount() == rows;
			}
		});
	}
}
