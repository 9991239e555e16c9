/*
 * A ConstraintHelper that also listens to MotionLayout transitions, with the listener callbacks, w
 * and x left empty for subclasses to fill in. m reads two boolean attributes into k and l, which v
 * and u return. setProgress stores a progress value, read back by getProgress, and hands it to x
 * for each target view.
 */
package androidx.constraintlayout.motion.widget;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.i_2;

public class MotionHelper extends ConstraintHelper implements MotionLayout.TransitionListener {
    private float m;
    protected View[] n;
    private boolean k;
    private boolean l;

    @Override
    protected void m(AttributeSet set) {
        super.m(set);
        if (set != null) {
            TypedArray a = getContext().obtainStyledAttributes(set, i_2.B6);
            int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                if (attr == i_2.D6) {
                    // The field's current value is the fallback if the attribute cannot be read as
                    // a boolean.
                    k = a.getBoolean(attr, k);
                } else if (attr == i_2.C6) {
                    l = a.getBoolean(attr, l);
                }
            }
            // Recycling returns the TypedArray for reuse, so it must not be read after this.
            a.recycle();
        }
    }

    @Override
    public void a(MotionLayout layout, int startId, int endId, float progress) {
    }

    @Override
    public void b(MotionLayout layout, int currentId) {
    }

    @Override
    public void c(MotionLayout layout, int startId, int endId) {
    }

    public void w(Canvas canvas) {
    }

    public void setProgress(float progress) {
        // Stored before any x call, so getProgress called inside x already returns the new value.
        this.m = progress;
        // With c positive, the targets come from l on the parent, which must then be a
        // ConstraintLayout; otherwise every direct child of the parent is a target.
        if (c > 0) {
            n = l((ConstraintLayout) getParent());
            for (int i = 0; i < c; i++) {
                View view = n[i];
                x(view, progress);
            }
        } else {
            final ViewGroup parent = (ViewGroup) getParent();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                // Other helpers among the siblings are not driven.
                if (!(view instanceof MotionHelper)) {
                    x(view, progress);
                }
            }
        }
    }

    public float getProgress() {
        return m;
    }
    public void x(View view, float progress) {
    }

    public boolean t(){
        return false; //default is false
    }
    public boolean u(){
        return l;
    }
    public boolean v(){
        return k;
    }

    protected MotionHelper() {
        super(null);
    }
}
