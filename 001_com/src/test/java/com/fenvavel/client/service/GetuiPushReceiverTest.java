package com.fenvavel.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.business.dao.AlarmNoticeWrapper;
import com.fenvavel.client.business.dao.SystemNoticeWrapper;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.stub.server.CloudServer;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A pushed payload, as the Getui service hands it over, ends in the database and the app's broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ErmuApplication.class)
public class GetuiPushReceiverTest {

	private CloudServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = CloudServer.start();
		server.addAccount("u1", "13800000001", "secret1", "tom");
		server.addCamera("u1", "d1", "Door");
		ApiRoute.setFenvavelHost(server.hostPort(), true);
		while (!ErmuApplication.isInitialized()) {
			Thread.sleep(10);
		}
		app = RuntimeEnvironment.getApplication();
		ApiEngine.init(app);
		BusinessManager.getAccountAuthStrategy().mobileLogin("13800000001", "secret1", "", null);
		for (int i = 0; i < 500 && AccountWrapper.getAccountByUid("u1") == null; i++) {
			Thread.sleep(20);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void push(String json) {
		new GetuiPushReceiver().onReceiveMessageData(app,
				new GTTransmitMessage("app", "t1", "m1", json.getBytes(), app.getPackageName(), "c1"));
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	@Test
	public void alarmPushIsStoredUnreadAndAnnounced() {
		push("{\"title\":\"Door\",\"description\":\"Motion\",\"custom_content\":{\"toid\":\"u1\",\"uid\":\"u1\","
				+ "\"natid\":\"d1\",\"type\":1,\"alarmtime\":\"2026-12-17 03:00:00\",\"msgtype\":0}}");
		AlarmNotice notice = AlarmNoticeWrapper.getUnique("u1", "d1");
		assertNotNull(notice);
		assertEquals(1, notice.getUnread());
		// No activity is started, so the app counts as in the background: a notification broadcast.
		Intent intent = lastBroadcast();
		assertEquals("intent_notication_push", intent.getAction());
		assertEquals("Motion", intent.getStringExtra("description"));
		assertEquals(0, intent.getIntExtra("msgtype", -1));
	}

	@Test
	public void pushForAnotherAccountIsDropped() {
		push("{\"title\":\"x\",\"custom_content\":{\"toid\":\"u2\",\"uid\":\"u2\",\"natid\":\"d1\",\"msgtype\":0}}");
		assertNull(AlarmNoticeWrapper.getUnique("u1", "d1"));
		assertNull(lastBroadcast());
	}

	@Test
	public void systemPushIsStored() {
		push("{\"title\":\"Hello\",\"description\":\"News\",\"custom_content\":{\"toid\":\"u1\",\"msgtype\":10,"
				+ "\"fromtype\":1,\"fromid\":\"s1\",\"alert\":1}}");
		assertEquals(1, SystemNoticeWrapper.getList("u1").size());
		assertEquals("intent_notication_push", lastBroadcast().getAction());
	}
}
