/*
 * Opens personal-centre and sharing fragments directly on a Host activity through their
 * actionInstance methods. Each runs against a server with u1 signed in, u2 as a second account,
 * and camera dev1 owned by u1 and granted to u2. Each test taps the fragment's buttons, then polls
 * the server's stored records or dev1's meta with waitFor until the job lands, since the answers
 * arrive asynchronously. open commits at once, so views can be looked up on the next line.
 */
package com.fenvavel.ui.fragment.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.QrCodeScanInfo;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.fragment.BaseFragmentTest.Host;
import com.fenvavel.ui.fragment.share.auth.AuthUserFragment;
import com.fenvavel.ui.fragment.share.grandcode.GrandCodeFragment;
import com.fenvavel.ui.fragment.share.sharelive.SharePrivateProtocolFragment;
import com.google.gson.JsonObject;

import static com.fenvavel.ui.activity.AppTestSupport.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Jobs of the personal centre and sharing whose screens nothing in the app opens yet (no route is added), on a test host. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

	private CloudServer server;
	private CloudServer.Account tom;
	private Host host;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
		tom = server.addAccount("u1", "13800000001", "secret1", "tom");
		// u2's avatar is served from the server's files path, for the grantee list below.
		server.addAccount("u2", "13800000002", "secret2", "jerry").info.addProperty("avatar", server.url() + "/files/jerry.jpg");
		server.addCamera("u1", "dev1", "porch").grants.add("u2");
		// u2's grant record on dev1, which gives the grantee list its single row.
		server.add("grantuser", "dev1", "uk", "u2", "remarkname", "", "viewnum", 0, "lastview", 0);
		login(tom);
		host = Robolectric.buildActivity(Host.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(Fragment fragment) {
		// commitNow builds the fragment's view before returning; with a plain commit, the
		// findViewById calls that follow would find nothing.
		host.getSupportFragmentManager().beginTransaction().add(R.id.base_fragment, fragment).commitNow();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private void type(int id, String text) {
		((EditText) host.findViewById(id)).setText(text);
	}

	@Test
	public void qrScanConfirmReachesServer() throws Exception {
		QrCodeScanInfo info = new QrCodeScanInfo();
		info.setHardware(3);
		info.setCode("tvcode1");
		// The scan info reaches the fragment under the qrcode_scaninfo extra.
		open(QrCodeScanResultFragment.actionInstance(new Intent().putExtra("qrcode_scaninfo", info)));
		host.findViewById(R.id.qr_code_scan_sure).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server stores a qrcode record under the scanned code once the confirm
				// arrives.
				return !server.list("qrcode", "tvcode1").isEmpty();
			}
		});
		JsonObject confirm = server.list("qrcode", "tvcode1").get(0);
		// The record carries the confirm flag and the signed-in user's uid.
		assertEquals(1, confirm.get("confirm").getAsInt());
		assertEquals("u1", confirm.get("uid").getAsString());
	}

	@Test
	public void grantCodeCreatedForCamera() throws Exception {
		open(GrandCodeFragment.actionInstance("dev1"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) host.findViewById(R.id.grand_code)).getText().length() > 0;
			}
		});
		// Spaces are stripped, as the server keys the grant code's record by the bare code.
		final String shown = ((TextView) host.findViewById(R.id.grand_code)).getText().toString().replace(" ", "");
		assertEquals("dev1", server.list("grantcode", shown).get(0).get("deviceid").getAsString());
		// its acceptance: PersonalScreensTest.receivedGrantCodeAccepted
	}

	@Test
	public void granteeRemarkReachesServer() throws Exception {
		open(AuthUserFragment.actionInstance(host, "dev1"));
		final ListView list = (ListView) host.findViewById(R.id.auth_user_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		// Only the position matters for the item click here, so no row view is passed; idle then
		// runs the screen change it posts.
		list.performItemClick(null, 0, 0);
		idle();
		host.findViewById(R.id.remark_name).performClick();
		idle();
		type(R.id.user_name_edit, "neighbour");
		// Saves the typed remark; the server's grantuser record for dev1 must then hold it.
		host.findViewById(R.id.save_perfect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "neighbour".equals(server.list("grantuser", "dev1").get(0).get("remarkname").getAsString());
			}
		});
	}

	@Test
	public void privateShareCreatedAndCancelled() throws Exception {
		waitFor(() -> {
			// Asks for the camera list again each round and pauses for its answer, until dev1's
			// live info is known; the share-type check below reads that info.
			BusinessManager.getMineCamStrategy().syncNewCamList();
			Thread.sleep(100);
			return BusinessManager.getMineCamStrategy().getCamLive("dev1") != null;
		});
		open(SharePrivateProtocolFragment.actionInstance(host, "dev1"));
		host.findViewById(R.id.buttonBegin).performClick();
		idle();
		host.findViewById(R.id.live_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server's share value changes after the tap; the app's own copy of dev1 is
				// checked next for the same value.
				return server.cameras.get("dev1").meta.get("share").getAsInt() == 2;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getMineCamStrategy().getCamLive("dev1").getShareType() == 2;
			}
		});
		host.findViewById(R.id.close_share).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Closing the share sets the server's value back to 0.
				return server.cameras.get("dev1").meta.get("share").getAsInt() == 0;
			}
		});
	}

	/** Before the app has read its cameras: the private share opens, and one made a while later lasts its 30 minutes from then. */
	@Test
	public void privateShareMadeLaterLastsThirtyMinutesFromThen() throws Exception {
		open(SharePrivateProtocolFragment.actionInstance(host, "dev1"));
		host.findViewById(R.id.buttonBegin).performClick();
		idle();
		// Waits over a second, so the seconds value of now is later than the time the screen
		// opened. For example, with the screen opened at second t and now t+1, an end of at least
		// t+1+1800 proves the 30 minutes count from the tap.
		Thread.sleep(1100);
		long now = System.currentTimeMillis() / 1000;
		// below the screen's edge on the test host (share_link_layout does not scroll), as in privateShareCreatedAndCancelled
		host.findViewById(R.id.live_btn).performClick();
		waitFor(() -> server.cameras.get("dev1").meta.get("share").getAsInt() == 2);
		// 30 × 60 is 1800 seconds.
		assertTrue(server.cameras.get("dev1").meta.get("share_end_time").getAsLong() >= now + 30 * 60);
	}
}
