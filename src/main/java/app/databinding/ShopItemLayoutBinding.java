/*
 * Holds eight views of a shop item layout as public final fields, each set once by the
 * constructor: an action button, title, subtitle, price and count texts, an icon, a badge
 * FrameLayout and a details LinearLayout. A subclass locates the views and passes them in
 * parameter order; with four TextView parameters, swapping two still compiles but points a field
 * at the wrong text.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ShopItemLayoutBinding extends ViewDataBinding {

    public final Button actionButton;
    public final TextView titleText;
    public final FrameLayout badgeLayout;
    public final TextView subtitleText;
    public final ImageView iconImage;
    public final TextView priceText;
    public final TextView countText;
    public final LinearLayout detailsLayout;

    protected ShopItemLayoutBinding(
        Object bindingComponent
        , View root_view
        , int localFieldCount
        , Button actionButton, TextView titleText, FrameLayout badgeLayout
        , TextView subtitleText, ImageView iconImage, TextView priceText
        , TextView countText, LinearLayout detailsLayout
    ) {
        super(bindingComponent, root_view,  localFieldCount);

        this.actionButton = actionButton;
        this.titleText = titleText;
        this.badgeLayout = badgeLayout;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.priceText = priceText;
        this.countText = countText;
        this.detailsLayout = detailsLayout;
    }

}
