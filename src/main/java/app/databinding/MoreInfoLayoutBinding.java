/*
 * Holds five views of the more-info layout (buy and cancel buttons, a credits TextView, an image
 * and a FrameLayout) as final fields, each set once from the constructor arguments a subclass
 * locates; the two Button parameters share a type, so their order matters.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MoreInfoLayoutBinding extends ViewDataBinding {

    public final Button buyButton;
    public final Button cancelButton;
    public final TextView creditsText;
    public final ImageView imageView;
    public final FrameLayout moreInfoLayout;

    protected MoreInfoLayoutBinding(
        Object bindingComponent
        , View root_view
        , int localFieldCount
        , Button buyButton, Button cancelButton, TextView creditsText
        , ImageView imageView, FrameLayout moreInfoLayout
    ) {
        super(bindingComponent, root_view,  localFieldCount);

        this.buyButton = buyButton;
        this.cancelButton = cancelButton;
        this.creditsText = creditsText;
        this.imageView = imageView;
        this.moreInfoLayout = moreInfoLayout;
    }

}
