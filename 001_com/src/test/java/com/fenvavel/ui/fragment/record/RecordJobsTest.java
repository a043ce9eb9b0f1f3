package com.fenvavel.ui.fragment.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.opensdk.lan.model.RecordItem;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "tv.danmaku.ijk.media.widget")
public class RecordJobsTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = RecordsTestSupport.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void cameraRecordsShowTheDaysCloudRecords() throws Exception {
		final long t0 = System.currentTimeMillis() / 1000 - 3600;
		server.add("record", "cam1", "begin", t0, "end", t0 + 600);
		SettingsTestSupport.Host host = RecordsTestSupport.host();
		RecordsTestSupport.open(host, MainRecordFragment.actionInstance("cam1"));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<RecordItem> list = BusinessManager.getMineRecordStrategy().getRecordList("cam1");
				return list != null && !list.isEmpty();
			}
		});
		assertTrue(BusinessManager.getMineRecordStrategy().getRecordList("cam1").get(0).getStartTime() <= t0 + 600);
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.base_fragment) instanceof MainRecordFragment);
	}

	@Test
	public void clipCutRequestReachesTheServer() throws Exception {
		final long t0 = System.currentTimeMillis() / 1000 - 7200;
		server.add("record", "cam1", "begin", t0, "end", t0 + 7200);
		SettingsTestSupport.Host host = RecordsTestSupport.host();
		RecordsTestSupport.open(host, MainRecordFragment.actionInstance("cam1"));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<RecordItem> list = BusinessManager.getMineRecordStrategy().getRecordList("cam1");
				return list != null && !list.isEmpty();
			}
		});
		host.findViewById(R.id.rec_clip_download_progressBar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clipdown_wheel_okbtn).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !server.list("clip", "owner").isEmpty();
			}
		});
		assertEquals("cam1", server.list("clip", "owner").get(0).get("deviceid").getAsString());
	}
}
