/*
 * Holds the description text, image and name text views of one item layout; the constructor stores
 * them once so callers can read them directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView description;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView name;

    protected ItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView description, ImageView image, TextView name) {
        // Views are stored in the order they are given, so a subclass must pass the description
        // TextView first and the name TextView last.
        super(_bindingComponent, _root, _localFieldCount);
        this.description = description;
        this.image = image;
        this.name = name;
    }
}
