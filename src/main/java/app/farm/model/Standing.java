/*
 * Holds one crop type and its quantity, set once by the constructor and only read back afterwards.
 */
package app.farm.model;

/**
 * Tons of one crop a player holds.
 */
public class Standing {
    private int cropType;
    private int quantity;

    public Standing(int cropType, int quantity) {
        this.cropType = cropType;
        this.quantity = quantity;
    }

    public int getCropType() {
        return cropType;
    }

    public int getQuantity() {
        return quantity;
    }
}
