/*
 * Turns horizontal flings on a view into onSwipeLeft or onSwipeRight callbacks, which subclasses
 * override; the base versions do nothing. Every touch event goes to a GestureDetector whose
 * listener claims each down event, so the detector keeps getting the gesture and can report the
 * fling.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeDismissListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeDismissListener(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public void onSwipeLeft() {

    }

    public void onSwipeRight() {

    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down makes onTouch report the gesture as consumed, so the view
            // keeps sending the later move and up events the detector needs.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();

            // Counts as a swipe only when horizontal motion exceeds vertical and both distance and
            // X velocity exceed 100. Example: dx -150, dy 40 and vx -800 call onSwipeLeft; dx 80
            // calls nothing and returns false.
            if (Math.abs(x) > Math.abs(y) && Math.abs(x) > 100 && Math.abs(velocityX) > 100) {
                if (x > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
            return false;
        }
    }
}
