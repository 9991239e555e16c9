// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.components.YAxis (com.github.PhilJay:MPAndroidChart, JitPack only):
// the left or the right value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency position;

    public YAxis(AxisDependency position) {
        this.position = position;
    }

    public AxisDependency getAxisDependency() {
        return position;
    }
}
