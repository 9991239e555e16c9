/*
 * Maps a five-slot layout onto SplitLayoutBinding. The three id-mapped views go to the superclass,
 * while the root ScrollView at slot 0 and an inner LinearLayout at slot 1 are kept privately.
 * Those two views have no id entry, so their tags are cleared after mapping. mDirtyFlags is the
 * only state: invalidateAll sets it and requests a rebind, and executeBindings clears it without
 * touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class ShareBinding extends SplitLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final LinearLayout shareLayout;
    // bit mask of pending changes
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ShareBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // For example, R.id.farmer_john maps to slot 2, which the constructor passes first to the
        // superclass as a plain View. Slots 0 and 1 are not in viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
    }
    private ShareBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed fields, so onFieldChange below has nothing to handle.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
        );
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        // Slot 1 is found without an id, like the root, so its tag is cleared too.
        this.shareLayout = (LinearLayout) bindings[1];
        this.shareLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true if any bindings have pending changes.
     */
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the mask is reset; no view value is written.
            mDirtyFlags = 0;
        }
    }

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.farmer_john, 2);
        viewsWithIds.put(R.id.link, 4);
        viewsWithIds.put(R.id.share, 3);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
