/*
 * Round-trips protobuf messages through their wire bytes. A FenvavelMessage wrapping an
 * EventMessage with a talk-data payload is serialized and parsed back. A message without a message
 * type is shown to be uninitialized, while the same message with one is initialized.
 */
package com.fenvavel.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;

import org.junit.Test;

/** The MQTT payload the live screen logs: a FenvavelMessage carrying one talk event. */
public class FenvavelMessageTest {

	@Test
	public void talkEventSurvivesTheWire() throws Exception {
		EventMessageOuterClass.EventMessage event = EventMessageOuterClass.EventMessage.newBuilder()
				.setEventType(EventMessageOuterClass.EventMessage.EventType.EVENT_TALK_DATA)
				.setPayload(ByteString.copyFromUtf8("pcm")).build();
		byte[] wire = FenvavelMessageOuterClass.FenvavelMessage.newBuilder()
				.setMessageType(FenvavelMessageOuterClass.FenvavelMessage.MessageType.REQUEST_MSG)
				.setFixed32Value(7).setEventMessage(event).build().toByteArray();

		FenvavelMessageOuterClass.FenvavelMessage parsed = FenvavelMessageOuterClass.FenvavelMessage.parseFrom(wire);
		// Presence is tracked, so this is true only because the field was set before serializing.
		assertTrue(parsed.hasFixed32Value());
		assertEquals(EventMessageOuterClass.EventMessage.EventType.EVENT_TALK_DATA, parsed.getEventMessage().getEvent());
		// The payload bytes were set from UTF-8 text and decode back to the same string.
		assertEquals("pcm", parsed.getEventMessage().getPayload().toStringUtf8());
	}

	@Test
	public void messageWithoutItsRequiredFieldsIsNotInitialized() throws Exception {
		FenvavelMessageOuterClass.FenvavelMessage partial = FenvavelMessageOuterClass.FenvavelMessage.newBuilder()
				.setFixed32Value(7).buildPartial();
		assertFalse(partial.isInitialized());
		assertTrue(FenvavelMessageOuterClass.FenvavelMessage.newBuilder()
				.setMessageType(FenvavelMessageOuterClass.FenvavelMessage.MessageType.REQUEST_MSG)
				.setFixed32Value(7).build().isInitialized());
	}
}
