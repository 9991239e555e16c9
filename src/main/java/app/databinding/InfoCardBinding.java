/*
 * Holds final references to three TextViews, description, reward and title, which a subclass sets
 * once through the protected constructor. Because all three share a type, an argument passed in
 * the wrong order would compile and bind the wrong view.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class InfoCardBinding extends ViewDataBinding {

    public final TextView description;

    public final TextView reward;

    public final TextView title;

    protected InfoCardBinding(Object bindingComponent, View root, int localFieldCount,
                              TextView description, TextView reward, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.description = description;
        this.reward = reward;
        this.title = title;
    }

}
