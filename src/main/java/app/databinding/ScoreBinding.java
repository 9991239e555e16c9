/*
 * Maps an eight-slot view tree into the fields of AbstractScoreBinding: seven views are found by
 * id, and the root fills slot 0. After construction, invalidateAll marks one pending pass, and
 * executeBindings completes it only by clearing the flag, writing no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

/**
 * Score layout with no bound data. The root FrameLayout in slot 0 is passed to the base as
 * container rather than kept here.
 */
public class ScoreBinding extends AbstractScoreBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These ids fill slots 1 to 7; slot 0 is the root and is not listed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.primary_count_text, 1);
        sViewsWithIds.put(R.id.secondary_count_text, 2);
        sViewsWithIds.put(R.id.daily_top_layout, 3);
        sViewsWithIds.put(R.id.daily_top_text, 4);
        sViewsWithIds.put(R.id.message_layout, 5);
        sViewsWithIds.put(R.id.message_text, 6);
        sViewsWithIds.put(R.id.emoji_text, 7);
    }

    private long dirtyFlags = -1L;

    public ScoreBinding(DataBindingComponent bindingComponent, View root) {
        // 8 is the slot count: the root plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ScoreBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is not parameter order: root 0, then secondary count 2, message layout 5,
        // emoji 7, message 6, primary count 1, daily top layout 3, daily top text 4.
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[0]
                , (android.widget.TextView) bindings[2]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[1]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.TextView) bindings[4]
        );
        // container is assigned by the base constructor, so it can only be used after super
        // returns.
        this.container.setTag(null);
        // setRootTag stores this binding on the root, which is the same view as container.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit, 0x1, marks the first pass. The field starts at -1, so the binding
            // counts as pending even before this runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass; afterwards hasPendingBindings reports false.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id is reported as set, and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

}
