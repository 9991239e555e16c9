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
 * Protocol buffer message of the owner record: its entries. All its fields are extensions (see
 * app.proto.ProtoExtensions), read only when the parser's ExtensionRegistryLite holds them.
 */
public final class OwnerRecord extends GeneratedMessageLite.ExtendableMessage<OwnerRecord> {
    public static final Parser<OwnerRecord> PARSER = new AbstractParser<OwnerRecord>() {
        @Override
        public OwnerRecord parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new OwnerRecord(input, extensionRegistry);
        }
    };

    private static final OwnerRecord DEFAULT_INSTANCE = new OwnerRecord();

    private final ByteString unknownFields;
    private int memoizedSerializedSize = -1;

    private OwnerRecord() {
        this.unknownFields = ByteString.EMPTY;
    }

    private OwnerRecord(Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Reads the message. Every field is an extension: the ones in the registry are kept as
     * extensions, all others as unknown fields.
     */
    private OwnerRecord(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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

    public static OwnerRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public OwnerRecord getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Parser<OwnerRecord> getParserForType() {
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

    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder<OwnerRecord, Builder> {
        private Builder() {
        }

        @Override
        public OwnerRecord getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            return extensionsAreInitialized();
        }

        @Override
        public OwnerRecord build() {
            OwnerRecord result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        public OwnerRecord buildPartial() {
            return new OwnerRecord(this);
        }

        @Override
        public Builder mergeFrom(OwnerRecord other) {
            if (other != DEFAULT_INSTANCE) {
                mergeExtensionFields(other);
                setUnknownFields(getUnknownFields().concat(other.unknownFields));
            }
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            OwnerRecord parsed = null;
            try {
                parsed = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsed = (OwnerRecord) e.getUnfinishedMessage();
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
