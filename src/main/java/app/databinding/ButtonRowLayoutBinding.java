/*
 * Holds direct references to a row's button, label and divider so callers can reach them without
 * looking views up; a concrete subclass locates the three views and passes them to the
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonRowLayoutBinding extends ViewDataBinding {

    public final Button actionButton;
    public final TextView labelText;
    public final View dividerView;

    protected ButtonRowLayoutBinding(
        Object bindingComponent
        , View root_view
        , int localFieldCount
        , Button actionButton, TextView labelText, View dividerView
    ) {
        super(bindingComponent, root_view,  localFieldCount);

        this.actionButton = actionButton;
        this.labelText = labelText;
        this.dividerView = dividerView;
    }

}
