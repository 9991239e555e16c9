/*
 * Keeps five views of a message dialog: no and yes image buttons, an image, a message text and a
 * not-sure text view, each stored once by the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MessageDialogBindingBase extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView noButton;
    @NonNull
    public final android.widget.ImageView yesButton;
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final android.widget.TextView message;
    @NonNull
    public final android.widget.TextView notSureButton;

    /**
     * Sets up ViewDataBinding, then stores the views in order. Three image views and two text
     * views are passed, so swapped arguments still compile.
     */
    protected MessageDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView noButton, android.widget.ImageView yesButton, android.widget.ImageView image, android.widget.TextView message, android.widget.TextView notSureButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noButton = noButton;
        this.yesButton = yesButton;
        this.image = image;
        this.message = message;
        this.notSureButton = notSureButton;
    }

}
