/*
 * Binds a layout whose root is a LinearLayout to MarketItemBinding. The id table assigns eight ids
 * the slots 1 to 8, mapBindings fills a 9-slot array with the root at 0, and the private
 * constructor casts each slot into the parent's order. The binding has no variables, so its only
 * state is a dirty flag cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class MarketItemBindingImpl extends MarketItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table, from R.id.image at 1 to R.id.profit at 8. It is filled at class load,
     * before any instance exists.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final LinearLayout rootLayout;

    /**
     * -1 means pending until the first executeBindings.
     */
    private long dirtyBits = -1L;

    public MarketItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus eight ids.
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds)
        );
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the entire binding step.
        synchronized (this) {
            dirtyBits = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyBits != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyBits = 1L;
        }
        // Schedules the pass that clears the flag again.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, @Nullable Object o, int i1) {
        // No fields are observed, so this never requests a rebind.
        return false;
    }

    private MarketItemBindingImpl(@NonNull DataBindingComponent bindingComponent,
                                  @NonNull View root, @Nullable Object[] bindings) {
        // The parent takes currentPrice first, which is slot 5. image (slot 1) and insurance (slot
        // 7) are cast to ImageView, and profit comes from slot 8.
        super(bindingComponent,
                root, 0, (TextView) bindings[5], (ImageView) bindings[1], (ImageView) bindings[7], (TextView) bindings[8], (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[3], (TextView) bindings[2]
        );

        // Slot 0 is the root, which must be a LinearLayout.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        // Registers this binding on the root view.
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.value, 2);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tons, 3);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.purchase_price, 4);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.current_price, 5);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.sell, 6);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.insurance, 7);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.profit, 8);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

}
