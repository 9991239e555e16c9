/*
 * Binds a layout whose root is a linear layout holding an image and a name text. mapBindings fills
 * three slots, and all three go to ImageNameBindingBase. The root is therefore held in the
 * parent's container field rather than in a field of this class. No variables are bound, so the
 * dirty flag is the binding's only state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class ImageNameBinding extends ImageNameBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The image and name ids take slots 1 and 2. The root, at slot 0, is placed by its binding
        // tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.image, 1);
        sViewsWithIds.put(R.id.name, 2);
    }

    /**
     * -1 marks the binding pending until executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public ImageNameBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root, image and name.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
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
        // Holding the lock keeps this write from interleaving with the reset in executeBindings.
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    private ImageNameBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, goes to the parent as container, so there is no separate root field
        // here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Works only because the parent constructor has already assigned container; it clears the
        // root's tag.
        this.container.setTag(null);
        setRootTag(root);
        // Schedules the first rebind once every field is set.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any variable id without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

}
