package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.activity.ai.AddFaceRecordActivity;
import com.fenvavel.ui.activity.ai.ChoosePersonHeadActivity;
import com.fenvavel.ui.fragment.camseting.ai.FaceCaptureModeFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceDeveloperFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceEventListFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceHostConfigFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceHostPicUploadFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceHostSwFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceMergeFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceRecognitionFragment;
import com.fenvavel.ui.fragment.message.MessageTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * AI face screens as the main screen's messages tab opens them (its face tab: a camera's row, the face library row):
 * recognition on/off, capture mode and host, a known face's events, push switch, rename, delete and merge, a face added
 * with a picked photo.
 */
@RunWith(RobolectricTestRunner.class)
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
			server.add("event", "u1", "event_id", "e" + i, "deviceid", "d2", "face_id", "f1", "time", now - i,
					"event_type", 0, "image_url", img);
		}
		openMessagesTab().findViewById(R.id.main_message_face_tab).performClick();
		FragmentManager tabs = main.getSupportFragmentManager().findFragmentByTag("2").getChildFragmentManager();
		tabs.executePendingTransactions();
		tab = tabs.findFragmentByTag("face").getView();
		final RecyclerView notices = (RecyclerView) tab.findViewById(R.id.recyclerView);
		waitFor(() -> notices.getChildCount() == 1);
	}

	private Fragment top() {
		return SettingsTestSupport.top(main);
	}

	@Test
	public void faceRecognitionSwitchIsReadBack() throws Exception {
		openFaceRecognition();
		top().getView().findViewById(R.id.face_recognition).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the switch's slide
		waitFor(() -> "1".equals(server.cameras.get("d2").get("ai_face_detect")));
	}

	/**
	 * The camera's row in the face tab: face recognition, once the camera's face settings are in, then its loading
	 * dialog gone as a user waits for it (its fetch has answered: a page opened before takes that answer for its own
	 * save and closes). The screen shows the tab's cached face info (recognition on/off) and settings (detect zone) at
	 * once; the tab's sync fetches them after the row shows, and until then the cache may hold an earlier test's camera
	 * d2 (one without ai_face_detect: "" and without a detect zone, which the screen can't read).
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
		SettingsTestSupport.click(main, top().getView().findViewById(R.id.face_capture_mode_rl));
		assertTrue(top() instanceof FaceCaptureModeFragment);
		top().getView().findViewById(R.id.face_all_rl).performClick();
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
		ScreenCheck.usable("face-host-sw", main.getWindow().getDecorView(), sw.findViewById(R.id.actionbar_back),
				sw.findViewById(R.id.pic_static_ll), sw.findViewById(R.id.pic_no_static_ll));
		fill(sw, new int[] {R.id.iv_ip, R.id.iv_port, R.id.iv_libs_name}, "10.0.0.6", "8400", "lib1");
		ScreenCheck.tap(SettingsTestSupport.barFinish(main));
		waitFor(() -> "1".equals(server.cameras.get("d2").get("ai_face_type"))
				&& "1".equals(server.cameras.get("d2").get("ai_face_group_type")) && top() instanceof FaceHostConfigFragment);

		ScreenCheck.tap(top().getView().findViewById(R.id.pic_common_ll));
		assertTrue(top() instanceof FaceHostPicUploadFragment);
		View upload = top().getView();
		ScreenCheck.usable("face-host-pic-upload", main.getWindow().getDecorView(), upload.findViewById(R.id.actionbar_back));
		ScreenCheck.tap(upload.findViewById(R.id.actionbar_back));
		assertTrue(top() instanceof FaceHostConfigFragment);

		ScreenCheck.tap(top().getView().findViewById(R.id.config_bd_ll));
		View bd = top().getView();
		ScreenCheck.usable("face-host-bd", main.getWindow().getDecorView(), bd.findViewById(R.id.actionbar_back));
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

	/**
	 * The developer options' upload pages, drawn as the start command draws (each choice a row with its word): a mode and a
	 * count chosen are saved.
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void uploadModeAndCountChosenInTheDeveloperOptionsAreSaved() throws Exception {
		openFaceRecognition();
		SettingsTestSupport.click(main, top().getView().findViewById(R.id.developer_option));
		SettingsTestSupport.click(main, top().getView().findViewById(R.id.upload_capture_mode_rl));
		View page = top().getView();
		com.fenvavel.ui.activity.ScreenCheck.usable("face-upload-mode", main.getWindow().getDecorView(), page.findViewById(R.id.face_all_rl),
				page.findViewById(R.id.face_up_body_rl), page.findViewById(R.id.face_whole_body_rl), page.findViewById(R.id.face_where_body_rl));
		com.fenvavel.ui.activity.ScreenCheck.tap(page.findViewById(R.id.face_whole_body_rl));
		waitFor(() -> "2".equals(server.cameras.get("d2").get("ai_face_position")) && top() instanceof FaceDeveloperFragment);
		SettingsTestSupport.click(main, top().getView().findViewById(R.id.upload_capture_count_rl));
		page = top().getView();
		com.fenvavel.ui.activity.ScreenCheck.usable("face-upload-count", main.getWindow().getDecorView(), page.findViewById(R.id.upload_1_rl),
				page.findViewById(R.id.upload_2_rl), page.findViewById(R.id.upload_3_rl), page.findViewById(R.id.upload_4_rl),
				page.findViewById(R.id.upload_5_rl));
		com.fenvavel.ui.activity.ScreenCheck.tap(page.findViewById(R.id.upload_5_rl));
		waitFor(() -> "5".equals(server.cameras.get("d2").get("ai_face_pps")));
	}

	/** The face library row, then the one known face: its events. */
	private View openKnownFace() throws Exception {
		SettingsTestSupport.click(main, tab.findViewById(R.id.face_push_txt));
		waitFor(() -> {
			RecyclerView faces = (RecyclerView) top().getView().findViewById(R.id.face_list);
			return faces != null && faces.getChildCount() == 1;
		});
		SettingsTestSupport.click(main, ((RecyclerView) top().getView().findViewById(R.id.face_list)).getChildAt(0));
		assertTrue(top() instanceof FaceEventListFragment);
		return top().getView();
	}

	@Test
	public void eventsOfAKnownFaceAreListedAndItsPushTurnedOff() throws Exception {
		final View page = openKnownFace();
		waitFor(() -> ((RecyclerView) page.findViewById(R.id.face_event_list)).getAdapter().getItemCount() == 2);
		page.findViewById(R.id.face_push_check).performClick();
		waitFor(() -> server.list("face", "u1").get(0).get("event_push").getAsInt() == 0);
	}

	/** A known face's events page, its menu, then the menu's item (choose_img: edit, take_photo: delete). */
	private void faceMenu(int item) throws Exception {
		openKnownFace().findViewById(R.id.tb_menu_img).performClick();
		SettingsTestSupport.waitForDialogView(item).performClick();
	}

	@Test
	public void knownFaceDeletedFromItsMenu() throws Exception {
		faceMenu(R.id.take_photo);
		SettingsTestSupport.waitForDialogView(R.id.buttonRight).performClick();
		waitFor(() -> server.list("face", "u1").isEmpty());
	}

	@Test
	public void knownFaceRenamedFromItsMenu() throws Exception {
		faceMenu(R.id.choose_img);
		AddFaceRecordActivity edit = Robolectric.buildActivity(AddFaceRecordActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		((EditText) edit.findViewById(R.id.name_edit)).setText("Tommy");
		edit.findViewById(R.id.sure_btn).performClick();
		waitFor(() -> "Tommy".equals(server.list("face", "u1").get(0).get("name").getAsString()));
	}

	@Test
	public void strangerMergedIntoAKnownFaceFromItsEvents() throws Exception {
		server.add("face", "u1", "face_id", "f2", "name", "", "image_url", img, "event_push", 1, "time", 1);
		SettingsTestSupport.click(main, openKnownFace().findViewById(R.id.merge_face_txt));
		assertTrue(top() instanceof FaceMergeFragment);
		final View page = top().getView();
		waitFor(() -> ((RecyclerView) page.findViewById(R.id.unconfirmed_recycler)).getChildCount() == 1);
		((RecyclerView) page.findViewById(R.id.unconfirmed_recycler)).getChildAt(0).findViewById(R.id.merge_face_check).performClick();
		page.findViewById(R.id.sure_btn).performClick();
		waitFor(() -> server.list("face", "u1").get(1).has("merge_id")
				&& "f1".equals(server.list("face", "u1").get(1).get("merge_id").getAsString()));
	}

	@Test
	public void faceAddedWithAPickedPhotoIsInTheLibrary() throws Exception {
		SettingsTestSupport.click(main, tab.findViewById(R.id.face_push_txt));
		top().getView().findViewById(R.id.add_face_btn).performClick();
		SettingsTestSupport.waitForDialogView(R.id.choose_img).performClick();
		Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
		ChoosePersonHeadActivity picker = Robolectric.buildActivity(ChoosePersonHeadActivity.class, choose).setup().get();
		File photo = File.createTempFile("face", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
		// the gallery hands the picked photo back
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		AddFaceRecordActivity add = Robolectric.buildActivity(AddFaceRecordActivity.class,
				shadowOf(picker).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.name_edit)).setText("Ann");
		add.findViewById(R.id.sure_btn).performClick();
		waitFor(() -> server.list("face", "u1").size() == 2);
		assertEquals("Ann", server.list("face", "u1").get(1).get("name").getAsString());
	}
}
