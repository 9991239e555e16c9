/*
 * Maps a seventeen-slot layout onto RadioOptionsBinding and accepts one layout variable, a
 * ShopServicesFragment. Slots 1 to 16 come from viewsWithIds and are passed to the superclass in
 * its constructor's order; slot 0, the root LinearLayout, is kept here. Three option rows each
 * occupy three consecutive slots, holding a TableRow, a RadioButton and a cost text. setVariable
 * routes the fragment variable to setFragment, and mDirtyFlags is set by invalidateAll and cleared
 * by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ShopItemBinding extends RadioOptionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    // bit mask of pending changes
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ShopItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root at 0 plus sixteen id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includedLayouts, viewsWithIds));
    }
    private ShopItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, R.id.wall_2_row, R.id.wall_2 and R.id.wall_2_cost map to 11, 12 and 13, but
        // are passed as the RadioButton 12, the TextView 13 and then the TableRow 11. The rows at
        // 8 to 10 and 14 to 16 follow the same pattern.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RadioGroup) bindings[7]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TableRow) bindings[8]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TableRow) bindings[11]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TableRow) bindings[14]
        );
        // The root has no id entry, so it is taken from slot 0 and its tag is cleared after
        // mapping.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings clears it.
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
        // No local fields are observed (the superclass got 0), so there is no change to record.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(za.co.callevik.cytetec.R.id.description, 5);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.icon, 1);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.wall_1_row, 8);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.buy, 2);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.wall_3_row, 14);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.wall_2_row, 11);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.expire, 6);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.name, 3);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.wall_3_cost, 16);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.enabled, 4);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.wall_2_cost, 13);
        // Slot 7 is the RadioGroup passed to the superclass just before the three rows.
        viewsWithIds.put(za.co.callevik.cytetec.R.id.type, 7);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.wall_1, 9);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.wall_3, 15);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.wall_2, 12);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.wall_1_cost, 10);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.fragment is accepted. The value is cast, so passing an object that is not a
        // ShopServicesFragment under that id throws a ClassCastException. Any other id returns
        // false to tell the caller the variable does not belong to this layout.
        if (za.co.callevik.cytetec.BR.fragment == variableId) {
            setFragment((za.co.callevik.cytetec.ui.shop.ShopServicesFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(za.co.callevik.cytetec.ui.shop.ShopServicesFragment Fragment) {
        // Only stores the reference. It sets no dirty bit and requests no rebind, so
        // executeBindings has nothing to react to.
        this.mFragment = Fragment;
    }

}
