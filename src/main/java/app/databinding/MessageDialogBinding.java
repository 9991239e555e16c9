/*
 * Binds a message dialog layout: a linear layout root, an image, a message text, image views used
 * as no and yes buttons, and a text view used as a not-sure button. mapBindings fills six slots.
 * The private constructor passes slots 1 to 5 to MessageDialogBindingBase in its own order, keeps
 * the root, and schedules a rebind. No variables are bound, so executeBindings only clears the
 * dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class MessageDialogBinding extends MessageDialogBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids take slots 1 to 5; slot 0 is the root, placed by its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.image, 1);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.message, 2);
        sViewsWithIds.put(R.id.button_no, 3);
        sViewsWithIds.put(R.id.button_yes, 4);
        sViewsWithIds.put(R.id.not_sure, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * -1 keeps hasPendingBindings true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public MessageDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus five views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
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
            // Returns true whenever any bit is set; after construction the value is 1.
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


    private MessageDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Traced through the id table: noButton gets slot 3, yesButton 4, image 1, message 2 and
        // notSureButton 5, a text view rather than an image view.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag once it is held in rootLayout.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Placed last so the first rebind comes after every field is set.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ignores its arguments and reports each variable as set.
        boolean variableSet = true;
        return variableSet;
    }

}
