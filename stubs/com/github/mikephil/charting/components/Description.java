// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.components.Description (com.github.PhilJay:MPAndroidChart, JitPack only):
// the text drawn in the chart's lower right corner.
package com.github.mikephil.charting.components;

public class Description {

    private String text = "Description Label";
    private float textSize = 8f;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** In dp, as in the library. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
