/*
 * Binds the message dialog layout's eight views without evaluating expressions. The public
 * constructor maps the root into eight slots. The private one passes slots 1 to 7 to the base
 * class as typed views, keeps slot 0 as the root layout and invalidates. One long of flags tracks
 * pending work: invalidateAll sets it, executeBindings clears it and hasPendingBindings tests it
 * for nonzero, each under this binding's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import za.co.callevik.cytetec.R;

/**
 * Binding for the message dialog layout. It has no bound expressions, so nothing is observed and
 * onFieldChange() always returns false.
 */
public class MessageDialogBindingImpl extends ButtonPanelBindingBase  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives each id its slot. Slot 0 is reserved for the root, so the ids take 1 to 7. R.id.title
     * uses the imported resource class, the same one the fully named entries use.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.image, 2);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.cost_box, 3);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.credits, 4);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.message, 5);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.button_left, 6);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.button_right, 7);
    }
    // views
    private final LinearLayout rootLayout;

    /**
     * Starts fully set, so hasPendingBindings() is true until executeBindings() first runs.
     */
    private long mDirtyFlags = -1L;

    public MessageDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 8 slots: the root at 0 plus the seven ids.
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
                // Any nonzero value counts as pending. requestRebind schedules executeBindings,
                // which sets it back to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private MessageDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts must match the layout: slots 6 and 7 are Buttons, and slot 5 is the message
        // TextView. A different view type fails with ClassCastException. With 0 local fields,
        // nothing is observed.
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (Button) bindings[7]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-bits starting value with 0x1 and requests the first rebind.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing and reports every variable id as accepted.
        boolean variableSet = true;
        return variableSet;
    }

}
