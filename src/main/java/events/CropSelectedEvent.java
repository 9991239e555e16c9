package events;

/**
 * A crop was picked; the crop type is its one-based index in the market crop toggles.
 */
public class CropSelectedEvent {

    private final int cropType;

    public CropSelectedEvent(int cropType) {
        this.cropType = cropType;
    }

    public int getCropType() {
        return cropType;
    }
}
