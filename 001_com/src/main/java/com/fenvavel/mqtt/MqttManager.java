/*
 * Owns one MQTT client, made lazily, and turns talk-back calls into protobuf messages. The order
 * of calls matters. setCallback must come before connect, because connect gives the stored
 * callback to the new client. connect only starts an asynchronous connection, so talk events
 * published before it completes are dropped. release closes the client and clears the singleton,
 * and the next getInstance builds a new one with no callback or client.
 */
package com.fenvavel.mqtt;

import com.fenvavel.bean.EventMessageOuterClass.EventMessage;
import com.fenvavel.bean.FenvavelMessageOuterClass.FenvavelMessage;
import com.fenvavel.client.util.Logger;
import com.google.protobuf.ByteString;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Talk-back over the relay server's MQTT broker: one client for the app; each talk is a start
 * event, audio data events and an end event, published to the camera's device id as topic.
 */
public class MqttManager {

	private static MqttManager mInstance;

	private MqttAsyncClient mClient;
	private MqttCallbackExtended mCallback;
	/**
	 * A counter carried in each message's fixed32 field; it rises only for messages that get past
	 * the connection check.
	 */
	private int mSequence;

	public static synchronized MqttManager getInstance() {
		if (mInstance == null) {
			mInstance = new MqttManager();
		}
		return mInstance;
	}

	/**
	 * Waits 0 ms for work in progress and up to 1000 ms for the disconnect, then closes; the
	 * singleton is cleared even if that fails.
	 */
	public static synchronized void release() {
		if (mInstance != null && mInstance.mClient != null) {
			try {
				mInstance.mClient.disconnectForcibly(0, 1000);
				mInstance.mClient.close();
			} catch (MqttException e) {
				Logger.log("mqtt", "release " + e);
			}
		}
		mInstance = null;
	}

	/**
	 * False when there is no instance, no client, or the client is not connected at the moment.
	 */
	public static synchronized boolean isConnected() {
		return mInstance != null && mInstance.mClient != null && mInstance.mClient.isConnected();
	}

	public void setCallback(MqttCallbackExtended callback) {
		mCallback = callback;
	}

	public void connect(String serverUri, String userName, String password, String clientId) {
		try {
			// Each call builds a new client with in-memory persistence, so nothing is kept across
			// process restarts.
			mClient = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
			mClient.setCallback(mCallback);
			MqttConnectOptions options = new MqttConnectOptions();
			options.setUserName(userName);
			// A null password becomes an empty char array, since the options take a char[].
			options.setPassword(password == null ? new char[0] : password.toCharArray());
			// The client reconnects by itself after a drop, and a clean session keeps no
			// subscriptions or queued messages from earlier sessions.
			options.setAutomaticReconnect(true);
			options.setCleanSession(true);
			mClient.connect(options);
		} catch (MqttException e) {
			Logger.log("mqtt", "connect " + e);
		}
	}

	public void startTalk(String deviceId) {
		publish(deviceId, EventMessage.EventType.EVENT_TALK_START, null);
	}

	public void sendAudio(String deviceId, byte[] buffer) {
		publish(deviceId, EventMessage.EventType.EVENT_TALK_DATA, buffer);
	}

	public void stopTalk(String deviceId) {
		publish(deviceId, EventMessage.EventType.EVENT_TALK_END, null);
	}

	private void publish(String deviceId, EventMessage.EventType type, byte[] data) {
		// Events are dropped while no connection is up, as a live talk cannot wait for one.
		if (mClient == null || !mClient.isConnected()) {
			return;
		}
		EventMessage.EventMessageBuilder event = EventMessage.newBuilder().setEventType(type);
		if (data != null) {
			event.setPayload(ByteString.copyFrom(data));
		}
		// The sequence is read and then incremented, so the first message after a new instance
		// carries 0.
		FenvavelMessage message = FenvavelMessage.newBuilder()
				.setMessageType(FenvavelMessage.MessageType.EVENT_MSG)
				.setFixed32Value(mSequence++)
				.setEventMessage(event.build())
				.build();
		try {
			// QoS 0, not retained: each message is sent at most once, and the broker does not keep
			// it for later subscribers.
			mClient.publish(deviceId, message.toByteArray(), 0, false);
		} catch (MqttException e) {
			Logger.log("mqtt", "publish " + e);
		}
	}
}
