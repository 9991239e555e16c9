package app.items;

/**
 * Protocol buffer message of the field record: its entries, all extensions (see app.proto.ProtoExtensions).
 */
public final class FieldRecord extends LiteMessage<FieldRecord> {
    private static final FieldRecord DEFAULT_INSTANCE = new FieldRecord();

    private FieldRecord() {
    }

    public static FieldRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
