/*
 * Holds the button text, image, name text and region text views of a region item layout, stored
 * once for direct access.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RegionItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView button;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView region;

    protected RegionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView button, ImageView image, TextView name, TextView region) {
        // Three of the four views are TextViews passed by position, so the order button, image,
        // name, region must be kept.
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.image = image;
        this.name = name;
        this.region = region;
    }
}
