package app.events;

/**
 * Posted when a plot changed.
 */
public class PlotChangedEvent {
}
