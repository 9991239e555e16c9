package events;

/**
 * Posted when a video advert ended; rewarded is true only when the incentive was earned.
 */
public class AdvertCompletedEvent {

    private final boolean rewarded;

    public AdvertCompletedEvent(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isRewarded() {
        return rewarded;
    }
}
