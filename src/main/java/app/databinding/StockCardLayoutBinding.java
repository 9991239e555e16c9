/*
 * Gives typed, final references to seven views of a stock card: the card and badge images, the
 * name, equity and payout texts, and the desc and payout LinearLayout boxes. The constructor
 * assigns each one once from a subclass's arguments; repeated types (two ImageViews, three
 * TextViews and two LinearLayouts) mean argument order alone links fields to views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class StockCardLayoutBinding extends ViewDataBinding {

    public final ImageView badgeImage;
    public final LinearLayout descBox;
    public final TextView equityText;
    public final ImageView cardImage;
    public final TextView nameText;
    public final TextView payoutText;
    public final LinearLayout payoutBox;

    protected StockCardLayoutBinding(
        Object bindingComponent
        , View root_view
        , int localFieldCount
        , ImageView badgeImage, LinearLayout descBox, TextView equityText
        , ImageView cardImage, TextView nameText, TextView payoutText
        , LinearLayout payoutBox
    ) {
        super(bindingComponent, root_view,  localFieldCount);

        this.badgeImage = badgeImage;
        this.descBox = descBox;
        this.equityText = equityText;
        this.cardImage = cardImage;
        this.nameText = nameText;
        this.payoutText = payoutText;
        this.payoutBox = payoutBox;
    }

}
