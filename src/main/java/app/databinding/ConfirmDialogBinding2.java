/*
 * Binds the confirm dialog layout's eight views to fields without evaluating any expressions. The
 * public constructor maps the root view into an eight-slot array. The private constructor then
 * hands slots 1 to 7 to the base class as typed views, keeps slot 0 as the root layout and
 * invalidates. Pending work is one long of flags: invalidateAll sets it, executeBindings clears it
 * and hasPendingBindings tests it for nonzero, each under this binding's own lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import za.co.callevik.cytetec.R;

/**
 * Binding for the confirm dialog. It has no expressions, so nothing is observed and onFieldChange() always
 * returns false.
 */
public class ConfirmDialogBinding2 extends ConfirmDialogBindingBase2  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is taken by the root, so the ids
     * use 1 to 7. The R used for title is the imported resource class, the same one the other
     * entries name in full.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.image, 2);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.cost_box, 3);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.credits, 4);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.checkbox, 5);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.button_cancel, 6);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.button_ok, 7);
    }
    // views
    private final LinearLayout rootLayout;

    /**
     * Fully set at creation, so hasPendingBindings() stays true until executeBindings() runs.
     */
    private long mDirtyFlags = -1L;

    public ConfirmDialogBinding2(DataBindingComponent bindingComponent, View root) {
        // 8 is the slot count: the root at 0 plus the seven ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    // No bound expressions in this layout: only the pending flags are cleared.
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings true. requestRebind then schedules
                // executeBindings, which sets the value back to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ConfirmDialogBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the view types in the layout, or construction fails with
        // ClassCastException. A local field count of 0 means nothing is ever observed.
        super(bindingComponent, root, 0
            , (ImageView) bindings[6]
            , (ImageView) bindings[7]
            , (CheckBox) bindings[5]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-bits starting value with 0x1 and asks for the first rebind.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing and reports every variable id as accepted.
        boolean variableSet = true;
        return variableSet;
    }

}
