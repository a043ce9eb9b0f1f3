/*
 * Feeds push payloads to the receiver in the form the push SDK delivers them, then checks what
 * lands in the notice tables and the app's broadcasts. setUp starts a stub server with one account
 * and one camera, logs in, and waits until the account is stored and the auth strategy reports its
 * uid. That wait matters because the tests send payloads addressed by toid to that signed-in user.
 * Broadcasts are read back through the Robolectric shadow of the application.
 */
package com.fenvavel.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.business.dao.AlarmNoticeWrapper;
import com.fenvavel.client.business.dao.SystemNoticeWrapper;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.robolectric.Shadows.shadowOf;

/** A pushed payload, as the Getui service hands it over, ends in the database and the app's broadcast. */
@RunWith(RobolectricTestRunner.class)
public class GetuiPushReceiverTest {

	private CloudServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.serve();
		server.addAccount("gp1", "13800000091", "secret1", "tom");
		server.addCamera("gp1", "gpd1", "Door");
		app = RuntimeEnvironment.getApplication();
		// Login completes in the background, so the loop below polls for its result instead of
		// waiting on a callback.
		BusinessManager.getAccountAuthStrategy().mobileLogin("13800000091", "secret1", "", null);
		// Up to 500 sleeps of 20 ms. If login never finishes, setUp carries on and the tests fail
		// on their own assertions.
		for (int i = 0; i < 500 && (AccountWrapper.getAccountByUid("gp1") == null
				|| !"gp1".equals(BusinessManager.getAccountAuthStrategy().getUid())); i++) {
			Thread.sleep(20);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void push(String json) {
		// The JSON travels as the message's payload bytes; the other constructor arguments are
		// fixed values.
		new GetuiPushReceiver().onReceiveMessageData(app,
				new GTTransmitMessage("app", "t1", "m1", json.getBytes(), app.getPackageName(), "c1"));
	}

	/** The last of the push handler's broadcasts (other tests' background threads may still send theirs). */
	private Intent lastBroadcast() {
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// Keeps only the three push actions; later matches overwrite earlier ones, so the last
			// sent wins.
			if (i.getAction() != null && i.getAction().matches("intent_notication_push|intent_new_alarm|intent_new_face_push")) last = i;
		}
		return last;
	}

	@Test
	public void alarmPushIsStoredUnreadAndAnnounced() {
		push("{\"title\":\"Door\",\"description\":\"Motion\",\"custom_content\":{\"toid\":\"gp1\",\"uid\":\"gp1\","
				+ "\"natid\":\"gpd1\",\"type\":1,\"alarmtime\":\"2026-12-17 03:00:00\",\"msgtype\":0}}");
		// The notice is looked up by the account uid and camera id carried in the payload.
		AlarmNotice notice = AlarmNoticeWrapper.getUnique("gp1", "gpd1");
		assertNotNull(notice);
		// A freshly pushed alarm must be stored as unread.
		assertEquals(1, notice.getUnread());
		// No activity is started, so the app counts as in the background: a notification broadcast.
		Intent intent = lastBroadcast();
		assertEquals("intent_notication_push", intent.getAction());
		assertEquals("Motion", intent.getStringExtra("description"));
		assertEquals(0, intent.getIntExtra("msgtype", -1));
	}

	@Test
	public void clientIdIsRegisteredWithTheCloud() throws Exception {
		PushManager.getInstance().initialize(app);
		// The push SDK hands the install's client id to the app's intake service.
		Robolectric.buildService(GetuiPushReceiver.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Registration with the cloud finishes off the test thread, so this loop idles the looper
		// and sleeps until the stub server lists a push entry for gp1.
		for (int i = 0; i < 500 && server.list("push", "gp1").isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		JsonObject registered = server.list("push", "gp1").get(0);
		assertEquals("getui", registered.get("push_type").getAsString());
		// Only the length of the generated channel id is checked.
		assertEquals(32, registered.get("channel_id").getAsString().length());
	}

	@Test
	public void pushForAnotherAccountIsDropped() {
		// toid and uid name an account other than the signed-in one.
		push("{\"title\":\"x\",\"custom_content\":{\"toid\":\"gp2\",\"uid\":\"gp2\",\"natid\":\"gpd1\",\"msgtype\":0}}");
		assertNull(AlarmNoticeWrapper.getUnique("gp1", "gpd1"));
		// Dropped means neither a notice row nor any push broadcast.
		assertNull(lastBroadcast());
	}

	@Test
	public void systemPushIsStored() {
		push("{\"title\":\"Hello\",\"description\":\"News\",\"custom_content\":{\"toid\":\"gp1\",\"msgtype\":10,"
				+ "\"fromtype\":1,\"fromid\":\"s1\",\"alert\":1}}");
		// With msgtype 10 the payload is expected in the system notice list.
		assertEquals(1, SystemNoticeWrapper.getList("gp1").size());
		assertEquals("intent_notication_push", lastBroadcast().getAction());
	}
}
