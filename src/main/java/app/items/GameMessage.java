package app.items;

/**
 * Protocol buffer message of one entry of a record (the element type of the records' repeated
 * extensions).
 */
public final class GameMessage extends LiteMessage<GameMessage> {
    private static final GameMessage DEFAULT_INSTANCE = new GameMessage();

    private GameMessage() {
    }

    public static GameMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /** The sticker messages. */
    public static final class Stickers {
        private Stickers() {
        }

        /** The sticker information carried by an animal record. */
        public static final class StickerInfo extends LiteMessage<StickerInfo> {
            private static final StickerInfo DEFAULT_INSTANCE = new StickerInfo();

            private StickerInfo() {
            }

            public static StickerInfo getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }
        }
    }
}
