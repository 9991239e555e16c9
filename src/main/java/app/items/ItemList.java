/*
 * Represents a list of Item messages as a protocol buffer lite message with one repeated field,
 * number 1. Reading runs through PARSER into the stream constructor, which collects the items and
 * keeps unrecognised fields as raw bytes so writeTo can emit them again. Building runs through
 * ItemListBuilder, which shares lists with messages until it must change one and then copies. The
 * serialized size is computed once and cached.
 */
package app.items;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.protobuf.AbstractMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;
import kotlin.reflect.jvm.internal.impl.protobuf.Parser;

public final class ItemList extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Parses by running the stream constructor; on a read error, the partly filled message is
     * carried on the thrown exception.
     */
    public static Parser<ItemList> PARSER = new AbstractParser<ItemList>() {
        @Override
        public ItemList parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new ItemList(input, extensionRegistry);
        }
    };
    /**
     * Created without fields. The static block at the end of the class gives it an empty list, and
     * mergeFrom compares against it by identity to skip merging.
     */
    private static final ItemList DEFAULT_INSTANCE = new ItemList(true);
    /**
     * -1 means not yet computed; getSerializedSize fills it in once.
     */
    private int memoizedSerializedSize = -1;
    /**
     * -1 means unknown and 1 means initialized; with no required fields, isInitialized only ever
     * sets it to 1.
     */
    private byte memoizedIsInitialized = -1;
    private List<Item> items;
    private final ByteString unknownFields;

    public static final class ItemListBuilder
            extends GeneratedMessageLite.Builder<ItemList, ItemList.ItemListBuilder>
            implements MessageLiteOrBuilder {
        /**
         * When bit 1 is set, items is an ArrayList private to this builder and may be changed in
         * place. When it is clear, items may be shared with a message or be the empty list, and
         * must be copied before any change.
         */
        private int bitField0;
        private List<Item> items = Collections.emptyList();

        private ItemListBuilder() {
            this.maybeForceBuilderInitialization();
        }

        /**
         * Copies on the first change, for example after mergeFrom adopted another message's list,
         * so that message's list is left unaltered.
         */
        private void ensureItemsIsMutable() {
            if ((this.bitField0 & 1) != 1) {
                this.items = new ArrayList<>(this.items);
                this.bitField0 |= 1;
            }

        }

        private static ItemList.ItemListBuilder create() {
            return new ItemList.ItemListBuilder();
        }

        private void maybeForceBuilderInitialization() {
        }

        @Override
        public ItemList getDefaultInstanceForType() {
            return ItemList.getDefaultInstance();
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public ItemList build() {
            ItemList result = this.buildPartial();
            // This branch is not reached in practice, because isInitialized returns true for every
            // ItemList.
            if (!result.isInitialized()) {
                throw AbstractMessageLite.Builder.newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        public ItemList buildPartial() {
            ItemList result = new ItemList(this);
            // Freezes the builder's own list and clears the bit before handing the list over. The
            // message and the builder may then share it, and the builder copies it before its next
            // change.
            if ((this.bitField0 & 1) == 1) {
                this.items = Collections.unmodifiableList(this.items);
                this.bitField0 &= ~1;
            }

            result.items = this.items;
            return result;
        }

        @Override
        public ItemList.ItemListBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            ItemList parsedMessage = null;

            try {
                parsedMessage = ItemList.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Keeps whatever was read before the error so the finally block still merges it
                // in; the exception is then rethrown.
                parsedMessage = (ItemList) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        @Override
        public ItemList.ItemListBuilder mergeFrom(ItemList other) {
            if (other == ItemList.getDefaultInstance()) {
                return this;
            } else {
                if (!other.items.isEmpty()) {
                    // Adopts the other list without copying when this builder has none; for
                    // example, merging [a] into an empty builder just points at that list. Merging
                    // [b, c] into [a] copies first and gives [a, b, c].
                    if (this.items.isEmpty()) {
                        this.items = other.items;
                        this.bitField0 &= ~1;
                    } else {
                        this.ensureItemsIsMutable();
                        this.items.addAll(other.items);
                    }
                }

                // Unknown bytes are appended, so the unrecognised fields of both messages are
                // kept.
                this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                return this;
            }
        }

        @Override
        public ItemList.ItemListBuilder clone() {
            // buildPartial freezes this builder's list as a side effect, so both builders then
            // share it and each copies before its next change.
            return create().mergeFrom(this.buildPartial());
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before writing; each item is written with a length prefix taken
        // from its own serialized size.
        this.getSerializedSize();

        for (int i = 0; i < this.items.size(); ++i) {
            // Each item is written as field 1 in length-delimited form, in list order.
            output.writeMessage(1, this.items.get(i));
        }

        output.writeRawBytes(this.unknownFields);
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;

            for (int i = 0; i < this.items.size(); ++i) {
                // Each entry costs a tag, a length prefix and the body: an item of 3 bytes adds 1
                // + 1 + 3 = 5.
                size += CodedOutputStream.computeMessageSize(1, this.items.get(i));
            }

            size += this.unknownFields.size();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

    public static ItemList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ItemList getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    private void initFields() {
        // An empty list rather than null, so size, iteration and isEmpty work on a message with no
        // items.
        this.items = Collections.emptyList();
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public Parser<ItemList> getParserForType() {
        return PARSER;
    }

    private ItemList(ItemList.ItemListBuilder builder) {
        super(builder);
        // Items are not set here; buildPartial assigns them right after construction.
        this.unknownFields = builder.getUnknownFields();
    }

    private ItemList(boolean noInit) {
        // Leaves items null until the static block at the end of the class calls initFields.
        this.unknownFields = ByteString.EMPTY;
    }

    private ItemList(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this.initFields();
        int mutable_bitField0_ = 0;
        // Unrecognised fields are copied into this buffer as they are read, and the buffer is then
        // kept as unknownFields.
        ByteString.Output unknownFieldsOutput = ByteString.newOutput();
        CodedOutputStream output = CodedOutputStream.newInstance(unknownFieldsOutput, 1);

        try {
            boolean done = false;

            while (true) {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            // Copies an unknown field into the buffer; a false result means an
                            // end-group tag was reached, which ends this message.
                            if (!this.parseUnknownField(input, output, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        // 10 is field 1 with wire type 2 (1 << 3 | 2), the length-delimited form
                        // used for each Item.
                        case 10:
                            // The first item replaces the shared empty list with a fresh ArrayList
                            // and records that in bit 1.
                            if ((mutable_bitField0_ & 1) != 1) {
                                this.items = new ArrayList<>();
                                mutable_bitField0_ |= 1;
                            }

                            this.items.add(input.readMessage(Item.PARSER, extensionRegistry));
                    }
                }

                return;
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partial message so callers such as the builder's mergeFrom can keep
            // what was read.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure: it freezes the list and captures the unknown bytes
            // read so far.
            if ((mutable_bitField0_ & 1) == 1) {
                this.items = Collections.unmodifiableList(this.items);
            }

            try {
                output.flush();
            } catch (IOException e) {
            } finally {
                this.unknownFields = unknownFieldsOutput.toByteString();
            }

            this.makeExtensionsImmutable();
        }

    }

    public int getItemsCount() {
        return this.items.size();
    }

    public List<Item> getItemsList() {
        return this.items;
    }

    public static ItemList.ItemListBuilder newBuilder() {
        return ItemList.ItemListBuilder.create();
    }

    public static ItemList.ItemListBuilder newBuilder(ItemList prototype) {
        // Starts from the prototype's contents; the list stays shared until the builder changes
        // it.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public ItemList.ItemListBuilder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public ItemList.ItemListBuilder toBuilder() {
        return newBuilder(this);
    }

    static {
        // Runs after PARSER and DEFAULT_INSTANCE are created, because static initializers run in
        // source order; until then the default instance's list is null.
        DEFAULT_INSTANCE.initFields();
    }
}
