package events;

/**
 * A crop was picked to plant on a plot.
 */
public class PlotPlantEvent {

    private final int plotId;
    private final int cropType;

    public PlotPlantEvent(int plotId, int cropType) {
        this.plotId = plotId;
        this.cropType = cropType;
    }

    public int getPlotId() {
        return plotId;
    }

    public int getCropType() {
        return cropType;
    }
}
