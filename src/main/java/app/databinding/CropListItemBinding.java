/*
 * Binds a list-item layout whose root is a FrameLayout. It locates ten views by id and passes them
 * to AbstractTradeTableBinding's constructor. The static id table gives each id a slot,
 * mapBindings fills an 11-slot array with the root in slot 0, and the private constructor casts
 * the slots in the parent's parameter order. Its only state is a dirty flag, which executeBindings
 * clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class CropListItemBinding extends AbstractTradeTableBinding {

    /**
     * This layout embeds no other binding layouts, so there is no include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final FrameLayout rootLayout;

    /**
     * -1 counts as pending from the start; the constructor's invalidateAll replaces it with 1.
     */
    private long dirtyBits = -1L;

    public CropListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: slot 0 for the root plus ten id slots.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole binding step; no view is written.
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
        // Schedules a pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, @Nullable Object o, int i1) {
        // No fields are observed, so nothing triggers a rebind.
        return false;
    }

    private CropListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
                                @Nullable Object[] bindings) {
        // Slot 7 (R.id.cost) comes first, then slot 2 (R.id.crop_circle) cast to FrameLayout, slot
        // 3 (R.id.crop_image) cast to ImageView, and later slot 6 (R.id.table) cast to
        // TableLayout. A cast that does not match the inflated view fails at construction.
        super(bindingComponent, root, 0, (TextView) bindings[7], (FrameLayout) bindings[2], (ImageView) bindings[3], (TextView) bindings[8], (TextView) bindings[1], (TextView) bindings[10], (TextView) bindings[9], (TextView) bindings[4], (TableLayout) bindings[6], (TextView) bindings[5]
        );
        // Slot 0 is the root, which must be a FrameLayout.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Makes this binding retrievable from its root view.
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.name, 1);
        sViewsWithIds.put(R.id.crop_circle, 2);
        sViewsWithIds.put(R.id.crop_image, 3);
        sViewsWithIds.put(R.id.quantity, 4);
        sViewsWithIds.put(R.id.timestamp, 5);
        sViewsWithIds.put(R.id.table, 6);
        sViewsWithIds.put(R.id.cost, 7);
        sViewsWithIds.put(R.id.income, 8);
        sViewsWithIds.put(R.id.profit, 9);
        sViewsWithIds.put(R.id.percentage, 10);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id is accepted and ignored.
        boolean variableSet = true;
        return variableSet;
    }

}
