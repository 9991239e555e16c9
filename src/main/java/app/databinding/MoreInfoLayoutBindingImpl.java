/*
 * Builds the more-info binding: mapBindings fills a six-slot array, with the root LinearLayout in
 * slot 0 and the five IDs of the static table in slots 1 to 5. The private constructor passes them
 * to the superclass in reverse slot order. The binding has no variables, so only the
 * pending-rebind flag changes as invalidateAll and executeBindings run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class MoreInfoLayoutBindingImpl extends MoreInfoLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.more_info, 1);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.image, 2);
        viewsWithIds.put(R.id.credits, 3);
        viewsWithIds.put(R.id.button_cancel, 4);
        viewsWithIds.put(R.id.button_buy, 5);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    public MoreInfoLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }
    private MoreInfoLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 (button_buy) becomes buyButton and slot 4 (button_cancel) becomes cancelButton;
        // both are Buttons, so swapping these two lines would compile and silently exchange the
        // buttons.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        // The root is a LinearLayout held here separately from moreInfoLayout, which is the
        // FrameLayout at slot 1.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
