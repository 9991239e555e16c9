/*
 * Builds the stock card binding: mapBindings fills an eight-slot array with the root FrameLayout
 * in slot 0 and the seven IDs from the static table in slots 1 to 7. The private constructor casts
 * those slots into the superclass parameter order. No variables are bound, so executeBindings just
 * clears the dirty flag that invalidateAll set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class StockCardLayoutBindingImpl extends StockCardLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * The put order decides array indexes only: badge is put last, at slot 7, yet it is the first
     * view the constructor passes, as badgeImage.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.desc_box, 1);
        viewsWithIds.put(R.id.name, 2);
        viewsWithIds.put(R.id.equity, 3);
        viewsWithIds.put(R.id.payout_box, 4);
        viewsWithIds.put(R.id.payout, 5);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.image, 6);
        viewsWithIds.put(R.id.badge, 7);
    }
    // views
    private final android.widget.FrameLayout mboundView0;

    public StockCardLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }
    private StockCardLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 6 (image) becomes cardImage and slot 2 (name) becomes nameText; the two ImageViews
        // or any of the three TextViews could be swapped here without a compile error.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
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

    /**
     * Accepts any variable ID and reports it as set while storing nothing, since this binding
     * holds no variables to assign.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
