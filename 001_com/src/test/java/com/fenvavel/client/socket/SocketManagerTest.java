package com.fenvavel.client.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvavel.Start;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.listener.OnAiSocketHostListener;
import com.fenvavel.client.model.AiSocketMessage;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.stub.server.PushEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** AI-face events: the app asks the cloud for its push server, connects to it over socket.io, and an event the
 *  server pushes on the camera's channel lands in SocketManager's cache and reaches its listener. */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

	private CloudServer server;
	private PushEndpoints push;
	private int messages;
	private final OnAiSocketHostListener hostListener = (business, list, token) -> {
		// As the live screen does with the answer.
		if (business.isSuccess() && list.size() > 0) {
			SocketManager.getInstance().connect("sod1", list.get(0).getWss(), token);
		} else if (!business.isSuccess()) {
			// asked with an earlier test's token: the new one reaches the AI business by an event on its own thread
			BusinessManager.getAiFaceStrategy().getAiSocketHost();
		}
	};

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.serve();
		push = Start.push;
		server.addAccount("so1", "13800000081", "secret1", "sam");
		server.addCamera("so1", "sod1", "Shop");
		// a live screen of an earlier test may have left the socket on its own push server
		SocketManager.getInstance().disconnect();
		BusinessManager.getAccountAuthStrategy().mobileLogin("13800000081", "secret1", "", null);
		waitFor(() -> AccountWrapper.getAccountByUid("so1") != null
				&& "so1".equals(BusinessManager.getAccountAuthStrategy().getUid()));
	}

	@After
	public void tearDown() throws Exception {
		BusinessManager.getAiFaceStrategy().unRegisterListener(OnAiSocketHostListener.class, hostListener);
		SocketManager.getInstance().setListener(null);
		SocketManager.getInstance().disconnect();
		push.stop();
		server.stop();
	}

	@Test
	public void pushedFaceEventIsCachedAndAnnounced() throws Exception {
		SocketManager.getInstance().setListener(new SocketManager.SocketListener() {
			@Override
			public void onSocketMessage(boolean isFaceMessage) {
				messages++;
			}

			@Override
			public void onSocketError(Object... args) {
			}
		});
		BusinessManager.getAiFaceStrategy().registerListener(OnAiSocketHostListener.class, hostListener);
		BusinessManager.getAiFaceStrategy().getAiSocketHost();

		// Sent once the app has authenticated and subscribed to its camera's channel.
		final String event = "{\"msgtype\":11,\"event_count\":1,\"event_list\":[{\"event_type\":0,\"event_id\":\"e1\","
				+ "\"time\":1700000000,\"deviceid\":\"sod1\",\"face\":{\"face_id\":\"f1\",\"name\":\"ann\",\"cluster\":0}}]}";
		waitFor(() -> push.publish("d_sod1", event) == 1);
		waitFor(() -> messages == 1);

		List<AiSocketMessage> all = SocketManager.getInstance().getAllMessages();
		assertEquals(1, all.size());
		assertEquals("e1", all.get(0).getEventID());
		assertEquals("f1", SocketManager.getInstance().getFaceMessages().get(0).getFaceInfo().getFaceId());
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
