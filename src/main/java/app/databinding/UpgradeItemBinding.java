/*
 * Binds an upgrade item layout with a linear layout root and nine views found by id: an icon, a
 * name, an enabled marker, a description, a buy section with its button, and cost, duration and
 * expiry texts. mapBindings fills ten slots. The private constructor passes slots 1 to 9 to
 * UpgradeItemBindingBase in its own order, keeps the root, clears its tag and schedules a rebind.
 * Nothing is bound, so executeBindings just resets the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class UpgradeItemBinding extends UpgradeItemBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids take slots 1 to 9; slot 0 is left for the root, which mapBindings places by its
        // binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.icon, 1);
        sViewsWithIds.put(R.id.name, 2);
        sViewsWithIds.put(R.id.enabled, 3);
        sViewsWithIds.put(R.id.description, 4);
        sViewsWithIds.put(R.id.buy_section, 5);
        sViewsWithIds.put(R.id.buy, 6);
        sViewsWithIds.put(R.id.cost, 7);
        sViewsWithIds.put(R.id.duration, 8);
        sViewsWithIds.put(R.id.expire, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * -1 sets every bit, so the binding reports a pending rebind until executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public UpgradeItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: index 0 for the root plus nine id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Only the flag write is under the lock; requestRebind is called after the lock is
        // released.
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    private UpgradeItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Traced through the id table: buyButton gets slot 6, buySection 5, cost 7, description 4,
        // duration 8, enabledIcon 3, expire 9, icon 1 and name 2.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag once it is held in rootLayout.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind, which has nothing to bind but
        // resets the flag.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any variable id; both arguments are unused.
        boolean variableSet = true;
        return variableSet;
    }

}
