// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.components.LimitLine (com.github.PhilJay:MPAndroidChart, JitPack only):
// a labelled horizontal line at a fixed value of an axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {

    private final float limit;
    private String label = "";
    private int lineColor = Color.rgb(237, 91, 91);
    private int textColor = Color.BLACK;
    private float lineWidth = 2f;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** In dp, as in the library. */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
