/*
 * Binds a layout whose root is a ScrollView to LeaderboardBinding. The id table gives eleven ids
 * the slots 1 to 11, and mapBindings fills a 12-slot array with the root at slot 0. The private
 * constructor then reorders the slots to match the parent's parameters. The binding has no
 * variables, so rebinding only clears a dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class LeaderboardBindingImpl extends LeaderboardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table, for example R.id.box to 1 and R.id.button_schedule to 11. It is populated
     * once, at class load.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final ScrollView rootView;

    /**
     * Any nonzero value makes hasPendingBindings return true.
     */
    private long dirtyBits = -1L;

    public LeaderboardBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots: the root plus eleven ids.
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds)
        );
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound except clearing the flag.
            dirtyBits = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyBits != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyBits = 1L;
        }
        // Schedules the rebind after the lock is released.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, @Nullable Object o, int i1) {
        // No observed fields, so no field change triggers a rebind.
        return false;
    }

    private LeaderboardBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
                                   @Nullable Object[] bindings) {
        // Slot order differs from parameter order: box is slot 1, buttonLeaderboard slot 8, dates
        // slot 3 and weeks slot 2, the last argument. leaderBox (slot 5) must be a FrameLayout and
        // leaderImage (slot 7) an ImageView.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10], (TextView) bindings[11], (TextView) bindings[3], (FrameLayout) bindings[5], (ImageView) bindings[7], (TextView) bindings[6], (TextView) bindings[4], (TextView) bindings[2]
        );

        // Slot 0 is the root, which must be a ScrollView.
        this.rootView = (ScrollView) bindings[0];
        this.rootView.setTag(null);

        // Registers this binding on its root view.
        setRootTag(root);
        // Starts dirty and schedules the first rebind.
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.box, 1);
        sViewsWithIds.put(R.id.weeks, 2);
        sViewsWithIds.put(R.id.dates, 3);
        sViewsWithIds.put(R.id.prize_value, 4);
        sViewsWithIds.put(R.id.leader_box, 5);
        sViewsWithIds.put(R.id.leader_name, 6);
        sViewsWithIds.put(R.id.leader_image, 7);
        sViewsWithIds.put(R.id.button_leaderboard, 8);
        sViewsWithIds.put(R.id.button_prizes, 9);
        sViewsWithIds.put(R.id.button_rules, 10);
        sViewsWithIds.put(R.id.button_schedule, 11);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any variable, stores nothing, and returns true.
        boolean variableSet = true;
        return variableSet;
    }

}
