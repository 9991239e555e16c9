// Stand-in for EasyFlipView's com.wajahatkarim3.easyflipview.EasyFlipView (wajahatkarim3/EasyFlipView, not served
// here): a card with two children, the first its back side and the second its front side. The front shows first;
// flipTheView swaps which side shows (a short turn about the vertical axis), and with flip-on-touch on, a tap does.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    private static final long FLIP_DURATION = 400;

    private boolean backSide;
    private boolean flipOnTouch = true;

    public EasyFlipView(Context context) {
        this(context, null);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 2) {
            throw new IllegalStateException("EasyFlipView can host only two direct children");
        }
        showSide();
    }

    public boolean isBackSide() {
        return backSide;
    }

    public boolean isFrontSide() {
        return !backSide;
    }

    public void setFlipOnTouch(boolean flipOnTouch) {
        this.flipOnTouch = flipOnTouch;
    }

    public void flipTheView() {
        if (getChildCount() < 2) {
            return;
        }
        // The side counts as turned at once; the picture changes half-way through the turn.
        backSide = !backSide;
        final float direction = backSide ? 1f : -1f;
        animate().cancel();
        animate().rotationY(90f * direction).setDuration(FLIP_DURATION / 2).withEndAction(() -> {
            showSide();
            setRotationY(-90f * direction);
            animate().rotationY(0f).setDuration(FLIP_DURATION / 2).start();
        }).start();
    }

    private void showSide() {
        View back = getChildAt(0);
        View front = getChildAt(1);
        if (back != null) {
            back.setVisibility(backSide || front == null ? VISIBLE : GONE);
        }
        if (front != null) {
            front.setVisibility(backSide ? GONE : VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (flipOnTouch && isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                flipTheView();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
