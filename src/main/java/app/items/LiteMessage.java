package app.items;

import java.io.IOException;

import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;

/**
 * The one skeleton of the protocol buffer messages in app.items: the records, their entries and
 * ItemList's items. A message declares no fields of its own: the fields in the parser's
 * ExtensionRegistryLite (see app.proto.ProtoExtensions) are kept as extensions, all others as
 * unknown fields, and both are written back unchanged. Only Item is parsed (by ItemList) and no
 * message is built, so every other message exists only as its default instance.
 */
abstract class LiteMessage<T extends LiteMessage<T>> extends GeneratedMessageLite.ExtendableMessage<T> {
    private final ByteString unknownFields;

    LiteMessage() {
        this.unknownFields = ByteString.EMPTY;
    }

    LiteMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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

    /**
     * A message that is never parsed is its default instance; Item overrides this.
     */
    @Override
    public MessageLite getDefaultInstanceForType() {
        return this;
    }

    @Override
    public final boolean isInitialized() {
        return extensionsAreInitialized();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        newExtensionWriter().writeUntil(Integer.MAX_VALUE, output);
        output.writeRawBytes(unknownFields);
    }

    @Override
    public int getSerializedSize() {
        return extensionsSerializedSize() + unknownFields.size();
    }

    /**
     * No message here is built.
     */
    @Override
    public MessageLite.Builder newBuilderForType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public MessageLite.Builder toBuilder() {
        throw new UnsupportedOperationException();
    }
}
