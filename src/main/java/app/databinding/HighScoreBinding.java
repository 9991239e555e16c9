/*
 * Maps an eleven-slot layout onto the fields of ScoreStatusBaseBinding. The root FrameLayout at
 * slot 0 is passed in as the container field rather than kept privately. The public constructor
 * fills the array through viewsWithIds, the private one passes all eleven slots to the superclass,
 * clears the root's tag and marks the binding dirty. No fields are observed, so mDirtyFlags is the
 * only state: invalidateAll sets it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class HighScoreBinding extends ScoreStatusBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    // bit mask of pending changes
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HighScoreBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root at 0 plus ten id-mapped views. For example, R.id.icon_image maps to
        // 10, and bindings[10] is passed third, as the ImageView for iconImage.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includedLayouts, viewsWithIds));
    }
    private HighScoreBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the other bindings in this package, slot 0 goes to the superclass as container,
        // which is why the tag is cleared through that field.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TableRow) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
        );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value is enough for hasPendingBindings to return true until
                // executeBindings clears it.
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
        // The 0 passed to the superclass means no local fields are observed, so there is no change
        // to record.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the mask is reset; no view is written.
            mDirtyFlags = 0;
        }
    }

    static {
        includedLayouts = null;
        // Slots 1–10 each appear once. The secondary row (a TableRow) is slot 3.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.value_text, 1);
        viewsWithIds.put(R.id.rank_text, 2);
        viewsWithIds.put(R.id.secondary_layout, 3);
        viewsWithIds.put(R.id.secondary_text, 4);
        viewsWithIds.put(R.id.record_text, 5);
        viewsWithIds.put(R.id.message_layout, 6);
        viewsWithIds.put(R.id.message_text, 7);
        viewsWithIds.put(R.id.emoji_text, 8);
        viewsWithIds.put(R.id.title_text, 9);
        viewsWithIds.put(R.id.icon_image, 10);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
