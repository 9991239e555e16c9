/*
 * Binds a LinearLayout-rooted layout to RewardItemBinding. mapBindings fills a 6-slot array from
 * the id table, with the root at slot 0, and the private constructor casts each slot into the
 * parent's parameter order. With no variables, the binding's only state is a dirty flag that
 * executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class RewardItemBindingImpl extends RewardItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * name maps to 1, counter to 2, rewards to 3, expire to 4 and buy to 5; the table is filled at
     * class load.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final LinearLayout rootLayout;

    /**
     * All bits set means pending until executeBindings runs.
     */
    private long dirtyBits = -1L;

    public RewardItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus five ids.
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds)
        );
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions exist, so binding only clears the flag.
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
        // Schedules the pass that calls executeBindings.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, @Nullable Object o, int i1) {
        return false;
    }

    private RewardItemBindingImpl(@NonNull DataBindingComponent bindingComponent,
                                  @NonNull View root, @Nullable Object[] bindings) {
        // The parent takes buy, counter, expire, name, rewards, so the slots are passed as 5, 2,
        // 4, 1, 3, and slot 3 must be a LinearLayout.
        super(bindingComponent,
                root, 0, (TextView) bindings[5], (TextView) bindings[2], (TextView) bindings[4], (TextView) bindings[1], (LinearLayout) bindings[3]
        );

        // Slot 0 is the root, which must be a LinearLayout.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        // Records this binding on the root for later lookup.
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.name, 1);
        sViewsWithIds.put(R.id.counter, 2);
        sViewsWithIds.put(R.id.rewards, 3);
        sViewsWithIds.put(R.id.expire, 4);
        sViewsWithIds.put(R.id.buy, 5);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports success for any id without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

}
