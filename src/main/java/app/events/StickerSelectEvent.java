package app.events;

/**
 * A sticker was picked, with its price.
 */
public class StickerSelectEvent {

    private final int stickerId;
    private final int price;

    public StickerSelectEvent(int stickerId, int price) {
        this.stickerId = stickerId;
        this.price = price;
    }
}
