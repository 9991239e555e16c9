/*
 * Keeps a text view and an items layout as final fields, set once by the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DisasterBindingBase extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView disasterText;
    @NonNull
    public final android.widget.LinearLayout itemsLayout;

    /**
     * Sets up ViewDataBinding first, then stores the text view and the layout in the order passed.
     */
    protected DisasterBindingBase(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView disasterText, android.widget.LinearLayout itemsLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.disasterText = disasterText;
        this.itemsLayout = itemsLayout;
    }

}
