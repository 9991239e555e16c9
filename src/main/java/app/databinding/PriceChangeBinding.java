/*
 * Holds final references to TextViews for an old value, a new value and a disclaimer, plus an
 * ImageView. A subclass assigns all four once through the protected constructor, which takes
 * disclaimer, image, newValue, oldValue in that order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PriceChangeBinding extends ViewDataBinding {

    public final TextView disclaimer;

    public final ImageView image;

    public final TextView newValue;

    public final TextView oldValue;

    protected PriceChangeBinding(Object bindingComponent, View root, int localFieldCount,
                                 TextView disclaimer, ImageView image, TextView newValue,
                                 TextView oldValue) {
        super(bindingComponent, root, localFieldCount);
        this.disclaimer = disclaimer;
        this.image = image;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

}
