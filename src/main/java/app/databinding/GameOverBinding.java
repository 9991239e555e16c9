/*
 * Maps a 36-slot layout onto MainLayoutBinding, including seven nested bindings inflated from
 * included layouts inside slot 1, and keeps those nested bindings in step with this one. The
 * constructor links each nested binding as contained, clears the tags on the root and two layouts,
 * and then invalidates everything. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each handle this binding's own state first and then fan out over the seven
 * nested rows. mDirtyFlags gives one bit, 0x1 to 0x40, to each watched nested binding, set by
 * onFieldChange for local field ids 0 to 6, and 0x80 to a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import za.co.callevik.cytetec.R;

public class GameOverBinding extends MainLayoutBinding  {

    /**
     * Records, for slot 1, which layouts are included inside it and which slots their bindings
     * occupy in the mapped array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Covers 26 slots. Slots 0, 1 and 2 appear in neither this table nor the includes, so they are
     * located by their view tags rather than by id.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final ScrollView scrollView;
    // bit mask of pending changes
    private long mDirtyFlags = 0xffffffffffffffffL;

    public GameOverBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 36 is the array length, slots 0 to 35. For example, R.id.achievements_button maps to 35,
        // so bindings[35] is the second superclass argument, cast to FrameLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, includedLayouts, viewsWithIds));
    }
    private GameOverBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observed local fields and matches cases 0 to 6 in onFieldChange.
        // Included slots hold binding objects rather than views; for example, bindings[5] is the
        // ScoreStatusBinding for game_over_stat_tournament.
        super(bindingComponent, root, 7
            , (android.widget.GridLayout) bindings[25]
            , (android.widget.FrameLayout) bindings[35]
            , (android.widget.FrameLayout) bindings[34]
            , (android.widget.FrameLayout) bindings[33]
            , (app.databinding.AbstractScoreBinding) bindings[11]
            , (app.databinding.ScoreStatusBaseBinding) bindings[10]
            , (android.widget.TextView) bindings[32]
            , (app.databinding.ScoreStatusBaseBinding) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[21]
            , (android.widget.FrameLayout) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[31]
            , (app.databinding.ScoreStatusBaseBinding) bindings[8]
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ProgressBar) bindings[15]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[28]
            , (android.widget.LinearLayout) bindings[18]
            , (app.databinding.ScoreStatusBaseBinding) bindings[7]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (app.databinding.ScoreStatusBinding) bindings[5]
            , (app.databinding.ScoreStatusBaseBinding) bindings[9]
        );
        // Links each nested binding to this one so that its rebind requests go through this
        // binding. These calls must follow super() because the row fields are assigned there.
        this.setContainedBinding(challengesRow);
        this.setContainedBinding(tournamentRow);
        this.setContainedBinding(companiesRow);
        this.setContainedBinding(equityRow);
        // The root comes from slot 0 and is kept privately; its tag is cleared after mapping, as
        // it is for the two layouts below.
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.noGameLayout.setTag(null);
        this.statsLayout.setTag(null);
        // All seven rows must be linked before invalidateAll below, which asks each of them to
        // rebind.
        this.setContainedBinding(interestRow);
        this.setContainedBinding(tradingRow);
        this.setContainedBinding(salesRow);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is a bit of its own, above the seven per-row bits 0x1 to 0x40. Any nonzero
                // value makes hasPendingBindings return true.
                mDirtyFlags = 0x80L;
        }
        // Each nested row is invalidated as well, so its own pending state is set before this
        // binding's single rebind runs it through executeBindings.
        tradingRow.invalidateAll();
        companiesRow.invalidateAll();
        interestRow.invalidateAll();
        equityRow.invalidateAll();
        salesRow.invalidateAll();
        tournamentRow.invalidateAll();
        challengesRow.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true if any bindings have pending changes.
     */
    @Override
    public boolean hasPendingBindings() {
        // This binding's own mask is checked first; the rows are checked only if it is zero.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The first row with pending work returns true at once. The method returns false only when
        // the mask is zero and none of the seven rows has pending bindings.
        if (tradingRow.hasPendingBindings()) {
            return true;
        }
        if (companiesRow.hasPendingBindings()) {
            return true;
        }
        if (interestRow.hasPendingBindings()) {
            return true;
        }
        if (equityRow.hasPendingBindings()) {
            return true;
        }
        if (salesRow.hasPendingBindings()) {
            return true;
        }
        if (tournamentRow.hasPendingBindings()) {
            return true;
        }
        if (challengesRow.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId names which watched nested binding reported a change. Ids outside 0 to 6
        // fall through and return false, so they mark nothing dirty.
        switch (localFieldId) {
            case 0 :
                // The cast requires the object reported for id 0 to be a ScoreStatusBaseBinding;
                // any other type throws a ClassCastException.
                return onFirstStatChanged((app.databinding.ScoreStatusBaseBinding) object, fieldId);
            case 1 :
                return onSecondStatChanged((app.databinding.ScoreStatusBaseBinding) object, fieldId);
            case 2 :
                return onChallengesChanged((app.databinding.AbstractScoreBinding) object, fieldId);
            case 3 :
                return onScoreStatusChanged((app.databinding.ScoreStatusBinding) object, fieldId);
            case 4 :
                return onFifthStatChanged((app.databinding.ScoreStatusBaseBinding) object, fieldId);
            case 5 :
                return onSixthStatChanged((app.databinding.ScoreStatusBaseBinding) object, fieldId);
            case 6 :
                return onSeventhStatChanged((app.databinding.ScoreStatusBaseBinding) object, fieldId);
        }
        return false;
    }
    /**
     * All seven handlers follow one pattern. fieldId 0, the id data binding uses for a
     * whole-object change, ORs in the handler's bit and returns true; any other fieldId returns
     * false. For example, localFieldId 3 with fieldId 0 reaches onScoreStatusChanged and turns a
     * mask of 0x80 into 0x88.
     */
    private boolean onFirstStatChanged(app.databinding.ScoreStatusBaseBinding statRow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondStatChanged(app.databinding.ScoreStatusBaseBinding companiesRow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChallengesChanged(app.databinding.AbstractScoreBinding slotView1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onScoreStatusChanged(app.databinding.ScoreStatusBinding tournamentRow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onFifthStatChanged(app.databinding.ScoreStatusBaseBinding equityRow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onSixthStatChanged(app.databinding.ScoreStatusBaseBinding interestRow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onSeventhStatChanged(app.databinding.ScoreStatusBaseBinding salesRow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The same owner is passed to every nested row, so lifecycle-aware observers inside them
        // follow this binding's owner.
        super.setLifecycleOwner(lifecycleOwner);
        tradingRow.setLifecycleOwner(lifecycleOwner);
        companiesRow.setLifecycleOwner(lifecycleOwner);
        interestRow.setLifecycleOwner(lifecycleOwner);
        equityRow.setLifecycleOwner(lifecycleOwner);
        salesRow.setLifecycleOwner(lifecycleOwner);
        tournamentRow.setLifecycleOwner(lifecycleOwner);
        challengesRow.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The mask is cleared before the rows run. A change reported while they execute
            // therefore sets a fresh bit instead of being wiped out.
            mDirtyFlags = 0;
        }
        // Runs each nested row's bindings within this pass, in the same order that invalidateAll
        // and hasPendingBindings use.
        executeBindingsOn(tradingRow);
        executeBindingsOn(companiesRow);
        executeBindingsOn(interestRow);
        executeBindingsOn(equityRow);
        executeBindingsOn(salesRow);
        executeBindingsOn(tournamentRow);
        executeBindingsOn(challengesRow);
    }

    static {
        // 36 matches the slot count passed to mapBindings.
        includedLayouts = new ViewDataBinding.IncludedLayouts(36);
        // The three arrays line up by position. The first entry places game_over_stat_tournament
        // at slot 5 and the last places game_over_stat_challenges at slot 11, the slots the
        // constructor casts to ScoreStatusBinding and AbstractScoreBinding.
        includedLayouts.setIncludes(1,
            new String[] {"game_over_stat_tournament", "game_over_stat_box", "game_over_stat_box", "game_over_stat_box", "game_over_stat_box", "game_over_stat_box", "game_over_stat_challenges"},
            new int[] {5, 6, 7, 8, 9, 10, 11},
            new int[] {R.layout.game_over_stat_tournament, R.layout.game_over_stat_box, R.layout.game_over_stat_box,
                R.layout.game_over_stat_box, R.layout.game_over_stat_box, R.layout.game_over_stat_box,
                R.layout.game_over_stat_challenges});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.overall_leaderboard_button, 33);
        viewsWithIds.put(R.id.high_score_text, 27);
        viewsWithIds.put(R.id.level_text, 16);
        viewsWithIds.put(R.id.cost_text, 28);
        viewsWithIds.put(R.id.health_text, 30);
        viewsWithIds.put(R.id.well_done_text, 23);
        viewsWithIds.put(R.id.achievements_button, 35);
        viewsWithIds.put(R.id.interval_text, 32);
        viewsWithIds.put(R.id.equity_text, 17);
        viewsWithIds.put(R.id.share_challenge_button, 3);
        viewsWithIds.put(R.id.well_done_message_text, 24);
        viewsWithIds.put(R.id.achievement_grid, 25);
        viewsWithIds.put(R.id.energy_text, 29);
        viewsWithIds.put(R.id.leaderboard_button, 18);
        viewsWithIds.put(R.id.league_rank_text, 20);
        viewsWithIds.put(R.id.game_history_button, 34);
        viewsWithIds.put(R.id.alert_icon, 13);
        viewsWithIds.put(R.id.overall_rank_text, 21);
        viewsWithIds.put(R.id.level_progress, 15);
        viewsWithIds.put(R.id.avatar_image, 12);
        viewsWithIds.put(R.id.well_done_layout, 22);
        viewsWithIds.put(R.id.player_name_text, 14);
        viewsWithIds.put(R.id.league_image, 19);
        viewsWithIds.put(R.id.play_next_game_tutorial, 4);
        viewsWithIds.put(R.id.high_score_layout, 26);
        viewsWithIds.put(R.id.multiplier_text, 31);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
