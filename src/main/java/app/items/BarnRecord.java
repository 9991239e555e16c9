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
 * Protocol buffer message of the barn record: its entries. All its fields are extensions (see
 * app.proto.ProtoExtensions), read only when the parser's ExtensionRegistryLite holds them.
 */
public final class BarnRecord extends GeneratedMessageLite.ExtendableMessage<BarnRecord> {
    public static final Parser<BarnRecord> PARSER = new AbstractParser<BarnRecord>() {
        @Override
        public BarnRecord parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new BarnRecord(input, extensionRegistry);
        }
    };

    private static final BarnRecord DEFAULT_INSTANCE = new BarnRecord();

    private final ByteString unknownFields;
    private int memoizedSerializedSize = -1;

    private BarnRecord() {
        this.unknownFields = ByteString.EMPTY;
    }

    private BarnRecord(Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Reads the message. Every field is an extension: the ones in the registry are kept as
     * extensions, all others as unknown fields.
     */
    private BarnRecord(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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
            makeExtensionsImmutable();
        }
    }

    public static BarnRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public BarnRecord getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Parser<BarnRecord> getParserForType() {
        return PARSER;
    }

    @Override
    public final boolean isInitialized() {
        return extensionsAreInitialized();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        newExtensionWriter().writeUntil(Integer.MAX_VALUE, output);
        output.writeRawBytes(unknownFields);
    }

    @Override
    public int getSerializedSize() {
        if (memoizedSerializedSize == -1) {
            memoizedSerializedSize = extensionsSerializedSize() + unknownFields.size();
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

    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder<BarnRecord, Builder> {
        private Builder() {
        }

        @Override
        public BarnRecord getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            return extensionsAreInitialized();
        }

        @Override
        public BarnRecord build() {
            BarnRecord result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        public BarnRecord buildPartial() {
            return new BarnRecord(this);
        }

        @Override
        public Builder mergeFrom(BarnRecord other) {
            if (other != DEFAULT_INSTANCE) {
                mergeExtensionFields(other);
                setUnknownFields(getUnknownFields().concat(other.unknownFields));
            }
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            BarnRecord parsed = null;
            try {
                parsed = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsed = (BarnRecord) e.getUnfinishedMessage();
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
