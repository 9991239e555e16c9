package app.farm.model;

import android.content.Context;

import app.model.Slider;
import za.co.callevik.cytetec.R;

/**
 * A fertilizer: its kind (1 slow, 2 extra slow, 3 fast, 4 extra fast, 5 ultra slow, 6 ultra fast),
 * the factor it applies to growing time, the yield spread, and its price per plot in cash or in
 * eggs.
 */
public class Fertilizer {
    private int kind;
    private float rate;
    private float yieldSpread;
    private int cashCost;
    private int eggCost;

    public Fertilizer(int kind, float rate, float yieldSpread, int cashCost, int eggCost) {
        this.kind = kind;
        this.rate = rate;
        this.yieldSpread = yieldSpread;
        this.cashCost = cashCost;
        this.eggCost = eggCost;
    }

    public Fertilizer(Slider src) {
        this(src.getIndex(), src.getScale(), src.getOffset(), src.getCount(), src.getLimit());
    }

    public int getKind() {
        return kind;
    }

    /** The factor applied to the crop's growing time. */
    public float getRate() {
        return rate;
    }

    /** The yield spread (0.1 is plus or minus 10%). */
    public float getYieldSpread() {
        return yieldSpread;
    }

    /** The cash price per plot, 0 when it is paid in eggs. */
    public int getCashCost() {
        return cashCost;
    }

    /** The egg price per plot. */
    public int getEggCost() {
        return eggCost;
    }

    public static String getFertilizerName(Context context, int kind) {
        switch (kind) {
            case 1:
                return context.getString(R.string.fertilizer_slow);
            case 2:
                return context.getString(R.string.fertilizer_extra_slow);
            case 3:
                return context.getString(R.string.fertilizer_fast);
            case 4:
                return context.getString(R.string.fertilizer_extra_fast);
            case 5:
                return context.getString(R.string.fertilizer_ultra_slow);
            case 6:
                return context.getString(R.string.fertilizer_ultra_fast);
            default:
                return context.getString(R.string.fertilizer);
        }
    }

    /** The fertilizer_N drawable of a kind (the generic button for none). */
    public static int getFertilizerDrawable(int kind) {
        int res = AlertIcons.drawable(null, "fertilizer_" + kind);
        return res != 0 ? res : R.drawable.fertilizer_button;
    }
}
