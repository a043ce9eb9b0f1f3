package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.camseting.ai.FaceEventFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceEventListFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceMergeFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceRecognitionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** AI face screens as the face notices open them: recognition on/off, a known face's events, its push switch, a merge. */
@RunWith(RobolectricTestRunner.class)
public class FaceJobsTest {
	private CloudServer server;
	private SettingsTestSupport.Host host;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
		CloudServer.Camera cam = server.cameras.get("cam1");
		cam.settings.addProperty("ai", "1");
		cam.settings.addProperty("ai_face_detect", "0");
		// what an AI camera reports with it: its detect zone (4x4, whole picture) and body-count line (36 hex digits)
		cam.settings.addProperty("ai_face_detect_zone", "0100040004" + "0000000000000000");
		cam.settings.addProperty("ai_body_count", "000000000000000000000000000000000000");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void faceRecognitionSwitchIsReadBack() throws Exception {
		// the face notices load the camera's face AI state before their setting row opens this page
		BusinessManager.getCamAlarmStrategy().getCamFaceAiInfo("cam1");
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getCamAlarmStrategy().getFaceAiInfo("cam1") != null;
			}
		});
		host = SettingsTestSupport.open(FaceRecognitionFragment.actionInstance("cam1"));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getCamAlarmStrategy().getAiSetInfo("cam1") != null;
			}
		});
		SettingsTestSupport.top(host).getView().findViewById(R.id.face_recognition).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(server.cameras.get("cam1").get("ai_face_detect"));
			}
		});
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(BusinessManager.getCamAlarmStrategy().getFaceAiInfo("cam1").getAiFaceDiscern());
			}
		});
		assertEquals("1", BusinessManager.getCamAlarmStrategy().getFaceAiInfo("cam1").getAiFaceDiscern());
	}

	@Test
	public void eventsOfAKnownFaceAreListedAndItsPushTurnedOff() throws Exception {
		String img = server.url() + "/files/none.jpg";
		server.add("face", "owner", "face_id", "f1", "name", "tom", "image_url", img, "event_push", 1, "time", 1);
		long now = System.currentTimeMillis() / 1000;
		for (int i = 1; i <= 2; i++) {
			server.add("event", "owner", "event_id", "e" + i, "deviceid", "cam1", "face_id", "f1", "time", now - i,
					"event_type", 0, "image_url", img);
		}
		host = SettingsTestSupport.open(new FaceEventFragment());
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView faces = (RecyclerView) host.findViewById(R.id.face_list);
				return faces != null && faces.getAdapter().getItemCount() == 1 && faces.getChildCount() == 1;
			}
		});
		SettingsTestSupport.click(host, ((RecyclerView) host.findViewById(R.id.face_list)).getChildAt(0));
		assertTrue(SettingsTestSupport.top(host) instanceof FaceEventListFragment);
		final View page = SettingsTestSupport.top(host).getView();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((RecyclerView) page.findViewById(R.id.face_event_list)).getAdapter().getItemCount() == 2;
			}
		});
		page.findViewById(R.id.face_push_check).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.list("face", "owner").get(0).get("event_push").getAsInt() == 0;
			}
		});
	}

	@Test
	public void strangerMergedIntoAKnownFaceFromItsEvents() throws Exception {
		String img = server.url() + "/files/none.jpg";
		server.add("face", "owner", "face_id", "f1", "name", "tom", "image_url", img, "event_push", 1, "time", 2);
		server.add("face", "owner", "face_id", "f2", "name", "", "image_url", img, "event_push", 1, "time", 1);
		host = SettingsTestSupport.open(new FaceEventFragment());
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView faces = (RecyclerView) host.findViewById(R.id.face_list);
				return faces != null && faces.getChildCount() == 1;
			}
		});
		SettingsTestSupport.click(host, ((RecyclerView) host.findViewById(R.id.face_list)).getChildAt(0));
		SettingsTestSupport.click(host, SettingsTestSupport.top(host).getView().findViewById(R.id.merge_face_txt));
		assertTrue(SettingsTestSupport.top(host) instanceof FaceMergeFragment);
		final View page = SettingsTestSupport.top(host).getView();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((RecyclerView) page.findViewById(R.id.unconfirmed_recycler)).getChildCount() == 1;
			}
		});
		((RecyclerView) page.findViewById(R.id.unconfirmed_recycler)).getChildAt(0).findViewById(R.id.merge_face_check).performClick();
		page.findViewById(R.id.sure_btn).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "f1".equals(server.list("face", "owner").get(1).has("merge_id")
						? server.list("face", "owner").get(1).get("merge_id").getAsString() : null);
			}
		});
	}
}
