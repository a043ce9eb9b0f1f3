/*
 * Drives the album pages through a host activity: files made on disk at FilePaths' camera paths
 * become rows of the MediaFilePagerFragment list, and a row opens MediaFileDetailFragment, from
 * which a photo is deleted, a panorama clip is played or a snapshot is shared. Each test gets a
 * server from RecordsTestSupport.start in setUp, and tearDown stops it and restores the default
 * locale that the WeChat test changes. The tests act only after SettingsTestSupport.waitFor or
 * AppTestSupport.waitFor sees the page in the state the next step needs.
 */
package com.fenvavel.ui.fragment.personal.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cms.fenvavel.R;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.fragment.BaseFragmentTest;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;
import com.fenvavel.ui.fragment.record.RecordsTestSupport;
import com.fenvavel.ui.view.PullableStickyListHeadersListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
	private CloudServer server;
	/**
	 * Read when the instance is made, before any test body runs, so tearDown can put it back after
	 * aSnapshotIsSharedToWechatFromItsDetail sets Locale.CHINA; otherwise later tests in the same
	 * run would start in Chinese.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		server = RecordsTestSupport.start();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		RecordsTestSupport.stop(server);
	}

	/**
	 * Makes an empty file and any missing parent folders; these tests only need the files to
	 * exist, and createNewFile leaves a file that is already there as it is.
	 */
	private static void touch(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		f.createNewFile();
	}

	@Test
	public void albumListsTheSnapshotAndTheClip() throws Exception {
		// One snapshot and one clip of camera cam1; the clip's bounds, 1500000000000 and
		// 1500000060000 ms, are one minute apart.
		touch(FilePaths.buildClipPhotoPath("cam1", "Front door"));
		touch(FilePaths.buildSimpleClipVideoPath("cam1", 1500000000000L, 1500000060000L, "Front door"));
		final BaseFragmentTest.Host host = RecordsTestSupport.host();
		RecordsTestSupport.open(host, MediaFilePagerFragment.actionInstanceAll(host));
		// The list may fill after open returns, so this polls until the adapter has a row.
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PullableStickyListHeadersListView list = (PullableStickyListHeadersListView) host.findViewById(R.id.picture_list);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// Two rows: the snapshot file and the clip file made above.
		assertEquals(2, ((PullableStickyListHeadersListView) host.findViewById(R.id.picture_list)).getAdapter().getCount());
	}

	@Test
	public void aPhotoDeletedFromItsDetailLeavesTheAlbum() throws Exception {
		final String photo = FilePaths.buildClipPhotoPath("cam1", "Front door");
		final String clip = FilePaths.buildSimpleClipVideoPath("cam1", 1500000000000L, 1500000060000L, "Front door");
		touch(photo);
		touch(clip);
		final BaseFragmentTest.Host host = RecordsTestSupport.host();
		RecordsTestSupport.open(host, MediaFilePagerFragment.actionInstanceAll(host));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PullableStickyListHeadersListView list = (PullableStickyListHeadersListView) host.findViewById(R.id.picture_list);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		PullableStickyListHeadersListView list = (PullableStickyListHeadersListView) host.findViewById(R.id.picture_list);
		// The test doesn't fix the order of the two rows, so it finds the photo: if item 0 is not
		// an image, the photo is row 1.
		int row = ((com.fenvavel.client.model.MediaFile) list.getAdapter().getItem(0)).isImage() ? 0 : 1;
		// The wrapped list counts its header views in the position, so they are added; with one
		// header and the photo at row 1, the position is 2.
		list.getWrappedList().performItemClick(null, row + list.getWrappedList().getHeaderViewsCount(), row);
		SettingsTestSupport.top(host);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SettingsTestSupport.top(host) instanceof MediaFileDetailFragment;
			}
		});
		// Delete in the detail's action bar asks first; the dialog's confirm button does the
		// delete.
		SettingsTestSupport.click(host, host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_del));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commitprogress_sure_br).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !new File(photo).exists();
			}
		});
		// Only the detail's file goes: the clip stays on disk and the confirm dialog is closed.
		assertTrue(new File(clip).exists());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the start command draws it
	public void aClipOfAPanoramaCameraPlaysInThePanoramaPlayer() throws Exception {
		// the records page stored the camera's panorama template when it was watched
		com.fenvavel.client.BusinessManager.getPreferenceBusiness().setPanoramaConfig("cam1", "pano-template");
		// Only the clip exists, so the list waits for exactly one row.
		touch(FilePaths.buildSimpleClipVideoPath("cam1", 1500000000000L, 1500000060000L, "Front door"));
		final BaseFragmentTest.Host host = RecordsTestSupport.host();
		// The finally block clears cam1's template whether the test passes or fails.
		try {
			RecordsTestSupport.open(host, MediaFilePagerFragment.actionInstanceAll(host));
			SettingsTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					PullableStickyListHeadersListView list = (PullableStickyListHeadersListView) host.findViewById(R.id.picture_list);
					return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
				}
			});
			PullableStickyListHeadersListView list = (PullableStickyListHeadersListView) host.findViewById(R.id.picture_list);
			// Position equal to the header count is the first adapter row, the clip.
			list.getWrappedList().performItemClick(null, list.getWrappedList().getHeaderViewsCount(), 0);
			SettingsTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The detail page alone is not enough: its play control must be there before
					// it is tapped.
					return SettingsTestSupport.top(host) instanceof MediaFileDetailFragment && host.findViewById(R.id.video_play) != null;
				}
			});
			SettingsTestSupport.click(host, host.findViewById(R.id.video_play));
			SettingsTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					View player = host.findViewById(R.id.video_pano_view);
					// Waits until the panorama player is on top and its video view reports
					// playing, not just created.
					return SettingsTestSupport.top(host) instanceof com.fenvavel.ui.fragment.media.PanoramaPlayerFragment
							&& player != null && ((tv.danmaku.ijk.media.widget.VideoView) player).isPlaying();
				}
			});
			View root = host.getWindow().getDecorView(), play = host.findViewById(R.id.play_status_check), type = host.findViewById(R.id.panorama_in_btn);
			ScreenCheck.usable("panorama-player", root, host.findViewById(R.id.back_img), host.findViewById(R.id.cam_name_txt),
					host.findViewById(R.id.record_date_txt), play, host.findViewById(R.id.play_seek), type);
			final tv.danmaku.ijk.media.widget.VideoView video = (tv.danmaku.ijk.media.widget.VideoView) host.findViewById(R.id.video_pano_view);
			// The play control toggles: first tap pauses, a seek while paused does not resume, the
			// next tap plays again.
			ScreenCheck.tap(play); // pauses
			assertFalse(video.isPlaying());
			ScreenCheck.tap(host.findViewById(R.id.play_seek)); // a seek while paused
			assertFalse(video.isPlaying());
			ScreenCheck.tap(play);
			assertTrue(video.isPlaying());
			ScreenCheck.tap(type); // the view types: fish eye, wide, four windows, VR
			ScreenCheck.usable("panorama-types", root, host.findViewById(R.id.fish_eye_rb), host.findViewById(R.id.wide_screen_rb),
					host.findViewById(R.id.four_window_rb), host.findViewById(R.id.vr_rb), host.findViewById(R.id.panorama_cancel_txt));
			ScreenCheck.tap(host.findViewById(R.id.vr_rb));
			// Choosing VR swaps the type button's background to the VR drawable; constant states
			// are compared because getDrawable returns a new object each call.
			assertEquals(host.getResources().getDrawable(R.drawable.panorama_vr_in).getConstantState(), type.getBackground().getConstantState());
			ScreenCheck.tap(host.findViewById(R.id.panorama_cancel_txt));
			// Cancel closes the type picker; back then returns to the detail page.
			assertFalse(host.findViewById(R.id.panorama_view).isShown());
			ScreenCheck.tap(host.findViewById(R.id.back_img));
			assertTrue(SettingsTestSupport.top(host) instanceof MediaFileDetailFragment);
		} finally {
			com.fenvavel.client.BusinessManager.getPreferenceBusiness().setPanoramaConfig("cam1", "");
		}
	}

	/**
	 * A record's snapshot opened from its tip: Share opens the panel; WeChat, on a phone without it, says so; with WeChat
	 * installed it gets the photo.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSnapshotIsSharedToWechatFromItsDetail() throws Exception {
		Locale.setDefault(Locale.CHINA); // a phone in mainland Chinese: the detail offers Share (LanguageUtil.isShareUnsupported)
		// In seconds: t0 is an hour ago and the record lasts 600 s, so it ends fifty minutes
		// before now.
		final long t0 = System.currentTimeMillis() / 1000 - 3600;
		server.add("record", "cam1", "begin", t0, "end", t0 + 600);
		final MainActivity host = RecordsTestSupport.openRecords(t0);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.findViewById(R.id.rec_snapshot_btn).isShown();
			}
		});
		// The snapshot is taken from the record page itself; its tip thumbnail then opens the
		// detail.
		ScreenCheck.tap(host.findViewById(R.id.rec_snapshot_btn));
		SettingsTestSupport.waitFor(new Callable<Boolean>() { // the tip shows once the snapshot is saved
			public Boolean call() {
				return host.findViewById(R.id.layout_snapshot_tip_thumb_view).isShown();
			}
		});
		ScreenCheck.tap(host.findViewById(R.id.layout_snapshot_tip_thumb_view));
		assertTrue(SettingsTestSupport.top(host) instanceof MediaFileDetailFragment);
		final View panel = host.findViewById(R.id.share_type), wechat = host.findViewById(R.id.share_wechat);
		// The WeChat button is hidden until Share slides the panel in.
		assertFalse(wechat.isShown());
		ScreenCheck.tap(host.findViewById(R.id.share_friends));
		AppTestSupport.waitFor(() -> panel.isShown() && panel.getTranslationY() == 0); // slid in
		ScreenCheck.usable("album-share", host.getWindow().getDecorView(), wechat, host.findViewById(R.id.share_moments),
				host.findViewById(R.id.share_cancel));
		ScreenCheck.tap(wechat);
		// Nothing is installed under WeChat's package yet, so the tap gives the no-client toast
		// and starts nothing.
		assertEquals(host.getString(R.string.no_wechat_client), ShadowToast.getTextOfLatestToast());
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.tencent.mm";
		// Registers a package of that name with Robolectric's package manager, which is enough for
		// the app to find WeChat installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the tap's guard against a repeat
		ScreenCheck.tap(wechat);
		// The share intent is addressed to WeChat's package.
		Intent sent = AppTestSupport.started(host);
		assertEquals("com.tencent.mm", sent.getPackage());
		// The photo folder of cam1 holds the one snapshot taken above, so its first file is the
		// one sent as the stream.
		File photo = new File(Environment.getExternalStorageDirectory(), "fenvavel/photo/cam1").listFiles()[0];
		assertEquals(Uri.fromFile(photo), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
