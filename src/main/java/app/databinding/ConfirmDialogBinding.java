/*
 * Binds a confirm dialog layout: a linear layout root plus a title, an image and two image views
 * used as no and yes buttons. mapBindings fills a five-slot array from the id table. The private
 * constructor hands slots 1 to 4 to ConfirmDialogBindingBase, keeps the root, and marks the
 * binding dirty. No variables or observable fields exist, so executeBindings only clears the dirty
 * flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class ConfirmDialogBinding extends ConfirmDialogBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is not listed because the root is placed by its binding tag, not by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.title, 1);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.image, 2);
        // The no-button id goes to slot 3, and bindings[3] is the first parent argument, which
        // ConfirmDialogBindingBase stores in noButton.
        sViewsWithIds.put(R.id.button_no, 3);
        sViewsWithIds.put(R.id.button_yes, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * -1 makes the binding pending from the start; the constructor then sets 1 and executeBindings
     * sets 0.
     */
    private long mDirtyFlags = -1L;

    public ConfirmDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock makes the flag check agree with invalidateAll and executeBindings, which write
        // the flag under the same lock.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    private ConfirmDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's order (no, yes, image, title), so slots 3, 4, 2, 1 are
        // passed rather than 1 to 4.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root layout's tag once it is held in rootLayout.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so the binding can be looked up from it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is reported as set, and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

}
