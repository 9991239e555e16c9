package events;

/**
 * Result of applying a card from the card dialog.
 */
public class CardAppliedEvent {

    private final boolean applied;

    public CardAppliedEvent(boolean applied) {
        this.applied = applied;
    }
}
