package app.events;

/**
 * The fast-forward minutes won from a chest.
 */
public class ChestRewardEvent {

    private final int minutes;

    public ChestRewardEvent(int minutes) {
        this.minutes = minutes;
    }
}
