/*
 * Keeps the four views of a confirm dialog (no and yes image buttons, an image and a title) for
 * subclasses to fill through the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ConfirmDialogBindingBase extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView noButton;
    @NonNull
    public final android.widget.ImageView yesButton;
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final android.widget.TextView title;

    /**
     * Passes the component, root and observed-field count to ViewDataBinding first, then stores
     * the views in the order given; callers must keep that order.
     */
    protected ConfirmDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView noButton, android.widget.ImageView yesButton, android.widget.ImageView image, android.widget.TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noButton = noButton;
        this.yesButton = yesButton;
        this.image = image;
        this.title = title;
    }

}
