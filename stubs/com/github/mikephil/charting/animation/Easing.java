// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.animation.Easing (com.github.PhilJay:MPAndroidChart, JitPack only):
// the easing curves of a chart animation.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad;

        /** The eased fraction for a time fraction from 0 to 1. */
        public float getInterpolation(float t) {
            switch (this) {
                case EaseInQuad:
                    return t * t;
                case EaseOutQuad:
                    return -t * (t - 2f);
                case EaseInOutQuad:
                    return t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t;
                default:
                    return t;
            }
        }
    }
}
