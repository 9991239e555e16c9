/*
 * Keeps a container layout, an image and a name text as final fields, set once by the protected
 * constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageNameBindingBase extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final android.widget.TextView name;

    /**
     * ViewDataBinding is set up first; then the views are stored in the order container, image,
     * name.
     */
    protected ImageNameBindingBase(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout container, android.widget.ImageView image, android.widget.TextView name) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.image = image;
        this.name = name;
    }

}
