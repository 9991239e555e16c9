/*
 * Keeps the seven views of a cost dialog (cancel and ok image buttons, a cost box, credits and
 * message text, an image and a title) in final fields set once by the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CostDialogBindingBase extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView cancelButton;
    @NonNull
    public final android.widget.ImageView okButton;
    @NonNull
    public final android.widget.LinearLayout costBox;
    @NonNull
    public final android.widget.TextView credits;
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final android.widget.TextView message;
    @NonNull
    public final android.widget.TextView title;

    /**
     * Views are stored by position after ViewDataBinding is set up. The cancel and ok buttons, and
     * the credits, message and title text views, share types, so a misordered call still compiles.
     */
    protected CostDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView cancelButton, android.widget.ImageView okButton, android.widget.LinearLayout costBox, android.widget.TextView credits, android.widget.ImageView image, android.widget.TextView message, android.widget.TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.costBox = costBox;
        this.credits = credits;
        this.image = image;
        this.message = message;
        this.title = title;
    }

}
