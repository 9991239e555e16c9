package events;

/**
 * Asks the chat screen to leave the open room and reload the list.
 */
public class RoomsRefreshEvent {
}
