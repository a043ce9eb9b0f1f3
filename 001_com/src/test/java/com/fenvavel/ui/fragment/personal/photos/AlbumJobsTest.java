package com.fenvavel.ui.fragment.personal.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cms.fenvavel.R;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.stub.server.CloudServer;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = RecordsTestSupport.start();
	}

	@After
	public void tearDown() {
		RecordsTestSupport.stop(server);
	}

	private static void touch(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		f.createNewFile();
	}

	@Test
	public void albumListsTheSnapshotAndTheClip() throws Exception {
		touch(FilePaths.buildClipPhotoPath("cam1", "Front door"));
		touch(FilePaths.buildSimpleClipVideoPath("cam1", 1500000000000L, 1500000060000L, "Front door"));
		final BaseFragmentTest.Host host = RecordsTestSupport.host();
		RecordsTestSupport.open(host, MediaFilePagerFragment.actionInstanceAll(host));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PullableStickyListHeadersListView list = (PullableStickyListHeadersListView) host.findViewById(R.id.picture_list);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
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
		int row = ((com.fenvavel.client.model.MediaFile) list.getAdapter().getItem(0)).isImage() ? 0 : 1;
		list.getWrappedList().performItemClick(null, row + list.getWrappedList().getHeaderViewsCount(), row);
		SettingsTestSupport.top(host);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SettingsTestSupport.top(host) instanceof MediaFileDetailFragment;
			}
		});
		SettingsTestSupport.click(host, host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_del));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commitprogress_sure_br).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !new File(photo).exists();
			}
		});
		assertTrue(new File(clip).exists());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the start command draws it
	public void aClipOfAPanoramaCameraPlaysInThePanoramaPlayer() throws Exception {
		// the records page stored the camera's panorama template when it was watched
		com.fenvavel.client.BusinessManager.getPreferenceBusiness().setPanoramaConfig("cam1", "pano-template");
		touch(FilePaths.buildSimpleClipVideoPath("cam1", 1500000000000L, 1500000060000L, "Front door"));
		final BaseFragmentTest.Host host = RecordsTestSupport.host();
		try {
			RecordsTestSupport.open(host, MediaFilePagerFragment.actionInstanceAll(host));
			SettingsTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					PullableStickyListHeadersListView list = (PullableStickyListHeadersListView) host.findViewById(R.id.picture_list);
					return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
				}
			});
			PullableStickyListHeadersListView list = (PullableStickyListHeadersListView) host.findViewById(R.id.picture_list);
			list.getWrappedList().performItemClick(null, list.getWrappedList().getHeaderViewsCount(), 0);
			SettingsTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return SettingsTestSupport.top(host) instanceof MediaFileDetailFragment && host.findViewById(R.id.video_play) != null;
				}
			});
			SettingsTestSupport.click(host, host.findViewById(R.id.video_play));
			SettingsTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					View player = host.findViewById(R.id.video_pano_view);
					return SettingsTestSupport.top(host) instanceof com.fenvavel.ui.fragment.media.PanoramaPlayerFragment
							&& player != null && ((tv.danmaku.ijk.media.widget.VideoView) player).isPlaying();
				}
			});
			View root = host.getWindow().getDecorView(), play = host.findViewById(R.id.play_status_check), type = host.findViewById(R.id.panorama_in_btn);
			ScreenCheck.usable("panorama-player", root, host.findViewById(R.id.back_img), host.findViewById(R.id.cam_name_txt),
					host.findViewById(R.id.record_date_txt), play, host.findViewById(R.id.play_seek), type);
			final tv.danmaku.ijk.media.widget.VideoView video = (tv.danmaku.ijk.media.widget.VideoView) host.findViewById(R.id.video_pano_view);
			ScreenCheck.tap(play); // pauses
			assertFalse(video.isPlaying());
			ScreenCheck.tap(play);
			assertTrue(video.isPlaying());
			ScreenCheck.tap(type); // the view types: fish eye, wide, four windows, VR
			ScreenCheck.usable("panorama-types", root, host.findViewById(R.id.fish_eye_rb), host.findViewById(R.id.wide_screen_rb),
					host.findViewById(R.id.four_window_rb), host.findViewById(R.id.vr_rb), host.findViewById(R.id.panorama_cancel_txt));
			ScreenCheck.tap(host.findViewById(R.id.vr_rb));
			assertEquals(host.getResources().getDrawable(R.drawable.panorama_vr_in).getConstantState(), type.getBackground().getConstantState());
			ScreenCheck.tap(host.findViewById(R.id.panorama_cancel_txt));
			assertFalse(host.findViewById(R.id.panorama_view).isShown());
			ScreenCheck.tap(host.findViewById(R.id.back_img));
			assertTrue(SettingsTestSupport.top(host) instanceof MediaFileDetailFragment);
		} finally {
			com.fenvavel.client.BusinessManager.getPreferenceBusiness().setPanoramaConfig("cam1", "");
		}
	}
}
