package app.items;

/**
 * Protocol buffer message of the animal record: its entries, stickers, tools and sticker info, all extensions (see app.proto.ProtoExtensions).
 */
public final class AnimalRecord extends LiteMessage<AnimalRecord> {
    private static final AnimalRecord DEFAULT_INSTANCE = new AnimalRecord();

    private AnimalRecord() {
    }

    public static AnimalRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
