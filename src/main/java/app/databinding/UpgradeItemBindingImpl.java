/*
 * Binds the upgrade item layout: twelve id-tagged views under a root LinearLayout, mapped into
 * thirteen slots and passed to the base class as typed views. No expressions are bound and nothing
 * is observed, so invalidateAll only sets the flag word and executeBindings only clears it. The
 * one variable it accepts is the fragment, which setVariable casts and setFragment stores without
 * requesting a rebind.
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

public class UpgradeItemBindingImpl extends MainPanelBindingBase  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 to 12, and slot 0 is the root. R.id.icon uses the imported resource
        // class, like the fully named entries.
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.buy, 2);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.name, 3);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.enabled, 4);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.description, 5);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.incremental, 6);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.more, 7);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.less, 8);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.paused, 9);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.expire, 10);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.duration, 11);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.cost, 12);
    }
    // views
    private final LinearLayout rootLayout;

    /**
     * All bits are set at creation, so hasPendingBindings() reports pending work until executeBindings() clears them.
     */
    private long mDirtyFlags = -1L;

    public UpgradeItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 13 slots: the root plus twelve ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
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
                // Any nonzero value counts as pending until executeBindings sets it back to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because the local field count is 0 and nothing is observed.
        return false;
    }

    private UpgradeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts must match the layout types. Slot 2 is the Button, slots 1, 4, 7 and 8 are
        // ImageViews, slot 6 is a LinearLayout and the rest are TextViews. The base takes them in
        // its own parameter order, not slot order.
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (TextView) bindings[12]
            , (TextView) bindings[5]
            , (TextView) bindings[11]
            , (ImageView) bindings[4]
            , (TextView) bindings[10]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[6]
            , (ImageView) bindings[7]
            , (ImageView) bindings[8]
            , (TextView) bindings[3]
            , (TextView) bindings[9]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the fragment id is accepted. The value is cast to the shop services fragment type,
        // so an object of another type throws ClassCastException, while null passes the cast and
        // is stored. Any other id leaves the binding unchanged and returns false.
        if (za.co.callevik.cytetec.BR.fragment == variableId) {
            setFragment((za.co.callevik.cytetec.ui.shop.ShopServicesFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(za.co.callevik.cytetec.ui.shop.ShopServicesFragment Fragment) {
        // Only stores the reference. No flag is set and no rebind is requested.
        this.mFragment = Fragment;
    }

}
