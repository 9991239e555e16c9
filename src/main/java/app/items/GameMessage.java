package app.items;

import java.io.IOException;

import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.Parser;

/**
 * Protocol buffer message of one entry of a record (the element type of the records' repeated
 * extensions).
 */
public final class GameMessage extends GeneratedMessageLite {
    public static final Parser<GameMessage> PARSER = new AbstractParser<GameMessage>() {
        @Override
        public GameMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new GameMessage(input, extensionRegistry);
        }
    };

    private static final GameMessage DEFAULT_INSTANCE = new GameMessage();

    private final ByteString unknownFields;
    private int memoizedSerializedSize = -1;

    private GameMessage() {
        this.unknownFields = ByteString.EMPTY;
    }

    private GameMessage(Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Reads the message. It declares no fields of its own, so everything read is kept as unknown
     * fields and written back unchanged.
     */
    private GameMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        ByteString.Output unknownOutput = ByteString.newOutput();
        CodedOutputStream unknownStream = CodedOutputStream.newInstance(unknownOutput, 1);
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag == 0 || !parseUnknownField(input, unknownStream, extensionRegistry, tag)) {
                    done = true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                unknownStream.flush();
            } catch (IOException ignored) {
                // The output is in memory and does not fail.
            }
            this.unknownFields = unknownOutput.toByteString();
        }
    }

    public static GameMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public GameMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Parser<GameMessage> getParserForType() {
        return PARSER;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        output.writeRawBytes(unknownFields);
    }

    @Override
    public int getSerializedSize() {
        if (memoizedSerializedSize == -1) {
            memoizedSerializedSize = unknownFields.size();
        }
        return memoizedSerializedSize;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Builder toBuilder() {
        return newBuilder().mergeFrom(this);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<GameMessage, Builder> {
        private Builder() {
        }

        @Override
        public GameMessage getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public GameMessage build() {
            return buildPartial();
        }

        public GameMessage buildPartial() {
            return new GameMessage(this);
        }

        @Override
        public Builder mergeFrom(GameMessage other) {
            if (other != DEFAULT_INSTANCE) {
                setUnknownFields(getUnknownFields().concat(other.unknownFields));
            }
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            GameMessage parsed = null;
            try {
                parsed = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsed = (GameMessage) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsed != null) {
                    mergeFrom(parsed);
                }
            }
            return this;
        }
    }

    /** The sticker messages. */
    public static final class Stickers {
        private Stickers() {
        }

        /** The sticker information carried by an animal record. */
        public static final class StickerInfo extends GeneratedMessageLite {
            public static final Parser<StickerInfo> PARSER = new AbstractParser<StickerInfo>() {
                @Override
                public StickerInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new StickerInfo(input, extensionRegistry);
                }
            };

            private static final StickerInfo DEFAULT_INSTANCE = new StickerInfo();

            private final ByteString unknownFields;
            private int memoizedSerializedSize = -1;

            private StickerInfo() {
                this.unknownFields = ByteString.EMPTY;
            }

            private StickerInfo(Builder builder) {
                super(builder);
                this.unknownFields = builder.getUnknownFields();
            }

            /**
             * Reads the message. It declares no fields of its own, so everything read is kept as unknown
             * fields and written back unchanged.
             */
            private StickerInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                ByteString.Output unknownOutput = ByteString.newOutput();
                CodedOutputStream unknownStream = CodedOutputStream.newInstance(unknownOutput, 1);
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0 || !parseUnknownField(input, unknownStream, extensionRegistry, tag)) {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                } finally {
                    try {
                        unknownStream.flush();
                    } catch (IOException ignored) {
                        // The output is in memory and does not fail.
                    }
                    this.unknownFields = unknownOutput.toByteString();
                }
            }

            public static StickerInfo getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public StickerInfo getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public Parser<StickerInfo> getParserForType() {
                return PARSER;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                getSerializedSize();
                output.writeRawBytes(unknownFields);
            }

            @Override
            public int getSerializedSize() {
                if (memoizedSerializedSize == -1) {
                    memoizedSerializedSize = unknownFields.size();
                }
                return memoizedSerializedSize;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            @Override
            public Builder newBuilderForType() {
                return newBuilder();
            }

            @Override
            public Builder toBuilder() {
                return newBuilder().mergeFrom(this);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<StickerInfo, Builder> {
                private Builder() {
                }

                @Override
                public StickerInfo getDefaultInstanceForType() {
                    return DEFAULT_INSTANCE;
                }

                @Override
                public final boolean isInitialized() {
                    return true;
                }

                @Override
                public StickerInfo build() {
                    return buildPartial();
                }

                public StickerInfo buildPartial() {
                    return new StickerInfo(this);
                }

                @Override
                public Builder mergeFrom(StickerInfo other) {
                    if (other != DEFAULT_INSTANCE) {
                        setUnknownFields(getUnknownFields().concat(other.unknownFields));
                    }
                    return this;
                }

                @Override
                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    StickerInfo parsed = null;
                    try {
                        parsed = PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsed = (StickerInfo) e.getUnfinishedMessage();
                        throw e;
                    } finally {
                        if (parsed != null) {
                            mergeFrom(parsed);
                        }
                    }
                    return this;
                }
            }
        }

    }
}
