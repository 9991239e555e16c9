/*
 * Binds a reward layout that carries no data. Seven slots are mapped from the view tree: slots 1
 * to 6 go to AbstractRewardBinding, and the root ScrollView stays private here. Rebinding only
 * clears the pending flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RewardBinding extends AbstractRewardBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 6 are found by these ids; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.name, 1);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.rewards, 2);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.yes, 3);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.yes_price, 4);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.no, 5);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.no_price, 6);
    }

    private final ScrollView rootScroll;
    private long dirtyFlags = -1L;

    public RewardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private RewardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: name 1, no 5, no price 6, rewards 2, yes 3, yes
        // price 4.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.TextView) bindings[4]
        );
        // The root ScrollView is not among the base fields, so it is kept here. Its tag is cleared
        // before setRootTag stores this binding on the root.
        this.rootScroll = (android.widget.ScrollView) bindings[0];
        this.rootScroll.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used. The initial -1 and 0x1 both count as pending until
            // executeBindings sets the flag to 0.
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
        // Nothing is observed, so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The pass only resets the flag; no view is changed.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id without storing it and returns true.
        boolean variableSet = true;
        return variableSet;
    }

}
