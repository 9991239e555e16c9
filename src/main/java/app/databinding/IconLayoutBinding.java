/*
 * Holds two ImageView icons, a FrameLayout and a divider view as final fields, each set once from
 * constructor arguments that a subclass supplies after locating the views; the two ImageView
 * parameters share a type, so swapping them would still compile.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class IconLayoutBinding extends ViewDataBinding {

    public final ImageView leftIcon;
    public final FrameLayout iconFrame;
    public final ImageView rightIcon;
    public final View dividerView;

    protected IconLayoutBinding(
        Object bindingComponent
        , View root_view
        , int localFieldCount
        , ImageView leftIcon, FrameLayout iconFrame, ImageView rightIcon
        , View dividerView
    ) {
        super(bindingComponent, root_view,  localFieldCount);

        this.leftIcon = leftIcon;
        this.iconFrame = iconFrame;
        this.rightIcon = rightIcon;
        this.dividerView = dividerView;
    }

}
