// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.components.XAxis (com.github.PhilJay:MPAndroidChart, JitPack only).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
