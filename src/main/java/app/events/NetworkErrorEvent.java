package app.events;

/**
 * Posted when the game state was lost; rejoin tells whether the game should be joined again.
 */
public class NetworkErrorEvent {

    private final boolean rejoin;

    public NetworkErrorEvent(boolean rejoin) {
        this.rejoin = rejoin;
    }

    public boolean shouldRejoin() {
        return rejoin;
    }
}
