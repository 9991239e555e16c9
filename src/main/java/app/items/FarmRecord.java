package app.items;

/**
 * Protocol buffer message of the farm record: its entries, all extensions (see app.proto.ProtoExtensions).
 */
public final class FarmRecord extends LiteMessage<FarmRecord> {
    private static final FarmRecord DEFAULT_INSTANCE = new FarmRecord();

    private FarmRecord() {
    }

    public static FarmRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
