/*
 * Builds the main tabs binding: mapBindings walks the inflated hierarchy and fills a twelve-slot
 * array, placing the root LinearLayout in slot 0 and each view listed in the static table at its
 * slot. The private constructor casts those slots into the superclass's parameter order. There are
 * no bound expressions or observed fields, so the remaining methods only maintain the flag that
 * says a rebind is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class MainTabsLayoutBindingImpl extends MainTabsLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 1 to 11 follow the order in which the IDs are put here, not the order of the
     * superclass fields; slot 6 (free_section) is cast to ScrollView, so that ID must refer to a
     * ScrollView or construction fails with a cast error.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tab_eggs, 1);
        viewsWithIds.put(R.id.tab_eggs_bar, 2);
        viewsWithIds.put(R.id.tab_free, 3);
        viewsWithIds.put(R.id.tab_free_bar, 4);
        viewsWithIds.put(R.id.eggs_section, 5);
        viewsWithIds.put(R.id.free_section, 6);
        viewsWithIds.put(R.id.prizes_button, 7);
        viewsWithIds.put(R.id.share_game_box, 8);
        viewsWithIds.put(R.id.share_game, 9);
        viewsWithIds.put(R.id.share_button, 10);
        viewsWithIds.put(R.id.play_button, 11);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    public MainTabsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Twelve is the eleven table entries plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewsWithIds));
    }
    private MainTabsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, eggs_section at slot 5 is passed first as eggsSection, while play_button,
        // the last table entry at slot 11, is passed third as playButton.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ScrollView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
