/*
 * Binds a pack item layout with a linear layout root and eight views found by id, among them a buy
 * button, an icon, a name, egg counts, a special box and a free frame with a percentage.
 * mapBindings fills nine slots. The private constructor hands slots 1 to 8 to the parent binding
 * in its own order, keeps the root, and schedules a rebind. No variables or observable fields
 * exist, so the dirty flag is the only state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class PackItemBinding extends ShopItemLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids take slots 1 to 8 in the order listed. The root, at slot 0, comes from its binding
        // tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.icon, 1);
        sViewsWithIds.put(R.id.name, 2);
        sViewsWithIds.put(R.id.eggs, 3);
        sViewsWithIds.put(R.id.special_box, 4);
        sViewsWithIds.put(R.id.silver_eggs, 5);
        sViewsWithIds.put(R.id.buy, 6);
        sViewsWithIds.put(R.id.free, 7);
        sViewsWithIds.put(R.id.free_percentage, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout packLayout;

    /**
     * -1 means pending from the start; the constructor then sets 1, and executeBindings sets 0.
     */
    private long mDirtyFlags = -1L;

    public PackItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus eight views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // The read is made under the same lock that guards each write to the flag.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    private PackItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parent order traced through the id table: buy (6), eggs (3), free (7), free percentage
        // (8), icon (1), name (2), silver eggs (5), special box (4).
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.packLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to place the root in slot 0.
        this.packLayout.setTag(null);
        setRootTag(root);
        // Runs after every field is assigned and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

}
