/*
 * Holds the seven confirm dialog views as public final fields, each set once by the constructor,
 * and passes the binding component, root and local field count on to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ConfirmDialogBindingBase2 extends ViewDataBinding {
    public final ImageView buttonCancel;
    public final ImageView buttonOk;
    public final CheckBox checkbox;
    public final LinearLayout costBox;
    public final TextView credits;
    public final ImageView image;
    public final TextView title;

    /**
     * Several parameters share a type, so swapping two ImageView arguments still compiles but
     * wires the wrong views. The subclass passes slots 6, 7, 5, 3, 4, 2 and 1 in exactly this
     * order.
     */
    protected ConfirmDialogBindingBase2(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView buttonCancel
        , ImageView buttonOk
        , CheckBox checkbox
        , LinearLayout costBox
        , TextView credits
        , ImageView image
        , TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonCancel = buttonCancel;
        this.buttonOk = buttonOk;
        this.checkbox = checkbox;
        this.costBox = costBox;
        this.credits = credits;
        this.image = image;
        this.title = title;
    }
}
