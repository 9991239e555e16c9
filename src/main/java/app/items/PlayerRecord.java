package app.items;

/**
 * Protocol buffer message of the player record: the player level, all extensions (see app.proto.ProtoExtensions).
 */
public final class PlayerRecord extends LiteMessage<PlayerRecord> {
    private static final PlayerRecord DEFAULT_INSTANCE = new PlayerRecord();

    private PlayerRecord() {
    }

    public static PlayerRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
