package events;

/**
 * Posted when the raffle data should be refreshed.
 */
public class RaffleRefreshEvent {
}
