/*
 * Holds final references to a leaderboard layout's views: a box LinearLayout, four TextViews named
 * as buttons, TextViews for dates, weeks, prize value and leader name, a leaderBox FrameLayout and
 * a leaderImage ImageView. A subclass supplies all eleven once through the protected constructor.
 * Nothing here sets text or click handling, so caller code does that through these fields.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LeaderboardBinding extends ViewDataBinding {

    public final LinearLayout box;

    public final TextView buttonLeaderboard;

    public final TextView buttonPrizes;

    public final TextView buttonRules;

    public final TextView buttonSchedule;

    public final TextView dates;

    public final FrameLayout leaderBox;

    public final ImageView leaderImage;

    public final TextView leaderName;

    public final TextView prizeValue;

    public final TextView weeks;

    /**
     * Parameters follow alphabetical field order. Seven of them are TextViews, so swapped
     * arguments compile but bind the wrong views.
     */
    protected LeaderboardBinding(Object bindingComponent, View root, int localFieldCount,
                                 LinearLayout box, TextView buttonLeaderboard, TextView buttonPrizes,
                                 TextView buttonRules, TextView buttonSchedule, TextView dates,
                                 FrameLayout leaderBox, ImageView leaderImage, TextView leaderName,
                                 TextView prizeValue, TextView weeks) {
        // The base class sizes its table of observed fields from localFieldCount.
        super(bindingComponent, root, localFieldCount);
        this.box = box;
        this.buttonLeaderboard = buttonLeaderboard;
        this.buttonPrizes = buttonPrizes;
        this.buttonRules = buttonRules;
        this.buttonSchedule = buttonSchedule;
        this.dates = dates;
        this.leaderBox = leaderBox;
        this.leaderImage = leaderImage;
        this.leaderName = leaderName;
        this.prizeValue = prizeValue;
        this.weeks = weeks;
    }

}
