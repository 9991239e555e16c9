/*
 * Wraps the help layout: mapBindings fills a five-slot array, with slot 0 holding the root
 * ScrollView and slots 1 to 4 holding the sections named in the static table. The private
 * constructor reorders these slots into the superclass's parameter order. No variables are bound,
 * so invalidateAll and executeBindings only set and clear the pending-rebind flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class HelpLayoutBindingImpl extends HelpLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.help_faq, 1);
        viewsWithIds.put(R.id.help_tips, 2);
        viewsWithIds.put(R.id.help_pages, 3);
        viewsWithIds.put(R.id.help_contact, 4);
    }
    // views
    private final android.widget.ScrollView mboundView0;

    public HelpLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private HelpLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The table gives help_contact slot 4, so bindings[4] is passed first as contactLayout;
        // FAQ is slot 1, pages slot 3 and tips slot 2, which fixes the order of the remaining
        // arguments.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs after every view reference is stored, so the requested rebind starts from a
        // fully wired binding.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
