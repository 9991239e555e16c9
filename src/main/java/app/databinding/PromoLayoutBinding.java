/*
 * Exposes six views of the promo layout as final fields, each assigned once by the constructor:
 * the root FrameLayout, a button background and its text, a description, an icon and a title.
 * rootLayout is declared last among the fields but comes first among the constructor's view
 * parameters, so a subclass must pass the root first.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PromoLayoutBinding extends ViewDataBinding {

    public final FrameLayout buttonBackgroundLayout;
    public final TextView buttonText;
    public final TextView descriptionText;
    public final ImageView iconImage;
    public final TextView titleText;
    public final FrameLayout rootLayout;

    protected PromoLayoutBinding(
        Object bindingComponent
        , View root_view
        , int localFieldCount
        , FrameLayout rootLayout, FrameLayout buttonBackgroundLayout, TextView buttonText
        , TextView descriptionText, ImageView iconImage, TextView titleText
    ) {
        super(bindingComponent, root_view,  localFieldCount);

        this.rootLayout = rootLayout;
        this.buttonBackgroundLayout = buttonBackgroundLayout;
        this.buttonText = buttonText;
        this.descriptionText = descriptionText;
        this.iconImage = iconImage;
        this.titleText = titleText;
    }

}
