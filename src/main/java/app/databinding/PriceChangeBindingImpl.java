/*
 * Binds a FrameLayout-rooted layout to PriceChangeBinding. mapBindings fills a 5-slot array from
 * the id table, with the root in slot 0, and the private constructor casts the slots and passes
 * them up in the parent's order. Only a dirty flag is kept, and executeBindings clears it without
 * touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class PriceChangeBindingImpl extends PriceChangeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * old_value maps to 1, new_value to 2, disclaimer to 3 and image to 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final FrameLayout rootLayout;

    /**
     * Starts as pending; the constructor resets it to 1.
     */
    private long dirtyBits = -1L;

    public PriceChangeBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus four ids.
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds)
        );
    }

    @Override
    protected void executeBindings() {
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
        // Schedules the rebind once the lock is released.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, @Nullable Object o, int i1) {
        return false;
    }

    private PriceChangeBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
                                   @Nullable Object[] bindings) {
        // The parent takes disclaimer, image, newValue, oldValue, so the slots go 3, 4, 2, 1.
        super(bindingComponent, root, 0, (TextView) bindings[3], (ImageView) bindings[4], (TextView) bindings[2], (TextView) bindings[1]
        );

        // Slot 0 is the root, which must be a FrameLayout.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Marks dirty and schedules the first binding pass.
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.old_value, 1);
        sViewsWithIds.put(R.id.new_value, 2);
        sViewsWithIds.put(R.id.disclaimer, 3);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.image, 4);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable is reported as set but ignored.
        boolean variableSet = true;
        return variableSet;
    }

}
