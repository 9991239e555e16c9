/*
 * Immutable pair of a sticker id and its base price, set once in the constructor and only read
 * afterwards.
 */
package events;

/**
 * The price of a sticker.
 */
public class StickerPriceEvent {

    private final int stickerId;
    private final int basePrice;

    public StickerPriceEvent(int stickerId, int basePrice) {
        this.stickerId = stickerId;
        this.basePrice = basePrice;
    }

    public int getStickerId() {
        return stickerId;
    }

    public int getBasePrice() {
        return basePrice;
    }
}
