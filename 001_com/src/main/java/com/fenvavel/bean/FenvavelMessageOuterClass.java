/*
 * Defines the root lite protocol-buffer message: a message kind enum in field 1, a fixed 32-bit
 * integer in field 2 and an optional nested EventMessage in field 12, together with the
 * MessageType enum. Callers decode bytes through parseFrom and build values through
 * FenvavelMessageBuilder, whose setters reach the private per-field setters after copying. A
 * presence bit field, bits, drives serialization, size calculation and the completeness check.
 * dynamicMethod carries the runtime operations: creation, validation, merging, stream parsing and
 * parser lookup. Validation reaches into the nested EventMessage, so a root message with an event
 * message is complete only if that event message has its event kind.
 */
package com.fenvavel.bean;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/*
// 根消息定义
*/
public final class FenvavelMessageOuterClass {
    /**
     * The private constructor keeps the outer class a holder for the message type and its
     * OrBuilder interface.
     */
    private FenvavelMessageOuterClass() {
    }

    /**
     * Fields 1 and 2 are required by the IS_INITIALIZED check; field 12 is optional but is
     * validated when present.
     */
    public static final class FenvavelMessage extends GeneratedMessageLite<FenvavelMessage, FenvavelMessage.FenvavelMessageBuilder> implements FenvavelMessageOrBuilder {
        /**
         * Holds the raw enum number of the kind. Stream parsing stores only numbers that
         * MessageType recognises here.
         */
        private int messageType;
        private static final FenvavelMessage defaultInstance;
        /**
         * Always encoded as exactly 4 bytes, whatever its magnitude.
         */
        private int fixed32Value;
        /**
         * Stays null until it is set or parsed; getEventMessage substitutes the EventMessage
         * default instance.
         */
        private EventMessageOuterClass.EventMessage eventMessage;
        /**
         * Presence bits: 0x1 is the kind, 0x2 is the fixed32 value and 0x4 is the event message.
         */
        private int bits;
        /**
         * Caches the isInitialized result: -1 means not yet checked, 1 means complete and 0 means
         * incomplete.
         */
        private byte memoizedIsInitialized = -1;

        private static volatile Parser<FenvavelMessage> parserInstance;

        /**
         * Each field is written in number order only if its bit is set. Field 12 goes out as a
         * length-prefixed nested message, and unknown fields kept from parsing come last.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            if (((bits & 0x00000001) == 0x00000001)) {
                output.writeEnum(1, messageType);
            }
            if (((bits & 0x00000002) == 0x00000002)) {
                output.writeFixed32(2, fixed32Value);
            }
            if (((bits & 0x00000004) == 0x00000004)) {
                output.writeMessage(12, getEventMessage());
            }
            unknownFields.writeTo(output);
        }

        /**
         * The result is cached, and -1 means not yet computed. Example: kind 3, any value and a
         * 7-byte event message give 1+1 for the enum, 1+4 for the fixed32, and 1 tag + 1 length +
         * 7 for the message, for 16 bytes in total.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1)
                return size;

            size = 0;
            if (((bits & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeEnumSize(1, messageType);
            }
            if (((bits & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeFixed32Size(2, fixed32Value);
            }
            if (((bits & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeMessageSize(12, getEventMessage());
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public boolean hasMessageType() {
            return ((bits & 0x00000001) == 0x00000001);
        }

        private void setMessageType(MessageType value) {
            // Null is rejected before the presence bit changes.
            if (value == null) {
                throw new NullPointerException();
            }
            bits |= 0x00000001;
            messageType = value.getNumber();
        }

        public boolean hasFixed32Value() {
            return ((bits & 0x00000002) == 0x00000002);
        }

        /**
         * Any int is accepted, negatives included, because the fixed32 encoding keeps all 32 bits
         * in 4 bytes.
         */
        private void setFixed32Value(int value) {
            bits |= 0x00000002;
            fixed32Value = value;
        }


        public boolean hasEventMessage() {
            return ((bits & 0x00000004) == 0x00000004);
        }

        /**
         * Never returns null: an unset field yields the shared default EventMessage, which has no
         * fields present.
         */
        public EventMessageOuterClass.EventMessage getEventMessage() {
            return eventMessage == null ? EventMessageOuterClass.EventMessage.getDefaultInstance() : eventMessage;
        }

        /**
         * Rejects null. Bit 0x4 is set only after the reference is stored.
         */
        private void setEventMessage(EventMessageOuterClass.EventMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            eventMessage = value;
            bits |= 0x00000004;
        }


        /**
         * The kind defaults to 1 with its presence bit clear, so an unset kind is not written and
         * fails the completeness check.
         */
        private FenvavelMessage() {
            messageType = 1;
        }

        /**
         * Parses through MERGE_FROM_STREAM. The protobuf runtime then rejects a result that fails
         * isInitialized, throwing InvalidProtocolBufferException.
         */
        public static FenvavelMessage parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(defaultInstance, data);
        }

        /**
         * Returns a builder wrapping defaultInstance; its first setter call triggers copyOnWrite,
         * so the shared instance is not modified.
         */
        public static FenvavelMessageBuilder newBuilder() {
            return defaultInstance.toBuilder();
        }


        /**
         * Dispatches each runtime operation by its MethodToInvoke value; any operation not listed
         * ends in UnsupportedOperationException.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                {
                    return new FenvavelMessage();
                }
                // Both messageType and fixed32Value must be present, and a present event message
                // must also pass its own isInitialized() check. defaultInstance means complete and null means
                // incomplete, cached only when arg0 is true.
                case IS_INITIALIZED:
                {
                    byte isInitialized = memoizedIsInitialized;
                    if (isInitialized == 1) return defaultInstance;
                    if (isInitialized == 0) return null;

                    boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                    if (!hasMessageType()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasFixed32Value()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (hasEventMessage()) {
                        // This calls EventMessage's own check, which needs its event kind.
                        // Example: kind and value are set, but the nested message holds only a
                        // payload, so the result is null.
                        if (!getEventMessage().isInitialized()) {
                            if (shouldMemoize) {
                                memoizedIsInitialized = 0;
                            }
                            return null;
                        }
                    }
                    if (shouldMemoize) {
                        memoizedIsInitialized = 1;
                    }
                    return defaultInstance;
                }
                // Nothing extra is frozen for this message.
                case MAKE_IMMUTABLE:
                {
                    return null;
                }
                case NEW_BUILDER:
                {
                    return new FenvavelMessageBuilder();
                }
                case VISIT:
                {
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    FenvavelMessage other = (FenvavelMessage) arg1;
                    messageType = visitor.visitInt(
                            hasMessageType(), messageType,
                            other.hasMessageType(), other.messageType);
                    fixed32Value = visitor.visitInt(
                            hasFixed32Value(), fixed32Value,
                            other.hasFixed32Value(), other.fixed32Value);
                    // For a merge, the visitor combines the two event messages when both exist and
                    // otherwise keeps whichever one is set.
                    eventMessage = (EventMessageOuterClass.EventMessage) visitor.visitMessage(eventMessage, other.eventMessage);
                    // Only a merge ORs in the other's presence bits; other visits leave bits
                    // unchanged.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        bits |= other.bits;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM:
                {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    // Reads tags until tag 0 or until parseUnknownField returns false. Tag 8 is
                    // field 1 as a varint (1<<3|0), tag 21 is field 2 as fixed32 (2<<3|5) and tag
                    // 98 is field 12 length-delimited (12<<3|2); any other tag is kept as an
                    // unknown field.
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default:
                                {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 8:
                                {
                                    int rawValue = input.readEnum();
                                    // An unknown number goes into the unknown fields under field 1
                                    // and leaves hasMessageType() false. Example: a raw 5 makes
                                    // the message incomplete even though field 1 was on the wire.
                                    if (MessageType.forNumber(rawValue) == null) {
                                        super.mergeVarintField(1, rawValue);
                                    } else {
                                        bits |= 0x00000001;
                                        messageType = rawValue;
                                    }
                                    break;
                                }
                                case 21:
                                {
                                    bits |= 0x00000002;
                                    // Reads exactly 4 bytes, little-endian, as the fixed32 wire
                                    // type requires.
                                    fixed32Value = input.readFixed32();
                                    break;
                                }
                                case 98:
                                {
                                    EventMessageOuterClass.EventMessage.EventMessageBuilder subBuilder = null;
                                    // A repeated field 12 is combined with the earlier value
                                    // rather than replacing it. The earlier message's toBuilder()
                                    // takes the new one through mergeFrom(), and buildPartial()
                                    // gives the stored result.
                                    if (((bits & 0x00000004) == 0x00000004)) {
                                        subBuilder = eventMessage.toBuilder();
                                    }
                                    // The nested bytes are parsed with EventMessage's own parser,
                                    // and the extension registry is passed through unchanged.
                                    eventMessage = (EventMessageOuterClass.EventMessage) input.readMessage(
                                            EventMessageOuterClass.EventMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(eventMessage);
                                        eventMessage = (EventMessageOuterClass.EventMessage) subBuilder.buildPartial();
                                    }
                                    // The bit is set only once a field 12 has been read, so the
                                    // merge branch above runs only for a second or later
                                    // occurrence.
                                    bits |= 0x00000004;
                                    break;
                                }
                            }
                        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so parse errors leave
                            // it wrapped in a RuntimeException that carries the partly read
                            // message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (java.io.IOException e) {
                            throw new RuntimeException(
                                    new com.google.protobuf.InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // A finished MERGE_FROM_STREAM falls through to this case and returns
                // defaultInstance.
                case GET_DEFAULT_INSTANCE:
                {
                    return defaultInstance;
                }
                case GET_PARSER:
                {
                    // Creates one parser per class lazily, using double-checked locking. The
                    // volatile field makes the finished parser visible to other threads.
                    if (parserInstance == null) {
                        synchronized (FenvavelMessage.class) {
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


        static {
            // The shared empty instance is frozen at class load, before any builder or parser can
            // use it.
            defaultInstance = new FenvavelMessage();
            defaultInstance.makeImmutable();
        }

        /**
         * Builder: each setter calls copyOnWrite() first, then changes the wrapped instance and returns
         * this.
         */
        public static final class FenvavelMessageBuilder extends GeneratedMessageLite.Builder<FenvavelMessage, FenvavelMessageBuilder> implements FenvavelMessageOrBuilder {
            private FenvavelMessageBuilder() {
                super(defaultInstance);
            }


            public FenvavelMessageBuilder setMessageType(MessageType value) {
                copyOnWrite();
                ((FenvavelMessage) instance).setMessageType(value);
                return this;
            }

            public FenvavelMessageBuilder setFixed32Value(int value) {
                copyOnWrite();
                ((FenvavelMessage) instance).setFixed32Value(value);
                return this;
            }

            public FenvavelMessageBuilder setEventMessage(EventMessageOuterClass.EventMessage value) {
                copyOnWrite();
                ((FenvavelMessage) instance).setEventMessage(value);
                return this;
            }

        }


        /**
         * Message kinds with wire numbers 1 to 4; getNumber returns the number that is written to
         * the stream.
         */
        public enum MessageType
                implements Internal.EnumLite {
            /**
             * <code>REQUEST_MSG = 1;</code>
             */
            REQUEST_MSG(1),
            /**
             * <code>RESPONSE_MSG = 2;</code>
             */
            RESPONSE_MSG(2),
            /**
             * <code>EVENT_MSG = 3;</code>
             */
            EVENT_MSG(3),
            /**
             * <code>NOTIFICATION_MSG = 4;</code>
             */
            NOTIFICATION_MSG(4),
            ;

            /**
             * <code>REQUEST_MSG = 1;</code>
             */
            public static final int REQUEST_MSG_VALUE = 1;
            /**
             * <code>RESPONSE_MSG = 2;</code>
             */
            public static final int RESPONSE_MSG_VALUE = 2;
            /**
             * <code>EVENT_MSG = 3;</code>
             */
            public static final int EVENT_MSG_VALUE = 3;
            /**
             * <code>NOTIFICATION_MSG = 4;</code>
             */
            public static final int NOTIFICATION_MSG_VALUE = 4;


            public final int getNumber() {
                return value;
            }

            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static MessageType valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Returns null for any number outside 1 to 4, and stream parsing uses that null to
             * keep the value as an unknown field.
             */
            public static MessageType forNumber(int value) {
                switch (value) {
                    case 1:
                        return REQUEST_MSG;
                    case 2:
                        return RESPONSE_MSG;
                    case 3:
                        return EVENT_MSG;
                    case 4:
                        return NOTIFICATION_MSG;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<MessageType>
            internalGetValueMap() {
                return internalValueMap;
            }

            /**
             * The protobuf runtime uses this lookup to map wire numbers to constants; it delegates
             * to forNumber.
             */
            private static final Internal.EnumLiteMap<
                    MessageType> internalValueMap =
                    new Internal.EnumLiteMap<MessageType>() {
                        @Override
                        public MessageType findValueByNumber(int number) {
                            return MessageType.forNumber(number);
                        }
                    };


            private final int value;

            private MessageType(int value) {
                this.value = value;
            }
        }


    }

    /**
     * Adds no accessors of its own; both the message and its builder implement it.
     */
    public interface FenvavelMessageOrBuilder extends MessageLiteOrBuilder {
    }
}
