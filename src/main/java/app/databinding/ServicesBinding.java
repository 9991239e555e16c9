package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import za.co.callevik.cytetec.R;

/**
 * Binding for the services layout with two slots: the root LinearLayout at 0 and the services
 * container at 1. No expressions are bound, so onFieldChange() always returns false.
 */
public class ServicesBinding extends ServicesBindingBase  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.services, 1);
    }
    // views
    private final LinearLayout rootLayout;

    /**
     * All bits are set, so hasPendingBindings() reports pending work until executeBindings() first runs.
     */
    private long mDirtyFlags = -1L;

    public ServicesBinding(DataBindingComponent bindingComponent, View root) {
        // 2 is the slot count: the root plus the one id in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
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
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Slot 1 is passed up as the services field, and slot 0 is kept here as the root.
     */
    private ServicesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (za.co.callevik.cytetec.BR.fragment == variableId) {
            setFragment((za.co.callevik.cytetec.ui.shop.ShopServicesFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(za.co.callevik.cytetec.ui.shop.ShopServicesFragment Fragment) {
        this.mFragment = Fragment;
    }

}
