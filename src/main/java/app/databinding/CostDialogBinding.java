/*
 * Binds a cost dialog layout: a linear layout root plus seven views found by id, including a cost
 * box, a credits text and cancel and ok image buttons. mapBindings fills an eight-slot array. The
 * private constructor passes slots 1 to 7 to CostDialogBindingBase in its own order, keeps the
 * root, clears its tag and schedules a rebind. No variables are bound, so the only state is the
 * dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class CostDialogBinding extends CostDialogBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids take slots 1 through 7 in turn. The root, at slot 0, is located by its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.title, 1);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.image, 2);
        sViewsWithIds.put(R.id.cost_box, 3);
        sViewsWithIds.put(R.id.credits, 4);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.message, 5);
        sViewsWithIds.put(R.id.button_cancel, 6);
        sViewsWithIds.put(R.id.button_ok, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * Begins as -1 so a pending rebind is reported until executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;

    public CostDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: index 0 for the root plus the seven id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the lock; requestRebind then runs outside it.
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    private CostDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Mapping traced through the id table: cancelButton gets slot 6, okButton 7, costBox 3,
        // credits 4, image 2, message 5 and title 1.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag used to place the root in slot 0.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, so the first rebind is scheduled only after every field is assigned.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids are not checked; the result is true for each one.
        boolean variableSet = true;
        return variableSet;
    }

}
