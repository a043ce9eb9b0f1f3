/*
 * Defines a lite protocol-buffer message that carries an event kind as an enum in field 1 and a
 * byte payload in field 2, together with the EventType enum of three talk events. The private
 * setters are called only from EventMessageBuilder, which copies the wrapped instance before each
 * change. A presence bit field records which fields were set, and writeTo, getSerializedSize and
 * the IS_INITIALIZED check all read it. dynamicMethod is the single entry point the protobuf
 * runtime uses to create, check, merge and parse instances.
 */
package com.fenvavel.bean;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

//////////////////////////////////////////////////////
// EventMessage消息定义
public final class EventMessageOuterClass {

    /**
     * The private constructor means the outer class is never instantiated; it only groups the
     * message type and its OrBuilder interface.
     */
    private EventMessageOuterClass() {}
    /**
     * The message counts as complete only when its event kind is present, as the IS_INITIALIZED
     * case checks; the payload is optional.
     */
    public static final class EventMessage extends
            GeneratedMessageLite<
                    EventMessage, EventMessage.EventMessageBuilder>
            implements EventMessageOrBuilder {
        /**
         * Sets defaults without marking them present. eventType_ starts at 1 and payload_ starts
         * empty, but bitField0_ stays 0, so both has* methods return false and writeTo emits
         * nothing for these fields.
         */
        private EventMessage() {
            eventType_ = 1;
            payload_ = com.google.protobuf.ByteString.EMPTY;
        }

        /**
         * Presence bits: 0x1 is the event kind and 0x2 is the payload. The setters and stream
         * parsing set them, and a merge ORs in the other message's bits.
         */
        private int bitField0_;
        /**
         * Caches the isInitialized result: -1 means not yet checked, 1 means complete and 0 means
         * incomplete.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Holds the raw enum number. Stream parsing stores only numbers that EventType recognises
         * here.
         */
        private int eventType_;

        public boolean hasEventType() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * Maps the stored number back to the enum. An unknown number falls back to
         * EVENT_TALK_START, and an unset field also reads as EVENT_TALK_START because the
         * constructor stores 1.
         */
        public EventType getEvent() {
            EventType result = EventType.forNumber(eventType_);
            return result == null ? EventType.EVENT_TALK_START : result;
        }

        private void setEventType(EventType value) {
            // Null is rejected before the presence bit is touched, so the bit is never set without
            // a value.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            eventType_ = value.getNumber();
        }

        private com.google.protobuf.ByteString payload_;

        public boolean hasPayload() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public com.google.protobuf.ByteString getPayload() {
            return payload_;
        }

        private void setPayload(com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            payload_ = value;
        }

        /**
         * Writes only the fields whose presence bit is set, in field-number order, then any
         * unknown fields kept from parsing; an unset field costs zero bytes.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeEnum(1, eventType_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, payload_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * The result is cached in memoizedSerializedSize, where -1 means not yet computed.
         * Example: event kind 2 and a 3-byte payload give 1 tag byte plus 1 varint byte, then 1
         * tag, 1 length and 3 data bytes, for 7 bytes in total.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeEnumSize(1, eventType_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(2, payload_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static EventMessage getDefaultInstance() {
            return defaultInstance;
        }

        public static Parser<EventMessage>
        parser() {
            return defaultInstance.getParserForType();
        }

        public static EventMessageBuilder newBuilder() {
            return defaultInstance.toBuilder();
        }

        /**
         * Shared empty instance made immutable at class load. Builders start from it and parser()
         * is backed by it.
         */
        private static final EventMessage defaultInstance;
        static {
            defaultInstance = new EventMessage();
            defaultInstance.makeImmutable();
        }

        /**
         * Builder: each setter calls copyOnWrite() before changing the wrapped instance and returns this for
         * chaining.
         */
        public static final class EventMessageBuilder
                extends com.google.protobuf.GeneratedMessageLite.Builder<
                EventMessage, EventMessageBuilder>
                implements EventMessageOrBuilder {
            // Construct using EventMessageOuterClass.EventMessage.newBuilder()
            private EventMessageBuilder() {
                // Starts from defaultInstance; the first setter's copyOnWrite() swaps in a mutable
                // copy, so the shared instance is left unchanged.
                super(defaultInstance);
            }

            public EventMessageBuilder setEventType(EventType value) {
                copyOnWrite();
                ((EventMessage) instance).setEventType(value);
                return this;
            }

            public EventMessageBuilder setPayload(com.google.protobuf.ByteString value) {
                copyOnWrite();
                ((EventMessage) instance).setPayload(value);
                return this;
            }
        }

        /**
         * Dispatches each runtime operation by its MethodToInvoke value; any operation not listed
         * ends in UnsupportedOperationException.
         */
        @Override
        @SuppressWarnings("unchecked")
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EventMessage();
                }
                case IS_INITIALIZED: {
                    byte isInitialized = memoizedIsInitialized;
                    if (isInitialized == 1) return defaultInstance;
                    if (isInitialized == 0) return null;

                    // arg0 tells whether to cache the verdict. Returning defaultInstance signals
                    // complete and returning null signals incomplete; only the event kind is
                    // required.
                    boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                    if (!hasEventType()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (shouldMemoize) {
                        memoizedIsInitialized = 1;
                    }
                    return defaultInstance;
                }
                // No repeated or nested fields exist here, so there is nothing extra to freeze.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new EventMessageBuilder();
                }
                // Walks the fields alongside another instance. Only a merge also ORs in the
                // other's presence bits, so fields set there count as set here afterwards.
                case VISIT:  {
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    EventMessage other = (EventMessage) arg1;
                    eventType_ = visitor.visitInt(
                            hasEventType(), eventType_,
                            other.hasEventType(), other.eventType_);
                    payload_ = visitor.visitByteString(
                            hasPayload(), payload_,
                            other.hasPayload(), other.payload_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    // Reads tags until end of input (tag 0), or until parseUnknownField returns
                    // false on an end-group tag. Tag 8 is field 1 as a varint (1<<3|0), tag 18 is
                    // field 2 length-delimited (2<<3|2), and any other tag is kept as an unknown
                    // field.
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 8: {
                                    int rawValue = input.readEnum();
                                    // An unrecognised number is kept among the unknown fields as a
                                    // varint under field 1, so writeTo re-emits it, and the event
                                    // kind stays unset. Example: a raw 7 leaves hasEventType()
                                    // false.
                                    if (EventType.forNumber(rawValue) == null) {
                                        super.mergeVarintField(1, rawValue);
                                    } else {
                                        bitField0_ |= 0x00000001;
                                        eventType_ = rawValue;
                                    }
                                    break;
                                }
                                case 18: {
                                    bitField0_ |= 0x00000002;
                                    payload_ = input.readBytes();
                                    break;
                                }
                            }
                        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so parse errors leave
                            // it wrapped in a RuntimeException that carries the partly read
                            // message. Plain IOExceptions are first turned into
                            // InvalidProtocolBufferException.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (java.io.IOException e) {
                            throw new RuntimeException(
                                    new com.google.protobuf.InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // A finished MERGE_FROM_STREAM has no return of its own; it falls through to this
                // case and returns defaultInstance.
                case GET_DEFAULT_INSTANCE: {
                    return defaultInstance;
                }
                case GET_PARSER: {
                    // Creates one parser per class lazily, using double-checked locking.
                    // parserInstance is volatile, so other threads see a fully built parser.
                    if (parserInstance == null) {
                        synchronized (EventMessage.class) {
                            if (parserInstance == null) {
                                parserInstance = new GeneratedMessageLite.DefaultInstanceBasedParser(
                                        defaultInstance);
                            }
                        }
                    }
                    return parserInstance;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static volatile Parser<EventMessage> parserInstance;

        /**
         * Event kinds with wire numbers 1 to 3; getNumber returns the number that is written to
         * the stream.
         */
        public enum EventType
                implements com.google.protobuf.Internal.EnumLite {
            /**
             * <code>EVENT_TALK_START = 1;</code>
             */
            EVENT_TALK_START(1),
            /**
             * <code>EVENT_TALK_DATA = 2;</code>
             */
            EVENT_TALK_DATA(2),
            /**
             * <code>EVENT_TALK_END = 3;</code>
             */
            EVENT_TALK_END(3),
            ;

            /**
             * <code>EVENT_TALK_START = 1;</code>
             */
            public static final int EVENT_TALK_START_VALUE = 1;
            /**
             * <code>EVENT_TALK_DATA = 2;</code>
             */
            public static final int EVENT_TALK_DATA_VALUE = 2;
            /**
             * <code>EVENT_TALK_END = 3;</code>
             */
            public static final int EVENT_TALK_END_VALUE = 3;


            public final int getNumber() {
                return value;
            }

            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static EventType valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Returns null for any number outside 1 to 3. Both getEvent and stream parsing use
             * that null to detect unknown values.
             */
            public static EventType forNumber(int value) {
                switch (value) {
                    case 1: return EVENT_TALK_START;
                    case 2: return EVENT_TALK_DATA;
                    case 3: return EVENT_TALK_END;
                    default: return null;
                }
            }

            public static com.google.protobuf.Internal.EnumLiteMap<EventType> internalGetValueMap() {
                return internalValueMap;
            }
            /**
             * The protobuf runtime uses this lookup to map wire numbers to constants; it delegates
             * to forNumber and so shares its null for unknown numbers.
             */
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    EventType> internalValueMap =
                    new com.google.protobuf.Internal.EnumLiteMap<EventType>() {
                        @Override
                        public EventType findValueByNumber(int number) {
                            return EventType.forNumber(number);
                        }
                    };


            private final int value;

            private EventType(int value) {
                this.value = value;
            }
        }
    }

    /**
     * Adds no accessors of its own; both the message and its builder implement it.
     */
    public interface EventMessageOrBuilder extends
            MessageLiteOrBuilder {

    }
}
