package app.farm.model;

/**
 * Tons of one crop in the company's soup.
 */
public class CropSoupEntry {
    private int cropId;
    private int tons;

    public CropSoupEntry(int cropId, int tons) {
        this.cropId = cropId;
        this.tons = tons;
    }

    public int getCropId() {
        return cropId;
    }

    public int getTons() {
        return tons;
    }
}
