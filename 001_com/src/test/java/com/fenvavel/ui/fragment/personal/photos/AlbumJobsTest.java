package com.fenvavel.ui.fragment.personal.photos;

import static org.junit.Assert.assertEquals;

import com.cms.fenvavel.R;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;
import com.fenvavel.ui.fragment.record.RecordsTestSupport;
import com.fenvavel.ui.view.PullableStickyListHeadersListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		server.stop();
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
		final SettingsTestSupport.Host host = RecordsTestSupport.host();
		RecordsTestSupport.open(host, MediaFilePagerFragment.actionInstanceAll(host));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PullableStickyListHeadersListView list = (PullableStickyListHeadersListView) host.findViewById(R.id.picture_list);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		assertEquals(2, ((PullableStickyListHeadersListView) host.findViewById(R.id.picture_list)).getAdapter().getCount());
	}
}
