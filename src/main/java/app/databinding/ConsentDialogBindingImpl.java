/*
 * Fills the consent dialog binding by collecting the inflated view tree into a fixed array and
 * handing the views to the abstract parent in the parent's parameter order. The layout has no
 * variables or observed fields, so the rebind cycle handles a single dirty bit. invalidateAll sets
 * the bit and schedules a rebind, hasPendingBindings reports it, and executeBindings clears it
 * without writing to any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class ConsentDialogBindingImpl extends ConsentDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
        // ids use slots 1 to 7; for example R.id.button_allow maps to 6, so bindings[6] becomes
        // the buttonAllow argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.desc, 1);
        sViewsWithIds.put(R.id.consent_1, 2);
        sViewsWithIds.put(R.id.consent_2, 3);
        sViewsWithIds.put(R.id.consent_3, 4);
        sViewsWithIds.put(R.id.consent_4, 5);
        sViewsWithIds.put(R.id.button_allow, 6);
        sViewsWithIds.put(R.id.button_deny, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollView;

    public ConsentDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 is the array size: one root slot plus the seven mapped ids, so a new entry in
        // sViewsWithIds also needs this count raised.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ConsentDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.scrollView = (android.widget.ScrollView) bindings[0];
        // Clears the root's layout tag, and setRootTag then stores this binding on the root so it
        // can be recovered from that view later.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so the rebind request does not run while this
        // binding's monitor is held.
        requestRebind();
    }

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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
