package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnAiFaceConfigListener;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.activity.ai.AddFaceRecordActivity;
import com.fenvavel.ui.activity.ai.ChoosePersonHeadActivity;
import com.fenvavel.ui.fragment.camseting.ai.FaceCaptureCustomFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceCaptureModeFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceCaptureSizeFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceDeveloperFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceEventFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceEventListFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceHostConfigFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceHostPicUploadFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceHostSwFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceMergeFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceRecognitionFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceReliabilityFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceUploadPicModeFragment;
import com.fenvavel.ui.fragment.camseting.local.FaceLocalStoragePicFragment;
import com.fenvavel.ui.fragment.message.MessageTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * AI face screens as the main screen's messages tab opens them (its face tab: a camera's row, the face library row):
 * recognition on/off, capture mode, size, host and the developer options, a known face's events, push switch and merge, a
 * face added with a picked photo, renamed and deleted. Drawn as the start command draws them; controls tapped where shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the start command draws it
public class FaceJobsTest extends MessageTestBase {
	private String img;
	private View tab;

	/** AI camera d2 (face recognition off) with a known face's event; the messages tab switched to its face tab. */
	@Before
	public void openFaceTab() throws Exception {
		CloudServer.Camera cam = server.addCamera("u1", "d2", "Hall");
		cam.settings.addProperty("ai", "1");
		cam.settings.addProperty("ai_face_detect", "0");
		// what an AI camera reports with it: its detect zone (4x4, whole picture) and body-count line (36 hex digits)
		cam.settings.addProperty("ai_face_detect_zone", "0100040004" + "0000000000000000");
		cam.settings.addProperty("ai_body_count", "000000000000000000000000000000000000");
		img = server.url() + "/files/none.jpg";
		server.add("face", "u1", "face_id", "f1", "name", "tom", "image_url", img, "event_push", 1, "time", 2);
		long now = System.currentTimeMillis() / 1000;
		for (int i = 1; i <= 2; i++) {
			// kept a week, as the cloud says of each event (the list's day headers show the days left)
			server.add("event", "u1", "event_id", "e" + i, "deviceid", "d2", "face_id", "f1", "time", now - i,
					"event_type", 0, "image_url", img, "expiretime", now + 7 * 86400);
		}
		openMessagesTab().findViewById(R.id.main_message_face_tab).performClick();
		FragmentManager tabs = main.getSupportFragmentManager().findFragmentByTag("2").getChildFragmentManager();
		tabs.executePendingTransactions();
		tab = tabs.findFragmentByTag("face").getView();
		final RecyclerView notices = (RecyclerView) tab.findViewById(R.id.recyclerView);
		waitFor(() -> notices.getChildCount() == 1);
	}

	/** The bar's Back. */
	private View barBack() {
		return main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back);
	}

	private Fragment top() {
		return SettingsTestSupport.top(main);
	}

	@Test
	public void faceRecognitionSwitchIsReadBack() throws Exception {
		openFaceRecognition();
		View page = top().getView();
		// shown, not usable: its title and words ("Face recognition", "Capture mode") are also ids' names
		ScreenCheck.shown("face-recognition", main.getWindow().getDecorView(), page.findViewById(R.id.face_capture_scope_rl),
				page.findViewById(R.id.face_capture_mode_rl), page.findViewById(R.id.face_capture_mode_size_rl),
				page.findViewById(R.id.developer_option));
		tap(R.id.face_recognition);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the switch's slide
		waitFor(() -> "1".equals(server.cameras.get("d2").get("ai_face_detect")));
	}

	/**
	 * The camera's row in the face tab: face recognition, once the camera's face settings are in, then its loading
	 * dialog gone as a user waits for it (its fetch has answered: a page opened before takes that answer for its own
	 * save and closes). The screen shows the tab's cached face info (recognition on/off) and settings (detect zone) at
	 * once; the tab's sync fetches them after the row shows, and until then the cache may hold an earlier test's camera
	 * d2 (with other face settings).
	 */
	private void openFaceRecognition() throws Exception {
		waitFor(() -> BusinessManager.getCamAlarmStrategy().getFaceAiInfo("d2") != null
				&& "0".equals(BusinessManager.getCamAlarmStrategy().getFaceAiInfo("d2").getAiFaceDiscern())
				&& BusinessManager.getCamAlarmStrategy().getAiSetInfo("d2") != null
				&& !TextUtils.isEmpty(BusinessManager.getCamAlarmStrategy().getAiSetInfo("d2").getAiDetectZone()));
		RecyclerView notices = (RecyclerView) tab.findViewById(R.id.recyclerView);
		SettingsTestSupport.click(main, notices.getChildAt(0).findViewById(R.id.item_alarmmsg_notice_layout));
		assertTrue(top() instanceof FaceRecognitionFragment);
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	@Test
	public void captureModeChosenFromFaceRecognitionIsSaved() throws Exception {
		openFaceRecognition();
		tap(R.id.face_capture_mode_rl);
		assertTrue(top() instanceof FaceCaptureModeFragment);
		ScreenCheck.shown("face-capture-mode", main.getWindow().getDecorView(), top().getView().findViewById(R.id.face_pass_rl));
		tap(R.id.face_all_rl);
		waitFor(() -> "1".equals(server.cameras.get("d2").get("ai_face_ori")));
	}

	/**
	 * The developer options' host page, drawn: a face server with its library choice saved, the picture upload page
	 * left by its back, the Baidu service's address saved, then the default service again.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recognitionHostSetInTheDeveloperOptionsIsSaved() throws Exception {
		openFaceRecognition();
		SettingsTestSupport.click(main, top().getView().findViewById(R.id.developer_option));
		SettingsTestSupport.click(main, top().getView().findViewById(R.id.host_configuration_rl));
		int[] rows = {R.id.config_default_ll, R.id.config_bd_ll, R.id.config_sw_ll, R.id.config_sx_ll, R.id.pic_common_ll,
				R.id.pic_fenvavel_ll};
		View[] controls = new View[rows.length];
		for (int i = 0; i < rows.length; i++) {
			controls[i] = top().getView().findViewById(rows[i]);
		}
		ScreenCheck.usable("face-host-config", main.getWindow().getDecorView(), controls);

		ScreenCheck.tap(top().getView().findViewById(R.id.config_sw_ll));
		assertTrue(top() instanceof FaceHostSwFragment);
		View sw = top().getView();
		ScreenCheck.tap(sw.findViewById(R.id.pic_no_static_ll));
		ScreenCheck.usable("face-host-sw", main.getWindow().getDecorView(), barBack(),
				sw.findViewById(R.id.pic_static_ll), sw.findViewById(R.id.pic_no_static_ll));
		fill(sw, new int[] {R.id.iv_ip, R.id.iv_port, R.id.iv_libs_name}, "10.0.0.6", "8400", "lib1");
		ScreenCheck.tap(SettingsTestSupport.barFinish(main));
		waitFor(() -> "1".equals(server.cameras.get("d2").get("ai_face_type"))
				&& "1".equals(server.cameras.get("d2").get("ai_face_group_type")) && top() instanceof FaceHostConfigFragment);

		ScreenCheck.tap(top().getView().findViewById(R.id.pic_common_ll));
		assertTrue(top() instanceof FaceHostPicUploadFragment);
		View upload = top().getView();
		assertNull(upload.findViewById(R.id.actionbar_back)); // the bar's own Back only
		ScreenCheck.usable("face-host-pic-upload", main.getWindow().getDecorView(), barBack());
		ScreenCheck.tap(barBack());
		assertTrue(top() instanceof FaceHostConfigFragment);

		ScreenCheck.tap(top().getView().findViewById(R.id.config_bd_ll));
		View bd = top().getView();
		ScreenCheck.usable("face-host-bd", main.getWindow().getDecorView(), barBack());
		fill(bd, new int[] {R.id.iv_ip, R.id.iv_port, R.id.iv_groupid, R.id.iv_api_key, R.id.iv_api_secret_key}, "10.0.0.5",
				"8300", "g1", "key1", "secret1");
		ScreenCheck.tap(SettingsTestSupport.barFinish(main));
		waitFor(() -> "10.0.0.5".equals(server.cameras.get("d2").get("ai_face_host"))
				&& "8300".equals(server.cameras.get("d2").get("ai_face_port")) && top() instanceof FaceHostConfigFragment);

		ScreenCheck.tap(top().getView().findViewById(R.id.config_default_ll));
		waitFor(() -> "".equals(server.cameras.get("d2").get("ai_face_host"))
				&& "0".equals(server.cameras.get("d2").get("ai_face_type")));
	}

	/** These fields of the page, these values. */
	private static void fill(View page, int[] fields, String... values) {
		for (int i = 0; i < fields.length; i++) {
			((EditText) page.findViewById(fields[i])).setText(values[i]);
		}
	}

	@Test
	public void captureSizeChosenAndSetByHandAreSaved() throws Exception {
		openFaceRecognition();
		tap(R.id.face_capture_mode_size_rl);
		assertTrue(top() instanceof FaceCaptureSizeFragment);
		View page = top().getView();
		ScreenCheck.usable("face-capture-size", main.getWindow().getDecorView(), page.findViewById(R.id.face_70_rl),
				page.findViewById(R.id.face_90_rl), page.findViewById(R.id.face_custom_rl));
		tap(R.id.face_80_rl);
		waitFor(() -> "75".equals(server.cameras.get("d2").get("ai_face_min_width")));
		final Dialog saving = ShadowDialog.getLatestDialog();
		waitFor(() -> !saving.isShowing()); // the save answered: the page shows the size saved
		tap(R.id.face_custom_rl);
		assertTrue(top() instanceof FaceCaptureCustomFragment);
		((EditText) top().getView().findViewById(R.id.iv_width)).setText("100");
		((EditText) top().getView().findViewById(R.id.iv_height)).setText("120");
		ScreenCheck.usable("face-capture-custom", main.getWindow().getDecorView(), top().getView().findViewById(R.id.iv_width),
				top().getView().findViewById(R.id.iv_height));
		ScreenCheck.tap(SettingsTestSupport.barFinish(main));
		waitFor(() -> "100".equals(server.cameras.get("d2").get("ai_face_min_width"))
				&& "120".equals(server.cameras.get("d2").get("ai_face_min_height")));
	}

	/** Developer options: the match confidence typed, cleared, typed again and saved; the upload mode chosen. */
	@Test
	public void confidenceAndUploadModeSetInTheDeveloperOptionsAreSaved() throws Exception {
		openFaceRecognition();
		tap(R.id.developer_option);
		assertTrue(top() instanceof FaceDeveloperFragment);
		View page = top().getView();
		ScreenCheck.usable("face-developer", main.getWindow().getDecorView(), page.findViewById(R.id.reliability_rl),
				page.findViewById(R.id.upload_capture_mode_rl), page.findViewById(R.id.upload_capture_count_rl),
				page.findViewById(R.id.local_storage_rl), page.findViewById(R.id.host_configuration_rl));
		tap(R.id.reliability_rl);
		assertTrue(top() instanceof FaceReliabilityFragment);
		EditText confidence = (EditText) top().getView().findViewById(R.id.iv_reliability);
		confidence.setText("80");
		ScreenCheck.usable("face-reliability", main.getWindow().getDecorView(), top().getView().findViewById(R.id.clear_btn));
		tap(R.id.clear_btn);
		assertEquals("", confidence.getText().toString());
		confidence.setText("70");
		ScreenCheck.tap(SettingsTestSupport.barFinish(main));
		waitFor(() -> "70".equals(server.cameras.get("d2").get("ai_face_reliability")));
		waitFor(() -> top() instanceof FaceDeveloperFragment);
		tap(R.id.upload_capture_mode_rl);
		assertTrue(top() instanceof FaceUploadPicModeFragment);
		page = top().getView();
		ScreenCheck.usable("face-upload-mode", main.getWindow().getDecorView(), page.findViewById(R.id.face_all_rl),
				page.findViewById(R.id.face_whole_body_rl), page.findViewById(R.id.face_where_body_rl));
		tap(R.id.face_up_body_rl);
		waitFor(() -> "1".equals(server.cameras.get("d2").get("ai_face_position")));
	}

	@Test
	public void picturesPerMinuteChosenInTheDeveloperOptionsAreSaved() throws Exception {
		openFaceRecognition();
		tap(R.id.developer_option);
		tap(R.id.upload_capture_count_rl);
		View page = top().getView();
		ScreenCheck.usable("face-upload-count", main.getWindow().getDecorView(), page.findViewById(R.id.upload_1_rl),
				page.findViewById(R.id.upload_3_rl), page.findViewById(R.id.upload_4_rl), page.findViewById(R.id.upload_5_rl));
		tap(R.id.upload_2_rl);
		waitFor(() -> "2".equals(server.cameras.get("d2").get("ai_face_pps")));
	}

	/**
	 * Developer options, local picture storage on the camera's card: the space typed is saved with the card's settings
	 * and reads as typed on reopening (3, then 12).
	 */
	@Test
	public void localPictureSpaceSetInTheDeveloperOptionsIsSaved() throws Exception {
		final CloudServer.Camera cam = server.cameras.get("d2");
		cam.settings("card").addProperty("sdcard_status", 1);
		cam.settings("card").addProperty("storage_total_size", 16000000000L); // a 16 G card
		openFaceRecognition();
		tap(R.id.developer_option);
		final int[] fetched = {0};
		OnAiFaceConfigListener answered = (errorCode, deviceId) -> fetched[0]++;
		BusinessManager.getMineRecordStrategy().registerListener(OnAiFaceConfigListener.class, answered);
		View page = openLocalStorage(fetched);
		for (final String space : new String[] {"3", "12"}) {
			((EditText) page.findViewById(R.id.min_edt)).setText(space);
			ScreenCheck.usable("face-local-storage", main.getWindow().getDecorView(), page.findViewById(R.id.switch_button),
					page.findViewById(R.id.TF_NAS_Txt), page.findViewById(R.id.min_edt));
			ScreenCheck.tap(SettingsTestSupport.barFinish(main));
			// saved, the page closes (after 2 s when the switch changed)
			AppTestSupport.waitFor(() -> top() instanceof FaceDeveloperFragment && cam.settings("card").has("ai_face_progress")
					&& space.equals(cam.settings("card").get("ai_face_progress").getAsString()));
			page = openLocalStorage(fetched);
			assertEquals(space, ((EditText) page.findViewById(R.id.min_edt)).getText().toString());
		}
		BusinessManager.getMineRecordStrategy().unRegisterListener(OnAiFaceConfigListener.class, answered);
	}

	/** Its row in the developer options: the page, once its fetch of the card's face picture settings has answered. */
	private View openLocalStorage(final int[] fetched) throws Exception {
		final int before = fetched[0];
		tap(R.id.local_storage_rl);
		waitFor(() -> top() instanceof FaceLocalStoragePicFragment && fetched[0] > before);
		return top().getView();
	}

	/** A user's tap on the top screen's control with this id, then the screen it opens come up. */
	private void tap(int id) throws Exception {
		ScreenCheck.tap(top().getView().findViewById(id));
		top();
	}

	/** The face library row, then the one known face: its events. */
	private View openKnownFace() throws Exception {
		return openFace("tom");
	}

	/** The face tab's face library button, once the tab shows it (with its AI cameras counted). */
	private void openLibrary() throws Exception {
		waitFor(() -> tab.findViewById(R.id.face_push_txt).isShown());
		ScreenCheck.tap(tab.findViewById(R.id.face_push_txt));
	}

	/** The face library row, then the face of this name in it: its events. */
	private View openFace(final String name) throws Exception {
		if (!(top() instanceof FaceEventFragment)) {
			openLibrary();
		}
		waitFor(() -> SettingsTestSupport.find(top().getView().findViewById(R.id.face_list), name) != null);
		ScreenCheck.tap(SettingsTestSupport.find(top().getView().findViewById(R.id.face_list), name));
		assertTrue(top() instanceof FaceEventListFragment);
		return top().getView();
	}

	@Test
	public void eventsOfAKnownFaceAreListedItsPushTurnedOffAndOneDeleted() throws Throwable {
		final View page = openKnownFace();
		final RecyclerView events = (RecyclerView) page.findViewById(R.id.face_event_list);
		waitFor(() -> events.getAdapter().getItemCount() == 2 && events.getChildCount() == 2);
		final RecyclerView pushed = (RecyclerView) tab.findViewById(R.id.face_push_list);
		waitFor(() -> pushed.getAdapter().getItemCount() == 1);
		View event = events.getChildAt(0);
		ScreenCheck.usable("face-known-events", main.getWindow().getDecorView(), event.findViewById(R.id.face_photo_img),
				event.findViewById(R.id.face_check_img), event.findViewById(R.id.face_video_img));
		String printed = printedWhile(() -> {
			ScreenCheck.tap(page.findViewById(R.id.face_push_check));
			waitFor(() -> server.list("face", "u1").get(0).get("event_push").getAsInt() == 0);
			waitFor(() -> pushed.getAdapter().getItemCount() == 0); // the face tab's pushed faces drop it
		});
		// the strangers' list hears the change too and has no row of this face (its untapped row -1 was once set)
		assertFalse("IndexOutOfBounds printed", printed.contains("IndexOutOfBoundsException"));
		ScreenCheck.tap(event.findViewById(R.id.face_video_img)); // the camera has no recording then
		waitFor(() -> main.getString(R.string.no_video).equals(ShadowToast.getTextOfLatestToast()));
		ScreenCheck.tap(event.findViewById(R.id.face_delete_img));
		waitFor(() -> server.list("event", "u1").size() == 1);
	}

	@Test
	public void strangerMergedIntoAKnownFaceFromItsEvents() throws Exception {
		server.add("face", "u1", "face_id", "f2", "name", "", "image_url", img, "event_push", 1, "time", 1);
		ScreenCheck.tap(openKnownFace().findViewById(R.id.merge_face_txt));
		assertTrue(top() instanceof FaceMergeFragment);
		final View page = top().getView();
		ScreenCheck.usable("face-merge", main.getWindow().getDecorView(), page.findViewById(R.id.cancel_btn),
				page.findViewById(R.id.sure_btn), page.findViewById(R.id.unconfirmed_check), page.findViewById(R.id.acquaintance_check));
		waitFor(() -> ((RecyclerView) page.findViewById(R.id.unconfirmed_recycler)).getChildCount() == 1);
		((RecyclerView) page.findViewById(R.id.unconfirmed_recycler)).getChildAt(0).findViewById(R.id.merge_face_check).performClick();
		ScreenCheck.tap(page.findViewById(R.id.sure_btn));
		waitFor(() -> server.list("face", "u1").get(1).has("merge_id")
				&& "f1".equals(server.list("face", "u1").get(1).get("merge_id").getAsString()));
	}

	/**
	 * The strangers tab shows the merge notice the server holds (two faces of one name), and the answers reach
	 * their pages with no "argument type mismatch" printed (a list once went to the listeners' error(int) too); a stranger
	 * opened from it is one (the server's cluster 1), with its word to make it known.
	 */
	@Test
	public void strangersTabShowsTheMergeNoticeTheServerHoldsAndItsStrangers() throws Throwable {
		server.add("face", "u1", "face_id", "f3", "name", "tom", "image_url", img, "event_push", 1, "time", 3);
		server.add("face", "u1", "face_id", "f4", "name", "", "image_url", img, "event_push", 1, "time", 4);
		String printed = printedWhile(() -> {
			openLibrary();
			ScreenCheck.tap(SettingsTestSupport.find(top().getView(), main.getString(R.string.unconfirmed)));
			final View strangers = top().getChildFragmentManager().getFragments().get(1).getView();
			final RecyclerView notices = (RecyclerView) strangers.findViewById(R.id.merge_face_notice_recycler);
			final RecyclerView faces = (RecyclerView) strangers.findViewById(R.id.face_list);
			waitFor(() -> notices.isShown() && notices.getChildCount() == 1 && notices.getChildAt(0).getHeight() > 0
					&& faces.getChildCount() == 1);
			ScreenCheck.draw("face-strangers", main.getWindow().getDecorView());
			ScreenCheck.tap(faces.getChildAt(0));
		});
		assertFalse("argument type mismatch printed", printed.contains("argument type mismatch"));
		assertTrue(top() instanceof FaceEventListFragment);
		ScreenCheck.shown("face-stranger", main.getWindow().getDecorView(), top().getView().findViewById(R.id.create_acquaintance_txt));
	}

	/** The picked photo is decoded under native graphics; the face added with it is renamed and deleted from its menu. */
	@Test
	public void faceAddedWithAPickedPhotoIsRenamedAndDeleted() throws Exception {
		openLibrary();
		assertTrue(top() instanceof FaceEventFragment);
		View library = top().getView();
		ScreenCheck.usable("face-library", main.getWindow().getDecorView(), library.findViewById(R.id.back_img),
				library.findViewById(R.id.service_btn), library.findViewById(R.id.add_face_btn));
		ScreenCheck.tap(library.findViewById(R.id.add_face_btn));
		ScreenCheck.tap(SettingsTestSupport.waitForDialogView(R.id.choose_img));
		Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
		ChoosePersonHeadActivity picker = Robolectric.buildActivity(ChoosePersonHeadActivity.class, choose).setup().get();
		File photo = File.createTempFile("face", ".png");
		BufferedImage picked = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		picked.setRGB(3, 3, 0xffffff);
		ImageIO.write(picked, "png", photo);
		// the gallery hands the picked photo back
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		AddFaceRecordActivity add = Robolectric.buildActivity(AddFaceRecordActivity.class,
				shadowOf(picker).getNextStartedActivity()).setup().get();
		waitFor(() -> {
			AppTestSupport.idle(); // the picture loader hands its results over in batches, 200 ms apart
			return ((ImageView) add.findViewById(R.id.head_img)).getDrawable() != null;
		});
		ScreenCheck.usable("face-add", add.getWindow().getDecorView(), add.findViewById(R.id.actionbar_back),
				add.findViewById(R.id.head_img), add.findViewById(R.id.sure_btn));
		EditText name = (EditText) add.findViewById(R.id.name_edit);
		name.requestFocus();
		name.setText("A name typed wrong");
		ScreenCheck.tap(add.findViewById(R.id.delete_name_img)); // shown once the focused name has text
		assertEquals("", name.getText().toString());
		name.setText("Ann");
		ScreenCheck.tap(add.findViewById(R.id.sure_btn));
		waitFor(() -> server.list("face", "u1").size() == 2);
		assertEquals("Ann", server.list("face", "u1").get(1).get("name").getAsString());

		View events = openFace("Ann");
		ScreenCheck.usable("face-events", main.getWindow().getDecorView(), events.findViewById(R.id.tb_back_img),
				events.findViewById(R.id.tb_menu_img), events.findViewById(R.id.face_push_check), events.findViewById(R.id.merge_face_txt));
		ScreenCheck.tap(events.findViewById(R.id.tb_menu_img));
		ScreenCheck.tap(SettingsTestSupport.waitForDialogView(R.id.choose_img)); // edit
		AddFaceRecordActivity edit = Robolectric.buildActivity(AddFaceRecordActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		((EditText) edit.findViewById(R.id.name_edit)).setText("Anna");
		ScreenCheck.tap(edit.findViewById(R.id.sure_btn));
		waitFor(() -> "Anna".equals(server.list("face", "u1").get(1).get("name").getAsString()));

		ScreenCheck.tap(events.findViewById(R.id.tb_menu_img));
		ScreenCheck.tap(SettingsTestSupport.waitForDialogView(R.id.take_photo)); // delete
		ScreenCheck.tap(SettingsTestSupport.waitForDialogView(R.id.buttonRight));
		waitFor(() -> server.list("face", "u1").size() == 1);
		assertEquals("tom", server.list("face", "u1").get(0).get("name").getAsString());
	}

	/** A face without a remark (the cloud keeps none for tom): its remark given from the edit page is saved, and the page closes. */
	@Test
	public void remarkOfAFaceThatHasNoneIsSaved() throws Exception {
		View events = openFace("tom");
		ScreenCheck.tap(events.findViewById(R.id.tb_menu_img));
		ScreenCheck.tap(SettingsTestSupport.waitForDialogView(R.id.choose_img)); // edit
		AddFaceRecordActivity edit = Robolectric.buildActivity(AddFaceRecordActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		((EditText) edit.findViewById(R.id.remark_edit)).setText("Neighbour");
		ScreenCheck.tap(edit.findViewById(R.id.sure_btn));
		waitFor(() -> server.list("face", "u1").get(0).has("remark"));
		assertEquals("Neighbour", server.list("face", "u1").get(0).get("remark").getAsString());
		waitFor(() -> edit.isFinishing() && !ShadowDialog.getLatestDialog().isShowing()); // saved: back to the face's events
	}

	/** The new-face page of an alarm's picture that can't be had: its Save says so and leaves the page usable. */
	@Test
	public void faceSavedWithoutAPictureIsNotLeftLoading() throws Exception {
		AddFaceRecordActivity.start(main, null, img, "e1", "d2"); // as a face notice's "new user" opens it
		AddFaceRecordActivity add = Robolectric.buildActivity(AddFaceRecordActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> {
			AppTestSupport.idle(); // the picture loader hands its results over in batches, 200 ms apart
			return "获取头像失败".equals(ShadowToast.getTextOfLatestToast());
		});
		EditText name = (EditText) add.findViewById(R.id.name_edit);
		name.requestFocus();
		name.setText("Ann");
		ScreenCheck.tap(add.findViewById(R.id.sure_btn));
		waitFor(() -> "未获取到头像图片,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The camera app is open long enough for the picker to be destroyed: the picker made again keeps the photo taken. */
	@Test
	public void photoTakenWhileThePickerIsRecreatedIsKept() throws Exception {
		openLibrary();
		ScreenCheck.tap(top().getView().findViewById(R.id.add_face_btn));
		ScreenCheck.tap(SettingsTestSupport.waitForDialogView(R.id.take_photo));
		Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<ChoosePersonHeadActivity> first = Robolectric.buildActivity(ChoosePersonHeadActivity.class, choose).setup();
		Uri output = shadowOf(first.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bundle saved = new Bundle();
		first.pause().stop().saveInstanceState(saved).destroy();
		File shot = new File(output.getPath()); // the camera app writes the photo where it was asked to
		shot.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", shot);
		ChoosePersonHeadActivity picker = Robolectric.buildActivity(ChoosePersonHeadActivity.class, choose).setup(saved).get();
		shadowOf(picker).callOnActivityResult(1, Activity.RESULT_OK, null);
		// not the camera again: the add screen with the photo
		assertEquals(new ComponentName(picker, AddFaceRecordActivity.class), shadowOf(picker).getNextStartedActivity().getComponent());
	}

	/** What the body prints to System.err meanwhile (the event bus prints what a listener throws). */
	private static String printedWhile(ThrowingRunnable body) throws Throwable {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			body.run();
		} finally {
			System.setErr(err);
		}
		return printed.toString();
	}
}
