/*
 * Holds fifteen view references of one layout as public final fields, so callers can reach those
 * views directly without looking them up. A subclass maps the views from an inflated layout and
 * passes them to the constructor. The constructor first hands the binding component, the root and
 * the observed-field count to ViewDataBinding, then stores each reference once. The class adds no
 * dirty tracking or rebinding of its own; that is left to the concrete subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FarmBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView farmAvatar;
    @NonNull
    public final android.widget.FrameLayout badgeFrame;
    @NonNull
    public final android.widget.ImageView badgeIcon;
    @NonNull
    public final android.widget.TextView farmerName;
    @NonNull
    public final android.widget.TextView farmLevelText;
    @NonNull
    public final android.widget.TextView farmEquityText;
    @NonNull
    public final android.widget.LinearLayout levelBar;
    @NonNull
    public final android.widget.TextView leagueRankText;
    @NonNull
    public final android.widget.TextView globalRankText;
    @NonNull
    public final android.widget.TextView noticeHeading;
    @NonNull
    public final android.widget.LinearLayout goalBox;
    @NonNull
    public final android.widget.TableLayout dataTable;
    @NonNull
    public final android.widget.TextView plotsText;
    @NonNull
    public final android.widget.TextView salesText;
    @NonNull
    public final android.widget.LinearLayout squaresBox;

    /**
     * localFieldCount goes straight to ViewDataBinding and must equal the number of local field
     * ids the subclass handles in onFieldChange. For example, GameOverBinding passes 7 for ids 0
     * to 6.
     */
    protected FarmBaseBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @Nullable android.widget.ImageView farmAvatar
        , @Nullable android.widget.FrameLayout badgeFrame
        , @Nullable android.widget.ImageView badgeIcon
        , @Nullable android.widget.TextView farmerName
        , @Nullable android.widget.TextView farmLevelText
        , @Nullable android.widget.TextView farmEquityText
        , @Nullable android.widget.LinearLayout levelBar
        , @Nullable android.widget.TextView leagueRankText
        , @Nullable android.widget.TextView globalRankText
        , @Nullable android.widget.TextView noticeHeading
        , @Nullable android.widget.LinearLayout goalBox
        , @Nullable android.widget.TableLayout dataTable
        , @Nullable android.widget.TextView plotsText
        , @Nullable android.widget.TextView salesText
        , @Nullable android.widget.LinearLayout squaresBox
    ) {
        // The superclass is set up before any reference is stored. Because the fields are final,
        // each is assigned exactly once here and cannot be replaced afterwards.
        super(bindingComponent, root, localFieldCount);
        this.farmAvatar = farmAvatar;
        this.badgeFrame = badgeFrame;
        this.badgeIcon = badgeIcon;
        this.farmerName = farmerName;
        this.farmLevelText = farmLevelText;
        this.farmEquityText = farmEquityText;
        this.levelBar = levelBar;
        this.leagueRankText = leagueRankText;
        this.globalRankText = globalRankText;
        this.noticeHeading = noticeHeading;
        this.goalBox = goalBox;
        this.dataTable = dataTable;
        this.plotsText = plotsText;
        this.salesText = salesText;
        this.squaresBox = squaresBox;
    }

}
