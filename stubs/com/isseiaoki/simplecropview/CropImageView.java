// Stand-in for SimpleCropView's com.isseiaoki.simplecropview.CropImageView (com.isseiaoki:simplecropview, not served
// here): shows a picture with a 4:3 crop frame (the crop mode RATIO_4_3, as the avatar's 300x225 result asks), at
// first the largest one in the centre. The frame can be dragged over the picture; rotateImage turns the picture;
// getCroppedBitmap returns the part inside the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /** The crop frame, in the picture's own pixels. */
    private final RectF frame = new RectF();
    private final RectF viewFrame = new RectF();
    private Bitmap source;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    /**
     * The custom attributes in attrs are never read, and the crop mode is fixed at 4:3 with no
     * setter to change it; SimpleCropView instead takes its crop mode from layout attributes or
     * from setCropMode.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f);
        shadePaint.setColor(0xBB000000);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        resetFrame();
        super.setImageBitmap(bitmap);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (source == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees.getValue());
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, true));
    }

    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int width = Math.min(source.getWidth() - left, Math.round(frame.width()));
        int height = Math.min(source.getHeight() - top, Math.round(frame.height()));
        return Bitmap.createBitmap(source, left, top, Math.max(1, width), Math.max(1, height));
    }

    private void resetFrame() {
        if (source == null) {
            frame.setEmpty();
            return;
        }
        float width = Math.min(source.getWidth(), source.getHeight() * 4f / 3f);
        float height = width * 3f / 4f;
        float left = (source.getWidth() - width) / 2f;
        float top = (source.getHeight() - height) / 2f;
        frame.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        viewFrame.set(frame);
        getImageMatrix().mapRect(viewFrame);
        viewFrame.offset(getPaddingLeft(), getPaddingTop());
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, viewFrame.top, shadePaint);
        canvas.drawRect(0, viewFrame.bottom, width, height, shadePaint);
        canvas.drawRect(0, viewFrame.top, viewFrame.left, viewFrame.bottom, shadePaint);
        canvas.drawRect(viewFrame.right, viewFrame.top, width, viewFrame.bottom, shadePaint);
        canvas.drawRect(viewFrame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            // Any drag here only moves the whole frame, keeping its size; SimpleCropView also
            // resizes the frame when one of its corner handles is dragged.
            case MotionEvent.ACTION_MOVE:
                // Turn the finger's move on screen into picture pixels, then keep the frame inside the picture.
                float[] scale = new float[9];
                getImageMatrix().getValues(scale);
                if (scale[Matrix.MSCALE_X] <= 0f || scale[Matrix.MSCALE_Y] <= 0f) {
                    return true;
                }
                float dx = (event.getX() - lastX) / scale[Matrix.MSCALE_X];
                float dy = (event.getY() - lastY) / scale[Matrix.MSCALE_Y];
                lastX = event.getX();
                lastY = event.getY();
                dx = Math.max(-frame.left, Math.min(dx, source.getWidth() - frame.right));
                dy = Math.max(-frame.top, Math.min(dy, source.getHeight() - frame.bottom));
                frame.offset(dx, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
