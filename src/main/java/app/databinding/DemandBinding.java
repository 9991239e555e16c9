/*
 * Binds a layout whose root is a ScrollView to the nineteen view fields of SettingsBinding. The
 * public constructor asks mapBindings to fill a twenty-slot array, using viewsWithIds to place
 * each id-bearing view at a fixed slot. The private constructor passes slots 1 to 19 to the
 * superclass in that constructor's argument order and keeps slot 0, the root, for itself. The only
 * state is mDirtyFlags: invalidateAll sets it and asks for a rebind, executeBindings clears it,
 * and hasPendingBindings reports whether it is nonzero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class DemandBinding extends SettingsBinding  {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps a view id to the array slot mapBindings stores that view in; the constructor's casts
     * depend on these slot numbers.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    /**
     * Slot 0 of the mapped array, the layout root; it is kept here because the superclass has no
     * field for it.
     */
    @NonNull
    private final ScrollView scrollView;
    // bit mask of pending changes
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DemandBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the array length: slot 0 for the root plus slots 1 to 19 from viewsWithIds. For
        // example, R.id.auto_plot_switch maps to 19, so that view lands in bindings[19] and
        // becomes the first superclass argument, cast to SwitchCompat.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includedLayouts, viewsWithIds));
    }
    private DemandBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells ViewDataBinding that no observable local fields are watched, which is why
        // onFieldChange has nothing to handle. Each cast must match the view type at that slot, or
        // construction fails with a ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.SwitchCompat) bindings[19]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TableLayout) bindings[12]
        );
        // The root has no id entry in viewsWithIds, so its tag is cleared once the view has been
        // mapped.
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        // Associates this binding with the root view so the binding can later be looked up from
        // that view.
        setRootTag(root);
        // Runs last, after every field is assigned, so the first rebind sees a fully built
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting mask with a single bit. Any nonzero value makes
                // hasPendingBindings return true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true if any bindings have pending changes.
     */
    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock as the writers in invalidateAll and executeBindings, so the check
        // never reads a half-updated mask.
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
            // Clearing the mask is the whole binding pass here; no view values are written.
            mDirtyFlags = 0;
        }
    }

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.button_demand, 8);
        viewsWithIds.put(R.id.plots_qualifying, 13);
        viewsWithIds.put(R.id.ready2, 14);
        viewsWithIds.put(R.id.next_demand, 6);
        viewsWithIds.put(R.id.desc_next, 5);
        viewsWithIds.put(R.id.button_harvest_text, 16);
        viewsWithIds.put(R.id.auto_plot_switch, 19);
        viewsWithIds.put(R.id.credits_box, 10);
        viewsWithIds.put(R.id.credits_box_2, 17);
        viewsWithIds.put(R.id.ready, 7);
        viewsWithIds.put(R.id.desc_head, 1);
        viewsWithIds.put(R.id.table, 12);
        viewsWithIds.put(R.id.button_demand_text, 9);
        viewsWithIds.put(R.id.credits_2, 18);
        viewsWithIds.put(R.id.credits, 11);
        viewsWithIds.put(R.id.selected_image, 4);
        viewsWithIds.put(R.id.selected_button, 3);
        viewsWithIds.put(R.id.button_harvest, 15);
        viewsWithIds.put(R.id.desc_desc, 2);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
