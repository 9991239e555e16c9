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
 * Protocol buffer message of one item of an ItemList (field 1 of ItemList).
 */
public final class Item extends GeneratedMessageLite {
    public static final Parser<Item> PARSER = new AbstractParser<Item>() {
        @Override
        public Item parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new Item(input, extensionRegistry);
        }
    };

    private static final Item DEFAULT_INSTANCE = new Item();

    private final ByteString unknownFields;
    private int memoizedSerializedSize = -1;

    private Item() {
        this.unknownFields = ByteString.EMPTY;
    }

    private Item(Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Reads the message. It declares no fields of its own, so everything read is kept as unknown
     * fields and written back unchanged.
     */
    private Item(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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

    public static Item getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Item getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Parser<Item> getParserForType() {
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

    public static final class Builder extends GeneratedMessageLite.Builder<Item, Builder> {
        private Builder() {
        }

        @Override
        public Item getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Item build() {
            return buildPartial();
        }

        public Item buildPartial() {
            return new Item(this);
        }

        @Override
        public Builder mergeFrom(Item other) {
            if (other != DEFAULT_INSTANCE) {
                setUnknownFields(getUnknownFields().concat(other.unknownFields));
            }
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            Item parsed = null;
            try {
                parsed = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsed = (Item) e.getUnfinishedMessage();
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
