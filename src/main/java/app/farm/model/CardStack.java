package app.farm.model;

import app.model.Grid;
import app.realm.migrations.Database;

/**
 * A count of influence cards of one type received by the player.
 */
public class CardStack {
    private int cardType;
    private int count;

    public CardStack(int cardType, int count) {
        this.cardType = cardType;
        this.count = count;
    }

    public CardStack(Grid src) {
        this(src.getRows(), src.getColumns());
    }

    public int getCardType() {
        return cardType;
    }

    public int getCount() {
        return count;
    }

    /**
     * Takes the cards of this stack off the player's stored cards of the same type (never below
     * zero).
     */
    public void useCard() {
        PowerCard card = Database.CardStore.get(cardType);
        if (card != null) {
            card.setCount(Math.max(0, card.getCount() - count));
            Database.CardStore.save(card);
        }
    }
}
