/*
 * Item is read from a stream through PARSER. The shared LiteMessage constructor keeps registered
 * extensions and saves every other field as raw bytes, so the item can be written back unchanged.
 */
package app.items;

import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.Parser;

/**
 * Protocol buffer message of one item of an ItemList (field 1 of ItemList), read and written back
 * as unknown fields.
 */
public final class Item extends LiteMessage<Item> {
    /**
     * Hands the stream to the private constructor. If parsing fails, the thrown error carries the
     * partly read message.
     */
    public static final Parser<Item> PARSER = new AbstractParser<Item>() {
        @Override
        public Item parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new Item(input, extensionRegistry);
        }
    };

    private static final Item DEFAULT_INSTANCE = new Item();

    private Item() {
    }

    private Item(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        super(input, extensionRegistry);
    }

    /**
     * Needed because LiteMessage's default returns this, which is wrong for an Item built by
     * parsing.
     */
    @Override
    public Item getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
