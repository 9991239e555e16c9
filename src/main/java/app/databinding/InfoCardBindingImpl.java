/*
 * Binds a layout rooted in a FrameLayout to InfoCardBinding. mapBindings fills a 4-slot array from
 * the id table, and the private constructor casts the slots and passes them up. The binding then
 * tracks only a dirty flag, since it has no variables or observed fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class InfoCardBindingImpl extends InfoCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * R.id.title maps to 1, description to 2 and reward to 3; the static block fills this when the
     * class loads.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final FrameLayout rootLayout;

    /**
     * Starts with all bits set, so the binding counts as pending.
     */
    private long dirtyBits = -1L;

    public InfoCardBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus three ids.
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds)
        );
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all that binding does here.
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
        // Schedules the pass that will call executeBindings.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, @Nullable Object o, int i1) {
        return false;
    }

    private InfoCardBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
                                @Nullable Object[] bindings) {
        // The parent takes description, reward, title, so the slots are passed as 2, 3, 1.
        super(bindingComponent,
                root, 0, (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[1]
        );

        // Slot 0 is the root, which must be a FrameLayout.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);

        // Records this binding on the root view for later lookup.
        setRootTag(root);
        // Starts the binding in the dirty state and schedules the first rebind.
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.description, 2);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.reward, 3);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports success for any variable without keeping it.
        boolean variableSet = true;
        return variableSet;
    }

}
