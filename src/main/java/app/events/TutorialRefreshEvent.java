package app.events;

/**
 * Asks the market screen to refresh its tutorial.
 */
public class TutorialRefreshEvent {
}
