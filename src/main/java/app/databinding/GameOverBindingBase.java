/*
 * Declares the game over views and the six include bindings as public final fields. The
 * constructor fills each of them once, after passing the binding component, root and local field
 * count to ViewDataBinding. Callers read the fields directly, and the class keeps no other state.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class GameOverBindingBase extends ViewDataBinding {
    public final FrameLayout buttonAchievements;
    public final FrameLayout buttonHistory;
    public final FrameLayout buttonPrizes;
    /**
     * Include bindings sit among the views here. statBoxOne to statBoxFive are
     * ScoreStatusBaseBinding, while tournamentStat is ScoreStatusBinding.
     */
    public final ScoreStatusBaseBinding statBoxFive;
    public final TextView dividends;
    public final ScoreStatusBaseBinding statBoxOne;
    public final TextView globalRank;
    public final FrameLayout hsBox;
    public final TextView hsEquity;
    public final TextView hsName;
    public final ImageView hsPicture;
    public final TextView hsWeeks;
    public final TextView influence;
    public final ScoreStatusBaseBinding statBoxThree;
    public final ImageView leagueIcon;
    public final TextView leagueRank;
    public final TextView plots;
    public final LinearLayout rankings;
    public final ScoreStatusBaseBinding statBoxTwo;
    public final TextView sales;
    public final TextView tons;
    public final ScoreStatusBinding tournamentStat;
    public final ScoreStatusBaseBinding statBoxFour;

    /**
     * Arguments must come in exactly this order. Many share TextView, FrameLayout or
     * ScoreStatusBaseBinding, so a swapped pair still compiles but binds the wrong view. In the
     * subclass, for example, slot 21 feeds dividends and slot 16 feeds globalRank.
     */
    protected GameOverBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout buttonAchievements
        , FrameLayout buttonHistory
        , FrameLayout buttonPrizes
        , ScoreStatusBaseBinding statBoxFive
        , TextView dividends
        , ScoreStatusBaseBinding statBoxOne
        , TextView globalRank
        , FrameLayout hsBox
        , TextView hsEquity
        , TextView hsName
        , ImageView hsPicture
        , TextView hsWeeks
        , TextView influence
        , ScoreStatusBaseBinding statBoxThree
        , ImageView leagueIcon
        , TextView leagueRank
        , TextView plots
        , LinearLayout rankings
        , ScoreStatusBaseBinding statBoxTwo
        , TextView sales
        , TextView tons
        , ScoreStatusBinding tournamentStat
        , ScoreStatusBaseBinding statBoxFour
    ) {
        // The local field count is the number of observed slots, 6 in the subclass. It has to
        // reach ViewDataBinding before any field here is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonAchievements = buttonAchievements;
        this.buttonHistory = buttonHistory;
        this.buttonPrizes = buttonPrizes;
        this.statBoxFive = statBoxFive;
        this.dividends = dividends;
        this.statBoxOne = statBoxOne;
        this.globalRank = globalRank;
        this.hsBox = hsBox;
        this.hsEquity = hsEquity;
        this.hsName = hsName;
        this.hsPicture = hsPicture;
        this.hsWeeks = hsWeeks;
        this.influence = influence;
        this.statBoxThree = statBoxThree;
        this.leagueIcon = leagueIcon;
        this.leagueRank = leagueRank;
        this.plots = plots;
        this.rankings = rankings;
        this.statBoxTwo = statBoxTwo;
        this.sales = sales;
        this.tons = tons;
        this.tournamentStat = tournamentStat;
        this.statBoxFour = statBoxFour;
    }
}
