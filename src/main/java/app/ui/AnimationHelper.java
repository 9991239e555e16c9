/*
 * Static one-second view animations: a fade in, a fade out, and a linear rotation about the view's
 * centre. The two fades can chain into each other through their second argument. Each chained call
 * passes null, so the chain stops after one hop.
 */
package app.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * A set of static helper methods for performing animations on views.
 */

public class AnimationHelper {

    /**
     * Makes the view visible first so the alpha animation has something to draw; when the fade
     * ends, next is faded out and so ends up hidden.
     */
    public static void fadeIn(View view, View next) {

        Animation fadeIn = new AlphaAnimation(0, 1);

        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (next != null) {
                    AnimationHelper.fadeOut(next, null);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        view.setVisibility(View.VISIBLE);
        view.startAnimation(fadeIn);
    }

    public static void fadeOut(final View view, final View next) {

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);

        fadeOut.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is applied only when the animation ends, so the view keeps its place in the
                // layout while it fades.
                view.setVisibility(View.GONE);
                if (next != null) {
                    AnimationHelper.fadeIn(next, null);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(fadeOut);
    }

    public static void rotate(View v, int duration, int degrees) {
        RotateAnimation anim = new RotateAnimation(0f, degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        // fillAfter keeps the final angle after the animation ends; for example degrees 90 leaves
        // the view turned a quarter instead of snapping back.
        anim.setFillAfter(true);
        anim.setInterpolator(new LinearInterpolator());
        v.startAnimation(anim);
    }
}
