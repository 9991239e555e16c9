package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.cytetec.CropPlot;

public class Padding extends RealmObject {
    @PrimaryKey
    private int top;
    private int left;
    private int bottom;
    private int right;
    private int total;
    private float scaleX;
    private float scaleY;

    public Padding() {
    }

    public Padding(CropPlot src) {
        // Left, bottom and right must be set before total, which reads them back from the
        // fields. Set earlier, it would sum zero defaults. Example: seeds 3, grow seconds 40 and
        // fertilizer 2 give total 45, with top excluded. A sum past Integer.MAX_VALUE wraps
        // negative.
        setTop(src.getCropType());
        setLeft(src.getSowTime());
        setBottom(src.getGrowSeconds());
        setRight(src.getHarvestTime());
        // total is the sum of left, bottom and right
        setTotal(left + bottom + right);
        setScaleX(src.getBaseSellPrice());
        setScaleY(src.getBaseSeedPrice());
    }

    public int getTop() { return top; }

    public int getLeft() { return left; }

    public int getBottom() { return bottom; }

    public int getRight() { return right; }

    public float getScaleX() { return scaleX; }

    public float getScaleY() { return scaleY; }

    public int getTotal() { return total; }

    public void setTop(int cropType) { this.top = cropType; }

    public void setBottom(int growSeconds) { this.bottom = growSeconds; }

    public void setRight(int fertilizerCount) { this.right = fertilizerCount; }

    public void setLeft(int seeds) { this.left = seeds; }

    public void setScaleX(float capacity) { this.scaleX = capacity; }

    public void setScaleY(float maxTicks) { this.scaleY = maxTicks; }

    /**
     * Stores the value as given. Later calls to setLeft, setBottom or setRight do not update it.
     */
    public void setTotal(int v) { this.total = v; }
}
