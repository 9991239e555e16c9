/*
 * Binds the crop creation layout to its views without any data. The constructor maps the view tree
 * into seven slots, hands six of them to ShopItemBaseBinding and keeps the root ScrollView itself.
 * The dirty flag only records that a first pass is pending, and executeBindings clears it without
 * touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class CropCreateBinding extends ShopItemBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 6 are looked up by these ids; slot 0 is the root and has no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.crop_image, 1);
        sViewsWithIds.put(R.id.members, 2);
        sViewsWithIds.put(R.id.credits, 3);
        sViewsWithIds.put(R.id.no_credits, 4);
        sViewsWithIds.put(R.id.button_cancel, 5);
        sViewsWithIds.put(R.id.button_create, 6);
    }

    private final ScrollView rootScroll;
    private long dirtyFlags = -1L;

    public CropCreateBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private CropCreateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: the buttons from slots 5 and 6 come first, then
        // credits (3), crop image (1), members (2) and no-credits (4).
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[5]
                , (android.widget.Button) bindings[6]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[4]
        );
        // The root ScrollView is not a base field, so it is kept here. Its tag is cleared before
        // setRootTag stores this binding on the root view.
        this.rootScroll = (android.widget.ScrollView) bindings[0];
        this.rootScroll.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value, the initial -1 included, counts as pending in hasPendingBindings
            // until executeBindings sets it to 0.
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
        // Nothing is observed, so no change can ever request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

}
