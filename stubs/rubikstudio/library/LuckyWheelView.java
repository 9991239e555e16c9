// Stand-in for the LuckyWheel library's rubikstudio.library.LuckyWheelView (thanhniencung/LuckyWheel, JitPack only):
// draws the items as wedges of a wheel, with a pointer at the top. startLuckyWheelWithTargetIndex spins the wheel
// the set number of rounds, stops with the target wedge under the pointer and reports that index to the listener.
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private static final long SPIN_MILLIS_PER_ROUND = 1000;

    private final Paint wedgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF wheelBounds = new RectF();
    private final Path pointer = new Path();

    private List<LuckyItem> items = new ArrayList<>();
    private int rounds = 3;
    private float rotation;
    private boolean spinning;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no custom XML attributes from attrs, unlike the library, which takes styling
     * such as the background and text colours, the cursor image and the centre image from them.
     */
    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setColor(Color.DKGRAY);
    }

    public void setData(List<LuckyItem> data) {
        items = new ArrayList<>(data);
        invalidate();
    }

    public void setRound(int numberOfRounds) {
        rounds = numberOfRounds;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void startLuckyWheelWithTargetIndex(final int index) {
        if (spinning || items.isEmpty() || index < 0) {
            return;
        }
        spinning = true;
        float sweep = 360f / items.size();
        // Wedge i spans [i * sweep, (i + 1) * sweep] clockwise from the top; its centre ends under the pointer.
        // The target counts the wedges from 1, as the app's prizes do (1 the first wedge, 9 the ninth of nine); the
        // wheel turns by angle, so an index past the last wedge goes on round the wheel; the listener gets it as given.
        int wedge = (index - 1 + items.size()) % items.size();
        float target = 360f * rounds + (360f - (wedge * sweep + sweep / 2f));
        float start = rotation % 360f;
        ValueAnimator animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(SPIN_MILLIS_PER_ROUND * Math.max(1, rounds));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            rotation = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spinning = false;
                rotation = rotation % 360f;
                if (listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0 || items.isEmpty()) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f * 0.9f;
        wheelBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();
        textPaint.setTextSize(radius / 8f);

        canvas.save();
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            LuckyItem item = items.get(i);
            // Canvas angles start at 3 o'clock; the first wedge starts at 12 o'clock.
            float startAngle = -90f + i * sweep;
            wedgePaint.setColor(item.color);
            canvas.drawArc(wheelBounds, startAngle, sweep, true, wedgePaint);

            double middle = Math.toRadians(startAngle + sweep / 2f);
            float iconX = cx + (float) (Math.cos(middle) * radius * 0.62f);
            float iconY = cy + (float) (Math.sin(middle) * radius * 0.62f);
            if (item.icon != 0) {
                Drawable icon = getContext().getDrawable(item.icon);
                if (icon != null) {
                    int half = (int) (radius / 6f);
                    icon.setBounds((int) iconX - half, (int) iconY - half, (int) iconX + half, (int) iconY + half);
                    canvas.save();
                    canvas.rotate(startAngle + sweep / 2f + 90f, iconX, iconY);
                    icon.draw(canvas);
                    canvas.restore();
                }
            }
            if (item.topText != null && !item.topText.isEmpty()) {
                float textX = cx + (float) (Math.cos(middle) * radius * 0.85f);
                float textY = cy + (float) (Math.sin(middle) * radius * 0.85f);
                canvas.save();
                canvas.rotate(startAngle + sweep / 2f + 90f, textX, textY);
                canvas.drawText(item.topText, textX, textY, textPaint);
                canvas.restore();
            }
        }
        canvas.restore();

        float tip = radius / 10f;
        pointer.reset();
        pointer.moveTo(cx, cy - radius + tip);
        pointer.lineTo(cx - tip / 1.5f, cy - radius - tip / 2f);
        pointer.lineTo(cx + tip / 1.5f, cy - radius - tip / 2f);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }
}
