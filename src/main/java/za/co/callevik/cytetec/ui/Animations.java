package za.co.callevik.cytetec.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * View animations that the framework does not offer.
 */
public class Animations {

    /**
     * Moves a progress bar from one value to another over the animation's duration. The bar is
     * not moved by the view system, only its progress changes, so any view can start it.
     */
    public static class ProgressBarAnimation extends Animation {
        private final ProgressBar progressBar;
        private final int from;
        private final int to;

        public ProgressBarAnimation(ProgressBar progressBar, int from, int to) {
            super();
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }
    }
}
