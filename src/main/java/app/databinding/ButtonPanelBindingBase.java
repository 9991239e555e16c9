/*
 * Keeps direct references to seven views of a panel layout (two buttons, a container row, a title,
 * an icon, a message and a footer) on top of the data binding base class. A subclass finds the
 * views and passes them to the protected constructor, which forwards the binding component, root
 * and observed-field count to ViewDataBinding and then stores each view once in a final field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonPanelBindingBase extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.Button primaryButton;
    @NonNull
    public final android.widget.Button secondaryButton;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView message;
    @NonNull
    public final android.widget.TextView footer;

    /**
     * Views are stored by position, so a caller must pass them in exactly this order; swapping the
     * title, message and footer text views still compiles but points each field at the wrong view.
     */
    protected ButtonPanelBindingBase(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button primaryButton, android.widget.Button secondaryButton, android.widget.LinearLayout container, android.widget.TextView title, android.widget.ImageView icon, android.widget.TextView message, android.widget.TextView footer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.container = container;
        this.title = title;
        this.icon = icon;
        this.message = message;
        this.footer = footer;
    }

}
