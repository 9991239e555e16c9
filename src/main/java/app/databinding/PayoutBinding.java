/*
 * Binds a payout layout that carries no data. The constructor maps the view tree into seven slots
 * and passes all of them, the root included, to AbstractPayoutBinding. The rebind pass only clears
 * the pending flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PayoutBinding extends AbstractPayoutBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These ids fill slots 1 to 6; slot 0 is the root LinearLayout and has no entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.position, 1);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.members, 2);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.equity, 3);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.names, 4);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.payout_box, 5);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.payout, 6);
    }

    private long dirtyFlags = -1L;

    public PayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is not parameter order: root 0 becomes rootLayout, then equity 3, members 2,
        // names 4, payout 6, payout box 5 and position 1.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[6]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.TextView) bindings[1]
        );
        // rootLayout is the root view, so its tag is cleared before setRootTag stores this binding
        // on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used; hasPendingBindings is true from construction until the
            // first executeBindings.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass; no view is written.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is reported as set, though no variable is stored.
        boolean variableSet = true;
        return variableSet;
    }

}
