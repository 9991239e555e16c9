package app.items;

/**
 * Protocol buffer message of the owner record: its entries, all extensions (see app.proto.ProtoExtensions).
 */
public final class OwnerRecord extends LiteMessage<OwnerRecord> {
    private static final OwnerRecord DEFAULT_INSTANCE = new OwnerRecord();

    private OwnerRecord() {
    }

    public static OwnerRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
