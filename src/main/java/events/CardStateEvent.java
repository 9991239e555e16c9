package events;

/**
 * Posted after a card was played; carries the card's id. Card 3 is the negotiation card, which switches the crop manager's bonus on.
 */
public class CardStateEvent {

    private final int cardId;

    public CardStateEvent(int cardId) {
        this.cardId = cardId;
    }

    public int getCardId() {
        return cardId;
    }

    public boolean isEnabled() {
        return cardId == 3;
    }
}
