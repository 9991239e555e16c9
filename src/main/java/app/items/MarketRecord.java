package app.items;

/**
 * Protocol buffer message of the market record: its entries, all extensions (see app.proto.ProtoExtensions).
 */
public final class MarketRecord extends LiteMessage<MarketRecord> {
    private static final MarketRecord DEFAULT_INSTANCE = new MarketRecord();

    private MarketRecord() {
    }

    public static MarketRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
