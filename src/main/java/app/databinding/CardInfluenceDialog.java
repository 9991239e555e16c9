/*
 * Binds a dialog layout made of a scroll view holding a linear layout, plus three views found by
 * id that are handed to the parent binding. The public constructor collects five views with
 * mapBindings. The private constructor passes slots 2 to 4 to the parent, keeps slots 0 and 1
 * itself, and marks the binding dirty. No variables or observable fields are bound, so a rebind
 * pass only clears mDirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class CardInfluenceDialog extends ButtonRowLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each id to its slot in the array mapBindings returns; slots 0 and 1 are absent
        // because mapBindings fills them from the views' binding tags instead of their ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.farmer_john, 2);
        sViewsWithIds.put(R.id.credits, 3);
        sViewsWithIds.put(R.id.button_get, 4);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollView;
    @NonNull
    private final android.widget.LinearLayout contentLayout;

    /**
     * Starts at -1 (all bits set), so the binding counts as pending even before the constructor's
     * invalidateAll sets it to 1; executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public CardInfluenceDialog(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five is the size of the bindings array, one more than the highest slot, 4, in the id
        // table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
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
            // Any non-zero value means a rebind is due. Right after construction the flag is 1, so
            // this returns true; after executeBindings it is 0, so it returns false.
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
        // Scheduled after the lock is released, so the lock covers only the flag write.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    private CardInfluenceDialog(@Nullable androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent gets zero observed fields and the views in its own parameter order: slot 4,
        // then 3, then 2, which is not the order of the id table.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[2]
            );
        this.scrollView = (android.widget.ScrollView) bindings[0];
        // Clears the tag that let mapBindings locate this view, once the view is held in a field.
        this.scrollView.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        // Stores this binding on the root view so it can be fetched from that view later.
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind, which with nothing bound only
        // resets the flag.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Both arguments are ignored, and every variable id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

}
