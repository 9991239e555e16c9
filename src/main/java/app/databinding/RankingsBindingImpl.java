/*
 * Binds the rankings screen: twenty-four weekly league cells named by two indices, a medals grid,
 * four daily positions and a tournament section with ten positions, all under a root scroll view.
 * The public constructor maps the root into 41 slots. The private one passes them to the base
 * class as typed views and then invalidates. Pending state is one flag word: invalidateAll sets
 * it, executeBindings clears it and hasPendingBindings tests it, each under this binding's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

/**
 * Binding for the rankings layout. It has no bound expressions or observed fields, so it passes a
 * local field count of 0 and onFieldChange() always returns false.
 */
public class RankingsBindingImpl extends RankingsBinding  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * A weekly league id weekly_league_r_c takes slot (c - 1) * 4 + r. For example,
     * weekly_league_3_2 is slot (2 - 1) * 4 + 3 = 7, and weekly_league_4_6 is slot 24. Slots 25 to
     * 40 follow: medals, the four daily positions, the tournament section and its ten positions.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_1_1, 1);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_2_1, 2);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_3_1, 3);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_4_1, 4);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_1_2, 5);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_2_2, 6);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_3_2, 7);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_4_2, 8);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_1_3, 9);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_2_3, 10);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_3_3, 11);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_4_3, 12);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_1_4, 13);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_2_4, 14);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_3_4, 15);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_4_4, 16);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_1_5, 17);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_2_5, 18);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_3_5, 19);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_4_5, 20);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_1_6, 21);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_2_6, 22);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_3_6, 23);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.weekly_league_4_6, 24);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.medals, 25);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.daily_pos_1, 26);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.daily_pos_2, 27);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.daily_pos_3, 28);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.daily_pos_4, 29);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tournament_section, 30);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tournament_pos_1, 31);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tournament_pos_2, 32);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tournament_pos_3, 33);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tournament_pos_4, 34);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tournament_pos_5, 35);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tournament_pos_6, 36);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tournament_pos_7, 37);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tournament_pos_8, 38);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tournament_pos_9, 39);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tournament_pos_10, 40);
    }

    /**
     * Starts with every bit set, so hasPendingBindings() reports pending work until executeBindings() has run once.
     */
    private long mDirtyFlags = -1L;

    public RankingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 41 slots: the root scroll view at 0 plus the forty ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }

    // No bound expressions in this layout: only the pending flags are cleared.
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the starting all-bits value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the single flag bit before calling requestRebind().
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // requestRebind schedules executeBindings, which sets this flag back to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private RankingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Daily positions come first from slots 26 to 29, then medals at 25 and the root at 0.
        // Tournament positions are passed as 31, 40 and then 32 to 39. That is pos_1, pos_10, then
        // pos_2 to pos_9, so pos_10 is second in its group, not last. Weekly cells are grouped by
        // their first index: slots 1, 5, 9, 13, 17 and 21 are weekly_league_1_1 to
        // weekly_league_1_6, then the same pattern for 2, 3 and 4.
        super(bindingComponent, root, 0
            , (TextView) bindings[26]
            , (TextView) bindings[27]
            , (TextView) bindings[28]
            , (TextView) bindings[29]
            , (GridLayout) bindings[25]
            , (ScrollView) bindings[0]
            , (TextView) bindings[31]
            , (TextView) bindings[40]
            , (TextView) bindings[32]
            , (TextView) bindings[33]
            , (TextView) bindings[34]
            , (TextView) bindings[35]
            , (TextView) bindings[36]
            , (TextView) bindings[37]
            , (TextView) bindings[38]
            , (TextView) bindings[39]
            , (LinearLayout) bindings[30]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[9]
            , (TextView) bindings[13]
            , (TextView) bindings[17]
            , (TextView) bindings[21]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[10]
            , (TextView) bindings[14]
            , (TextView) bindings[18]
            , (TextView) bindings[22]
            , (TextView) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[11]
            , (TextView) bindings[15]
            , (TextView) bindings[19]
            , (TextView) bindings[23]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[12]
            , (TextView) bindings[16]
            , (TextView) bindings[20]
            , (TextView) bindings[24]
            );
        // The slot 0 ScrollView is passed to super as the root, so this class declares no separate
        // root field. Its tag is cleared, and setRootTag then attaches this binding to the root.
        this.scrollView.setTag(null);
        setRootTag(root);
        // Replaces the all-bits starting value with 0x1 and requests the first rebind.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing and reports every variable id as accepted.
        boolean variableSet = true;
        return variableSet;
    }

}
