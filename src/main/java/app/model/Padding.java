package app.model;

import io.realm.RealmObject;
import io.realm.e1_2;

import app.cytetec.CropPlot;

public class Padding extends RealmObject implements e1_2 {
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
        // Left, bottom and right must be set before total, which reads them back through K(), g0()
        // and K0(). Set earlier, it would sum zero defaults. Example: seeds 3, grow seconds 40 and
        // fertilizer 2 give total 45, with top excluded. A sum past Integer.MAX_VALUE wraps
        // negative.
        setTop(src.getCropType());
        setLeft(src.getSeeds());
        setBottom(src.getGrowSeconds());
        setRight(src.getFertilizerCount());
        // total is the sum of left, bottom and right
        setTotal(K() + g0() + K0());
        setScaleX(src.getCapacity());
        setScaleY(src.getMaxTicks());
    }

    @Override
    public int q() { return top; }
    public int getTop() { return q(); }

    @Override
    public int K() { return left; }
    public int getLeft() { return K(); }

    @Override
    public int g0() { return bottom; }
    public int getBottom() { return g0(); }

    @Override
    public int K0() { return right; }
    public int getRight() { return K0(); }

    @Override
    public float R() { return scaleX; }
    public float getScaleX() { return R(); }

    @Override
    public float D0() { return scaleY; }
    public float getScaleY() { return D0(); }

    @Override
    public int s() { return total; }
    public int getTotal() { return s(); }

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
