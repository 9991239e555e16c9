// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.charts.LineChart (com.github.PhilJay:MPAndroidChart,
// JitPack only): draws the lines it is given, plainly - each against its own (left or right) value axis scaled to
// its data and limit lines, with the axes' grid lines, end labels and limit lines, and the description text.
// animateY grows the lines from the bottom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Locale;

/**
 * Extends View directly, so MPAndroidChart's Chart and BarLineChartBase API is absent here: no
 * legend, no highlighting and no viewport.
 */
public class LineChart extends View {

    private static final int GRID_LINES = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;

    private Description description = new Description();
    private LineData data;
    private boolean touchEnabled = true;
    private float phaseY = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(density);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing::getInterpolation);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch only reaches View's default handling; MPAndroidChart's chart would drag, zoom and
        // highlight values on touch.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 10f * density;
        textPaint.setTextSize(textSize);
        float left = getPaddingLeft() + (axisLeft.isDrawLabelsEnabled() ? 4f * textSize : textSize);
        float right = getWidth() - getPaddingRight() - (axisRight.isDrawLabelsEnabled() ? 4f * textSize : textSize);
        float top = getPaddingTop() + textSize;
        float bottom = getHeight() - getPaddingBottom() - 2f * textSize;
        if (right <= left || bottom <= top) {
            return;
        }

        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float[] leftRange = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] rightRange = {Float.MAX_VALUE, -Float.MAX_VALUE};
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    range[0] = Math.min(range[0], e.getY());
                    range[1] = Math.max(range[1], e.getY());
                }
            }
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            leftRange[0] = Math.min(leftRange[0], line.getLimit());
            leftRange[1] = Math.max(leftRange[1], line.getLimit());
        }
        for (LimitLine line : axisRight.getLimitLines()) {
            rightRange[0] = Math.min(rightRange[0], line.getLimit());
            rightRange[1] = Math.max(rightRange[1], line.getLimit());
        }
        // Axis ranges run exactly from the lowest to the highest value or limit, without the 10
        // percent top and bottom space MPAndroidChart's YAxis adds by default; for values 2 and 8
        // the axis spans exactly 2 to 8.
        fixRange(leftRange);
        fixRange(rightRange);
        if (minX > maxX) {
            minX = 0f;
            maxX = 1f;
        } else if (minX == maxX) {
            minX -= 1f;
            maxX += 1f;
        }

        // grid lines and labels
        if (xAxis.isDrawGridLinesEnabled()) {
            // Always 5 equal steps (6 lines), not the rounded intervals MPAndroidChart picks from
            // the axis range and label count.
            for (int i = 0; i <= GRID_LINES; i++) {
                float x = left + (right - left) * i / GRID_LINES;
                canvas.drawLine(x, top, x, bottom, gridPaint);
            }
        }
        if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= GRID_LINES; i++) {
                float y = bottom - (bottom - top) * i / GRID_LINES;
                canvas.drawLine(left, y, right, y, gridPaint);
            }
        }
        drawAxisLabels(canvas, axisLeft, leftRange, left - textSize / 2f, top, bottom, Paint.Align.RIGHT);
        drawAxisLabels(canvas, axisRight, rightRange, right + textSize / 2f, top, bottom, Paint.Align.LEFT);
        // Only the lowest and highest x values are labelled, under the plot; MPAndroidChart's
        // XAxis labels steps along the axis and sits on top by default.
        if (xAxis.isDrawLabelsEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(format(minX), left, bottom + textSize, textPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(maxX), right, bottom + textSize, textPaint);
        }

        drawLimitLines(canvas, axisLeft, leftRange, left, right, top, bottom);
        drawLimitLines(canvas, axisRight, rightRange, left, right, top, bottom);

        // the lines
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
                linePaint.setColor(set.getColor());
                linePaint.setStrokeWidth(set.getLineWidth() * density);
                path.reset();
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float x = left + (right - left) * (e.getX() - minX) / (maxX - minX);
                    float value = range[0] + (e.getY() - range[0]) * phaseY;
                    float y = toY(value, range, top, bottom);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                    if (set.isDrawCirclesEnabled()) {
                        linePaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(x, y, 2f * set.getLineWidth() * density, linePaint);
                        linePaint.setStyle(Paint.Style.STROKE);
                    }
                    if (set.isDrawValuesEnabled()) {
                        textPaint.setColor(set.getColor());
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(format(e.getY()), x, y - textSize / 2f, textPaint);
                    }
                }
                canvas.drawPath(path, linePaint);
            }
        }

        if (description != null && description.getText() != null) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(description.getTextSize() * density);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right, getHeight() - getPaddingBottom() - textSize / 3f, textPaint);
        }
    }

    private void drawAxisLabels(Canvas canvas, YAxis axis, float[] range, float x, float top, float bottom,
            Paint.Align align) {
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        for (int i = 0; i <= GRID_LINES; i++) {
            // Labels land on the five equal steps of the range, unlike MPAndroidChart's rounded
            // values: 2 to 8 reads 2, 3.20, 4.40, 5.60, 6.80, 8.
            float value = range[0] + (range[1] - range[0]) * i / GRID_LINES;
            canvas.drawText(format(value), x, toY(value, range, top, bottom) + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis, float[] range, float left, float right, float top,
            float bottom) {
        for (LimitLine line : axis.getLimitLines()) {
            float y = toY(line.getLimit(), range, top, bottom);
            linePaint.setColor(line.getLineColor());
            linePaint.setStrokeWidth(line.getLineWidth() * density);
            canvas.drawLine(left, y, right, y, linePaint);
            if (line.getLabel() != null) {
                textPaint.setColor(line.getTextColor());
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), right, y - line.getLineWidth() * density - 2f, textPaint);
            }
        }
    }

    private static float toY(float value, float[] range, float top, float bottom) {
        return bottom - (bottom - top) * (value - range[0]) / (range[1] - range[0]);
    }

    private static void fixRange(float[] range) {
        if (range[0] > range[1]) {
            range[0] = 0f;
            range[1] = 1f;
        } else if (range[0] == range[1]) {
            range[0] -= 1f;
            range[1] += 1f;
        }
    }

    private static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value);
    }
}
