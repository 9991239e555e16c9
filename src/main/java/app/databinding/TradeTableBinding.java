/*
 * Binds a trade table layout without data. It maps sixteen slots, hands fifteen of them to
 * FarmBaseBinding and keeps the root FrameLayout itself. A single pending bit is set at
 * construction and cleared by executeBindings, which writes no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class TradeTableBinding extends FarmBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These ids fill slots 1 to 15; slot 0 is the root FrameLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.name, 1);
        sViewsWithIds.put(R.id.crop_circle, 2);
        sViewsWithIds.put(R.id.crop_image, 3);
        sViewsWithIds.put(R.id.quantity, 4);
        sViewsWithIds.put(R.id.timestamp, 5);
        sViewsWithIds.put(R.id.table, 6);
        sViewsWithIds.put(R.id.price, 7);
        sViewsWithIds.put(R.id.profit, 8);
        sViewsWithIds.put(R.id.percentage, 9);
        sViewsWithIds.put(R.id.arrow, 10);
        sViewsWithIds.put(R.id.rewards, 11);
        sViewsWithIds.put(R.id.points_box, 12);
        sViewsWithIds.put(R.id.points, 13);
        sViewsWithIds.put(R.id.tokens_box, 14);
        sViewsWithIds.put(R.id.tokens, 15);
    }

    private final FrameLayout rootFrame;
    private long dirtyFlags = -1L;

    public TradeTableBinding(DataBindingComponent bindingComponent, View root) {
        // 16 slots: the root plus the fifteen ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private TradeTableBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow FarmBaseBinding's parameter order, not slot order. For example, the
        // arrow from slot 10 comes first, the crop circle from slot 2 second, and the tokens box
        // from slot 14 last; each slot from 1 to 15 is passed exactly once.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[10]
                , (android.widget.FrameLayout) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[13]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[4]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.TableLayout) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[15]
                , (android.widget.LinearLayout) bindings[14]
        );
        // Slot 0 is not a base field, so it is kept here. Its tag is cleared before setRootTag
        // stores this binding on the root.
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used; the flag stays nonzero until the first executeBindings.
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
        // The local field count passed above is 0, so nothing is observed and nothing requests a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The pass only clears the flag; no view is written.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every id as set without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

}
