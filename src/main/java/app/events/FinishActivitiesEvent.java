package app.events;

/**
 * Asks every open activity to finish.
 */
public class FinishActivitiesEvent {
}
