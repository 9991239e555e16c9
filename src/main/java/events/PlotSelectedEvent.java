package events;

/**
 * A plot was selected or updated; carries its number.
 */
public class PlotSelectedEvent {

    private final int plotId;

    public PlotSelectedEvent(int plotId) {
        this.plotId = plotId;
    }
}
