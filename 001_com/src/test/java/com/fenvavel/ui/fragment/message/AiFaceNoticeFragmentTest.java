/*
 * Checks the messages tab's face tab against the server and helpers of MessageTestBase. Before
 * each test, openFaceTab gives u1 an AI camera d2 with face f1 and 31 events of it, taps the face
 * tab, finds the tab's two lists and waits until the notice list and the face list each hold one
 * item. The push tests send socket messages through the base's push and watch face f1 turn unread;
 * one test sends a broadcast from outside and sees nothing change; the last two follow the
 * notice's more button into the event list, one to an event's photo page, one to paging and
 * deleting.
 */
package com.fenvavel.ui.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.model.AiSocketMessage;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.adapter.FacePushAdapter;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;
import com.fenvavel.ui.fragment.camseting.ai.FaceEventPhotoDetailFragment;
import com.fenvavel.ui.view.dialog.FaceUserInfoDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * The messages tab's face tab: a pushed face event marks its face unread; an event's photo page and its controls; an AI
 * camera's events of the day, paged by 30, all deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AiFaceNoticeFragmentTest extends MessageTestBase {

	/**
	 * Address of none.jpg on the server, the picture of the face and of every event; the photo
	 * test replaces that file with a drawn PNG.
	 */
	private String img;
	/**
	 * Seconds, not milliseconds: event e{i} is stamped now - i, so e1 is the newest at now - 1,
	 * and pushed events carry now itself.
	 */
	private long now;
	/**
	 * The tab's notice list, whose one row stands for the camera's 31 events.
	 */
	private RecyclerView notices;
	private RecyclerView faces;

	/** AI camera d2 with 31 events of face f1 today; the messages tab switched to its face tab. */
	@Before
	public void openFaceTab() throws Exception {
		server.addCamera("u1", "d2", "Hall").settings.addProperty("ai", "1");
		img = server.url() + "/files/none.jpg";
		// Face f1's time starts at 1, so a time of now on it later shows that the push reached it.
		server.add("face", "u1", "face_id", "f1", "name", "tom", "image_url", img, "event_push", 1, "time", 1);
		now = System.currentTimeMillis() / 1000;
		// Thirty-one events, one more than a page of 30, leave exactly one for the second page.
		for (int i = 1; i <= 31; i++) {
			server.add("event", "u1", "event_id", "e" + i, "deviceid", "d2", "face_id", "f1", "time", now - i,
					"event_type", 0, "image_url", img);
		}
		openMessagesTab().findViewById(R.id.main_message_face_tab).performClick();
		// Fragment tag "2" holds the messages tab; its child transactions are run at once so the
		// "face" fragment exists before it is looked up.
		FragmentManager tabs = main.getSupportFragmentManager().findFragmentByTag("2").getChildFragmentManager();
		tabs.executePendingTransactions();
		View tab = tabs.findFragmentByTag("face").getView();
		notices = (RecyclerView) tab.findViewById(R.id.recyclerView);
		faces = (RecyclerView) tab.findViewById(R.id.face_push_list);
		// The notice row must also be laid out as a child, since the tests tap into getChildAt(0).
		waitFor(() -> notices.getAdapter().getItemCount() == 1 && notices.getChildCount() == 1
				&& faces.getAdapter().getItemCount() == 1);
	}

	@Test
	public void pushedFaceIsUnread() throws Exception {
		// A face event pushed while the app runs (the server's keys, as the web socket sends them).
		push("{\"title\":\"Hall\",\"description\":\"tom\",\"custom_content\":{\"toid\":\"u1\",\"msgtype\":11,\"deviceid\":\"d2\","
				+ "\"event_count\":1,\"event_list\":[{\"event_id\":\"e0\",\"event_type\":0,\"deviceid\":\"d2\",\"time\":" + now
				+ ",\"image_url\":\"" + img + "\",\"face\":{\"face_id\":\"f1\",\"name\":\"tom\",\"event_push\":1}}]}}");
		// The latest broadcast is the face push, carrying its events as a list of AiSocketMessage
		// under facePushList.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent facePush = sent.get(sent.size() - 1);
		assertEquals("f1", ((List<AiSocketMessage>) facePush.getSerializableExtra("facePushList")).get(0).getFaceInfo().getFaceId());
		final FacePushAdapter pushed = (FacePushAdapter) faces.getAdapter();
		// Face f1 turns unread, and its time becomes the pushed event's now rather than the 1 it
		// started with.
		waitFor(() -> !pushed.getFaces().get(0).isRead());
		FaceInfo face = pushed.getFaces().get(0);
		assertEquals("f1", face.getFaceId());
		assertEquals(now, face.getTime());
	}

	/** Pushed while the app runs: an event whose face is not known yet (no face with it), then one of face f1. */
	@Test
	public void pushedEventWithNoFaceLeavesTheOthers() throws Exception {
		push("{\"title\":\"Hall\",\"description\":\"tom\",\"custom_content\":{\"toid\":\"u1\",\"msgtype\":11,\"deviceid\":\"d2\","
				+ "\"event_count\":2,\"event_list\":[{\"event_id\":\"e00\",\"event_type\":0,\"deviceid\":\"d2\",\"time\":" + now
				+ ",\"image_url\":\"" + img + "\"},{\"event_id\":\"e0\",\"event_type\":0,\"deviceid\":\"d2\",\"time\":" + now
				+ ",\"image_url\":\"" + img + "\",\"face\":{\"face_id\":\"f1\",\"name\":\"tom\",\"event_push\":1}}]}}");
		final FacePushAdapter pushed = (FacePushAdapter) faces.getAdapter();
		waitFor(() -> !pushed.getFaces().get(0).isRead());
		// The faceless event e00 adds no entry and removes none: f1 remains the one face, with the
		// time of e0.
		assertEquals(1, pushed.getFaces().size());
		assertEquals(now, pushed.getFaces().get(0).getTime());
	}

	/** A face broadcast sent as any app on the phone may send one, not through the app's own route, changes no face. */
	@Test
	public void faceBroadcastFromOutsideTheAppIsIgnored() throws Exception {
		FaceInfo other = new FaceInfo();
		other.setFaceId("f9");
		other.setName("ann");
		// A plain broadcast of the face_push_on action with face f9, sent from the application
		// context.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("face_push_on").putExtra("faceInfo", other));
		// Idling the main looper lets any receiver run before the face list and the stored pushes
		// of u1 are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<FaceInfo> shown = ((FacePushAdapter) faces.getAdapter()).getFaces();
		assertEquals(1, shown.size());
		assertEquals("f1", shown.get(0).getFaceId());
		assertFalse(AccountWrapper.getAIFacePush("u1").contains("f9"));
	}

	/**
	 * An event's photo page, drawn as the start command draws it: the photo, its date; who it is, play the video (this
	 * camera has none), the menu and back, each tapped where shown.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eventPhotoShowsItsDateAndItsControlsWork() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 64 by 48 PNG with a square drawn on it is served as none.jpg, so the photo page has a
		// real picture to load and draw.
		BufferedImage seen = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		seen.getGraphics().fillRect(16, 8, 32, 32); // a light square: the photo shows where it is drawn
		ImageIO.write(seen, "png", png);
		server.files.put("none.jpg", png.toByteArray());
		// The first notice's more button opens the camera's events in base_fragment; its
		// transactions are run before the view is looked up.
		notices.getChildAt(0).findViewById(R.id.item_alarmmsg_notice_more).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		final RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.base_fragment).getView()
				.findViewById(R.id.recyclerView);
		waitFor(() -> list.getChildCount() > 0);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		View photo = main.getSupportFragmentManager().findFragmentById(R.id.base_fragment).getView();
		// Position 0 is event e1, so the expected date is now - 1 seconds times 1000, in the
		// default locale's yyyy-MM-dd HH:mm:ss, with the face_time string after it.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date((now - 1) * 1000));
		assertEquals(date + main.getString(R.string.face_time), ((TextView) photo.findViewById(R.id.photo_date_txt)).getText().toString());
		final ImageView picture = (ImageView) photo.findViewById(R.id.photo_img);
		waitFor(() -> {
			AppTestSupport.idle(); // the picture loader hands its results over in batches, 200 ms apart
			return picture.getDrawable() != null;
		});
		ScreenCheck.usable("face-event-photo", main.getWindow().getDecorView(), picture, photo.findViewById(R.id.photo_date_txt),
				photo.findViewById(R.id.photo_back_img), photo.findViewById(R.id.photo_menu_img),
				photo.findViewById(R.id.photo_check_txt), photo.findViewById(R.id.photo_video_txt));
		// This camera has no video for the event, so Play shows the no_video toast.
		ScreenCheck.tap(photo.findViewById(R.id.photo_video_txt));
		waitFor(() -> main.getString(R.string.no_video).equals(ShadowToast.getTextOfLatestToast()));
		// Who it is opens a FaceUserInfoDialog, closed again by its close button.
		ScreenCheck.tap(photo.findViewById(R.id.photo_check_txt));
		final Dialog who = ShadowDialog.getLatestDialog();
		assertTrue(who instanceof FaceUserInfoDialog && who.isShowing());
		ScreenCheck.usable("face-event-who", who.getWindow().getDecorView(), who.findViewById(R.id.dialogAvatarImg),
				who.findViewById(R.id.dialogNameTv), who.findViewById(R.id.dialogCloseBtn), who.findViewById(R.id.dialogConfirmBtn));
		ScreenCheck.tap(who.findViewById(R.id.dialogCloseBtn));
		assertTrue(!who.isShowing());
		// The menu opens a dialog whose first choice reads download_picture, with Cancel below it;
		// the test dismisses it directly.
		ScreenCheck.tap(photo.findViewById(R.id.photo_menu_img));
		assertEquals(main.getString(R.string.download_picture),
				((TextView) SettingsTestSupport.waitForDialogView(R.id.choose_img)).getText().toString());
		ScreenCheck.readsOnItsCard("face-event-menu", SettingsTestSupport.dialogView(R.id.choose_img), SettingsTestSupport.dialogView(R.id.cancel));
		ShadowDialog.getLatestDialog().dismiss();
		ScreenCheck.tap(photo.findViewById(R.id.photo_back_img));
		// Back leaves the photo page, so the top fragment is no longer the photo detail.
		assertTrue(!(SettingsTestSupport.top(main) instanceof FaceEventPhotoDetailFragment));
	}

	@Test
	public void eventsOfTheDayPageAndDelete() throws Exception {
		notices.getChildAt(0).findViewById(R.id.item_alarmmsg_notice_more).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		View events = main.getSupportFragmentManager().findFragmentById(R.id.base_fragment).getView();
		final RecyclerView list = (RecyclerView) events.findViewById(R.id.recyclerView);
		// The first page brings 30; scrolling to position 29, the last of them, fetches the one
		// left.
		waitFor(() -> list.getAdapter().getItemCount() >= 30);
		list.smoothScrollToPosition(29); // at the end the next page comes
		waitFor(() -> list.getAdapter().getItemCount() == 31);

		// Delete mode from the action bar, every event selected, then the confirm dialog's sure
		// button; the wait ends only when the server holds no event of u1 and the list is empty.
		main.findViewById(R.id.actionbar_del).performClick();
		events.findViewById(R.id.select_all).performClick();
		events.findViewById(R.id.select_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commitprogress_sure_br).performClick();
		waitFor(() -> server.list("event", "u1").isEmpty() && list.getAdapter().getItemCount() == 0);
		assertEquals(0, list.getAdapter().getItemCount());
	}
}
