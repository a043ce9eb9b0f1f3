/*
 * Exercises talk-back end to end. A real MQTT broker process is started on a free local port, and
 * the stub cloud server is set to return that broker as the relay. After login the test fetches
 * the relay and subscribes a separate client on the camera's topic. It then drives MqttManager
 * through start, audio and end, and checks that the three decoded protobuf messages arrive in that
 * order. tearDown removes the listener, releases the manager and closes the camera client before
 * stopping the broker, and stops the cloud server last.
 */
package com.fenvavel.mqtt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvavel.bean.EventMessageOuterClass.EventMessage.EventType;
import com.fenvavel.bean.FenvavelMessageOuterClass.FenvavelMessage;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.listener.OnGetRelayServerListener;
import com.fenvavel.client.model.RelayServer;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Talk-back: the app asks the cloud for its relay server, connects to that MQTT broker (Debian's mosquitto on
 *  127.0.0.1) and publishes the talk events to the camera's topic, where the camera receives them. */
@RunWith(RobolectricTestRunner.class)
public class MqttManagerTest {

	private Process broker;
	private CloudServer server;
	private MqttClient camera;
	private RelayServer relay;
	/**
	 * Written when the relay reply arrives; waitFor polls this field until it is set.
	 */
	private final OnGetRelayServerListener listener = r -> relay = r;

	@Before
	public void setUp() throws Exception {
		int port;
		// Binding port 0 makes the OS pick a free port; the socket is closed at once so the broker
		// can bind that port itself.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File conf = File.createTempFile("mosquitto", ".conf");
		try (FileWriter w = new FileWriter(conf)) {
			// The broker listens only on the loopback address and accepts clients without
			// credentials.
			w.write("listener " + port + " 127.0.0.1\nallow_anonymous true\n");
		}
		// Broker output goes to a log file beside the config, so nothing has to drain the
		// process's output pipe.
		broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(conf.getPath() + ".log")).start();
		// The broker starts asynchronously; the first successful TCP connect is taken to mean it
		// is ready.
		waitFor(() -> {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		server = AppTestSupport.serve();
		server.addAccount("mq1", "13800000071", "secret1", "mia");
		server.addCamera("mq1", "mqd1", "Hall");
		// Gives the relay entry the broker's host:port, which later comes back as the first
		// element of getServer_list.
		server.add("relay", "", "host", "127.0.0.1:" + port);
		BusinessManager.getAccountAuthStrategy().mobileLogin("13800000071", "secret1", "", null);
		waitFor(() -> AccountWrapper.getAccountByUid("mq1") != null
				&& "mq1".equals(BusinessManager.getAccountAuthStrategy().getUid()));
	}

	@After
	public void tearDown() throws Exception {
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnGetRelayServerListener.class, listener);
		// Releases the manager's MQTT connection while the broker is still running.
		MqttManager.release();
		if (camera != null) {
			// Quiesce time 0 and a 1000 ms disconnect timeout keep teardown from waiting on
			// in-flight messages.
			camera.disconnectForcibly(0, 1000);
			camera.close();
		}
		broker.destroy();
		// Waits up to five seconds for the broker process to exit.
		broker.waitFor(5, TimeUnit.SECONDS);
		server.stop();
	}

	@Test
	public void talkEventsReachTheCameraTopic() throws Exception {
		BusinessManager.getCamSettingStrategy().registerListener(OnGetRelayServerListener.class, listener);
		BusinessManager.getCamSettingStrategy().getRelayServer();
		waitFor(() -> relay != null);

		// The camera listens on its device id.
		String uri = "tcp://" + relay.getServer_list()[0];
		final BlockingQueue<FenvavelMessage> got = new LinkedBlockingQueue<FenvavelMessage>();
		// MemoryPersistence keeps the client's in-flight state in memory, so no files are written.
		camera = new MqttClient(uri, "cam-mqd1", new MemoryPersistence());
		camera.connect(new MqttConnectOptions());
		// QoS 0; each payload is parsed as a FenvavelMessage and queued in arrival order.
		camera.subscribe("mqd1", 0, (IMqttMessageListener) (topic, m) -> got.add(FenvavelMessage.parseFrom(m.getPayload())));

		// As the live screen does on the first press of the talk button.
		MqttManager.getInstance().connect(uri, "app_x", relay.getToken(), "app_x");
		// Talk events are sent only once the manager reports a connection.
		waitFor(MqttManager::isConnected);
		MqttManager.getInstance().startTalk("mqd1");
		MqttManager.getInstance().sendAudio("mqd1", new byte[] {1, 2, 3});
		MqttManager.getInstance().stopTalk("mqd1");

		// Each poll waits up to ten seconds; a missing message yields null, and the matching
		// assertion then fails with a NullPointerException.
		FenvavelMessage start = got.poll(10, TimeUnit.SECONDS);
		FenvavelMessage data = got.poll(10, TimeUnit.SECONDS);
		FenvavelMessage end = got.poll(10, TimeUnit.SECONDS);
		assertEquals(EventType.EVENT_TALK_START, start.getEventMessage().getEvent());
		assertEquals(EventType.EVENT_TALK_DATA, data.getEventMessage().getEvent());
		// The audio bytes must arrive unchanged in the data event's payload.
		assertArrayEquals(new byte[] {1, 2, 3}, data.getEventMessage().getPayload().toByteArray());
		assertEquals(EventType.EVENT_TALK_END, end.getEventMessage().getEvent());
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms, about ten seconds, idling the main looper before each check; on
		// timeout it throws AssertionError.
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
