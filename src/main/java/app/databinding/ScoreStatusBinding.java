/*
 * Holds final references to a status view: a container FrameLayout, primary and secondary count
 * TextViews, a messageLayout LinearLayout, and TextViews for message and emoji text. A subclass
 * sets all six once through the protected constructor. ScoreStatusBindingImpl passes the layout
 * root as container, so container and getRoot() are then the same view.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ScoreStatusBinding extends ViewDataBinding {

    public final FrameLayout container;

    public final TextView secondaryCountText;

    public final LinearLayout messageLayout;

    public final TextView emojiText;

    public final TextView messageText;

    public final TextView primaryCountText;

    /**
     * Arguments must follow this declared order, which puts secondaryCountText second and
     * primaryCountText last. Both are TextViews, so swapping them compiles but gives each name the
     * other view.
     */
    protected ScoreStatusBinding(Object bindingComponent, View root, int localFieldCount,
                                 FrameLayout container, TextView secondaryCountText,
                                 LinearLayout messageLayout, TextView emojiText,
                                 TextView messageText, TextView primaryCountText) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.secondaryCountText = secondaryCountText;
        this.messageLayout = messageLayout;
        this.emojiText = emojiText;
        this.messageText = messageText;
        this.primaryCountText = primaryCountText;
    }

}
