/*
 * Keeps final references to a title TextView and two ImageViews, icon and badge, which a subclass
 * sets once. The constructor takes them in the order title, icon, badge, which differs from the
 * order of the field declarations.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageCardBinding extends ViewDataBinding {

    public final ImageView badge;

    public final ImageView icon;

    public final TextView title;

    protected ImageCardBinding(Object bindingComponent, View root, int localFieldCount,
                               TextView title, ImageView icon, ImageView badge) {
        super(bindingComponent, root, localFieldCount);
        this.title = title;
        this.icon = icon;
        this.badge = badge;
    }

}
