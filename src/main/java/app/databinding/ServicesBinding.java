package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.e_2;

import za.co.callevik.cytetec.R;

/**
 * Binding for the services layout with two slots: the root LinearLayout at 0 and the services
 * container at 1. No expressions are bound, so A() always returns false.
 */
public class ServicesBinding extends ServicesBindingBase  {

    // Included layouts
    private static final ViewDataBinding.i_2 sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.services, 1);
    }
    // views
    private final LinearLayout rootLayout;

    /**
     * All bits are set, so u() reports pending work until l() first runs.
     */
    private long mDirtyFlags = -1L;

    public ServicesBinding(e_2 bindingComponent, View root) {
        // 2 is the slot count: the root plus the one id in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.z(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    // No bound expressions in this layout: only the pending flags are cleared.
    @Override
    protected void l() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean u() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void w() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        E();
    }

    @Override
    protected boolean A(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Slot 1 is passed up as the services field, and slot 0 is kept here as the root.
     */
    private ServicesBinding(e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        I(root);
        w();
    }
}
