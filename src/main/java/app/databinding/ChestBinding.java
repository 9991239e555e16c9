/*
 * Binds a layout with a linear layout at its root, a frame layout inside it, and four views found
 * by id that go to the parent binding. mapBindings fills a six-slot array. The private constructor
 * passes slots 2 to 5 to the parent, keeps slots 0 and 1 here, clears their tags, and schedules a
 * rebind. No variables or observable fields are bound, so the binding's only state is the dirty
 * flag, and all reads and writes of it go through the binding's own lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class ChestBinding extends IconLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The ids fill slots 2 to 5. Slots 0 and 1 are left to mapBindings, which places them by
        // binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.farmer_john, 2);
        sViewsWithIds.put(R.id.chest, 3);
        sViewsWithIds.put(R.id.crop_circle, 4);
        sViewsWithIds.put(R.id.crop_image, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.FrameLayout cropFrame;

    /**
     * -1 sets every bit, so hasPendingBindings reports true from the moment the field is set until
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public ChestBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover indexes 0 through 5, matching the highest index placed in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so running the bindings amounts to clearing the dirty flag under the
        // lock.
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
        synchronized(this) {
                // Any non-zero value works as "dirty"; 1 is enough because there is only one thing
                // to rebind.
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    private ChestBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's argument order is slot 3, 4, 5, then 2, so the view at slot 2 is passed
        // last even though its id comes first in the table.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to place this view in slot 0.
        this.rootLayout.setTag(null);
        this.cropFrame = (android.widget.FrameLayout) bindings[1];
        // Clears the tag that put the frame in slot 1; this frame is separate from the frame in
        // slot 4 handed to the parent.
        this.cropFrame.setTag(null);
        setRootTag(root);
        // Called last, after every field is set, so the first rebind sees a fully built binding.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Arguments are ignored; true is returned for any variable id.
        boolean variableSet = true;
        return variableSet;
    }

}
