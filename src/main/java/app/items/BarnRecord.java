package app.items;

/**
 * Protocol buffer message of the barn record: its entries, all extensions (see app.proto.ProtoExtensions).
 */
public final class BarnRecord extends LiteMessage<BarnRecord> {
    private static final BarnRecord DEFAULT_INSTANCE = new BarnRecord();

    private BarnRecord() {
    }

    public static BarnRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
