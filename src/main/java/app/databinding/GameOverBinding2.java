/*
 * Binds the game over screen: seventeen id-tagged views plus six included layouts, one tournament
 * stat and five stat boxes, nested in a container under a root scroll view. The public constructor
 * maps the root into 25 slots. The private one passes views and include bindings to the base class
 * and links each include as contained. Pending work is one flag word: bits 0x1 to 0x20 mark
 * changes the six includes report through onFieldChange, and 0x40 marks a full invalidate.
 * executeBindings, hasPendingBindings, invalidateAll and setLifecycleOwner each act on this
 * binding and then on all six includes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public class GameOverBinding2 extends GameOverBindingBase  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // 25 matches the slot count passed to mapBindings. setIncludes(1, ...) places the six
        // included layouts inside the view at slot 1 and puts their bindings in slots 2 to 7,
        // following the order of the three arrays. The tournament layout goes to slot 2, and the
        // stat box layout fills slots 3 through 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(1, 
            new String[] {"game_over_stat_tournament", "game_over_stat_box", "game_over_stat_box", "game_over_stat_box", "game_over_stat_box", "game_over_stat_box"},
            new int[] {2, 3, 4, 5, 6, 7},
            new int[] {za.co.callevik.cytetec.R.layout.game_over_stat_tournament, za.co.callevik.cytetec.R.layout.game_over_stat_box, za.co.callevik.cytetec.R.layout.game_over_stat_box, za.co.callevik.cytetec.R.layout.game_over_stat_box, za.co.callevik.cytetec.R.layout.game_over_stat_box, za.co.callevik.cytetec.R.layout.game_over_stat_box});
        sViewsWithIds = new SparseIntArray();
        // Slots 8 to 24 follow the include slots. Slot 0 is the scroll view and slot 1 the
        // container.
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.hs_box, 8);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.hs_equity, 9);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.hs_name, 10);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.hs_weeks, 11);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.hs_picture, 12);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.rankings, 13);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.league_icon, 14);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.league_rank, 15);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.global_rank, 16);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.plots, 17);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.sales, 18);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.tons, 19);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.influence, 20);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.dividends, 21);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.button_prizes, 22);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.button_history, 23);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.button_achievements, 24);
    }
    // views
    private final LinearLayout containerLayout;
    /**
     * The root scroll view from slot 0. The container declared above it comes from slot 1 and is
     * the parent of the six includes.
     */
    private final ScrollView scrollView;

    /**
     * All bits are set at creation, so hasPendingBindings() is true until executeBindings() runs.
     */
    private long mDirtyFlags = -1L;

    public GameOverBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    // Passes the lifecycle owner on to every included binding.
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each include gets the same owner, so all of them follow one lifecycle with the parent.
        tournamentStat.setLifecycleOwner(lifecycleOwner);
        statBoxOne.setLifecycleOwner(lifecycleOwner);
        statBoxTwo.setLifecycleOwner(lifecycleOwner);
        statBoxThree.setLifecycleOwner(lifecycleOwner);
        statBoxFour.setLifecycleOwner(lifecycleOwner);
        statBoxFive.setLifecycleOwner(lifecycleOwner);
    }

    // Clears the pending flags, then runs the included bindings.
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the includes run. A change reported while they execute
            // therefore sets a fresh bit that stays pending instead of being wiped.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(tournamentStat);
        ViewDataBinding.executeBindingsOn(statBoxOne);
        ViewDataBinding.executeBindingsOn(statBoxTwo);
        ViewDataBinding.executeBindingsOn(statBoxThree);
        ViewDataBinding.executeBindingsOn(statBoxFour);
        ViewDataBinding.executeBindingsOn(statBoxFive);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The includes are checked in a fixed order, and the method returns at the first one with
        // pending work. Only the flag check is locked; the include calls are made outside the
        // lock.
        if (tournamentStat.hasPendingBindings()) {
            return true;
        }
        if (statBoxOne.hasPendingBindings()) {
            return true;
        }
        if (statBoxTwo.hasPendingBindings()) {
            return true;
        }
        if (statBoxThree.hasPendingBindings()) {
            return true;
        }
        if (statBoxFour.hasPendingBindings()) {
            return true;
        }
        if (statBoxFive.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Replaces all flags with 0x40, dropping any pending include bits. It then passes the same
     * call to every include before calling requestRebind().
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is one bit above the six include bits 0x1 to 0x20, so it never collides
                // with a bit set by onFieldChange.
                mDirtyFlags = 0x40L;
        }
        tournamentStat.invalidateAll();
        statBoxOne.invalidateAll();
        statBoxTwo.invalidateAll();
        statBoxThree.invalidateAll();
        statBoxFour.invalidateAll();
        statBoxFive.invalidateAll();
        requestRebind();
    }

    /**
     * fieldId 0 is the library's id for a change to all of an observed object's properties. Any
     * other field id is ignored and returns false, so no rebind follows. Box two is local field 1
     * and owns bit 0x2.
     */
    private boolean onStatBoxTwoChanged(ScoreStatusBaseBinding StatBoxTwo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Box four is local field 4 and owns bit 0x10.
     */
    private boolean onStatBoxFourChanged(ScoreStatusBaseBinding StatBoxFour, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Box three is local field 2 and owns bit 0x4.
     */
    private boolean onStatBoxThreeChanged(ScoreStatusBaseBinding StatBoxThree, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Box five is local field 0 and owns bit 0x1.
     */
    private boolean onStatBoxFiveChanged(ScoreStatusBaseBinding StatBoxFive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * The tournament include is local field 5 and owns bit 0x20. It takes ScoreStatusBinding
     * rather than the base type.
     */
    private boolean onTournamentStatChanged(ScoreStatusBinding TournamentStat, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Box one is local field 3 and owns bit 0x8.
     */
    private boolean onStatBoxOneChanged(ScoreStatusBaseBinding StatBoxOne, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each include's bit is 1 shifted left by its local field id. For local field 4 this calls
        // onStatBoxFourChanged, which ORs in 0x10, that is 1 << 4. Ids outside 0 to 5 return
        // false. A true result tells the library to request a rebind.
        switch (localFieldId) {
            case 0 :
                return onStatBoxFiveChanged((ScoreStatusBaseBinding) object, fieldId);
            case 1 :
                return onStatBoxTwoChanged((ScoreStatusBaseBinding) object, fieldId);
            case 2 :
                return onStatBoxThreeChanged((ScoreStatusBaseBinding) object, fieldId);
            case 3 :
                return onStatBoxOneChanged((ScoreStatusBaseBinding) object, fieldId);
            case 4 :
                return onStatBoxFourChanged((ScoreStatusBaseBinding) object, fieldId);
            case 5 :
                return onTournamentStatChanged((ScoreStatusBinding) object, fieldId);
        }
        return false;
    }

    /**
     * 6 is the local field count and must equal the number of cases in onFieldChange(). Include slots are:
     * tournament 2, box one 3, box two 4, box three 5, box four 6, box five 7.
     */
    private GameOverBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2 to 7 hold include bindings, not views, so they are cast to binding types. The
        // tournament at slot 2 is the only ScoreStatusBinding.
        super(bindingComponent, root, 6
            , (FrameLayout) bindings[24]
            , (FrameLayout) bindings[23]
            , (FrameLayout) bindings[22]
            , (ScoreStatusBaseBinding) bindings[7]
            , (TextView) bindings[21]
            , (ScoreStatusBaseBinding) bindings[3]
            , (TextView) bindings[16]
            , (FrameLayout) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (ImageView) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[20]
            , (ScoreStatusBaseBinding) bindings[5]
            , (ImageView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[17]
            , (LinearLayout) bindings[13]
            , (ScoreStatusBaseBinding) bindings[4]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (ScoreStatusBinding) bindings[2]
            , (ScoreStatusBaseBinding) bindings[6]
            );
        // Each of the six include fields is passed to setContainedBinding exactly once. These fields are only
        // assigned by super(), so the calls must come after it.
        setContainedBinding(statBoxFive);
        setContainedBinding(statBoxOne);
        setContainedBinding(statBoxThree);
        // Slot 0 is the root scroll view. setRootTag below attaches this binding to it.
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.containerLayout = (LinearLayout) bindings[1];
        this.containerLayout.setTag(null);
        setContainedBinding(statBoxTwo);
        setContainedBinding(tournamentStat);
        setContainedBinding(statBoxFour);
        setRootTag(root);
        // Resets the all-bits starting value to 0x40, invalidates every include and requests the
        // first rebind.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing and reports every variable id as accepted.
        boolean variableSet = true;
        return variableSet;
    }

}
