/*
 * Exposes eight views as public final fields, assigned once in the protected constructor, and
 * leaves rebinding to ViewDataBinding. Subclasses supply the views in parameter order.
 * ScoreBinding hands in its root frame as container, so that field can be the layout root rather
 * than a child view.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractScoreBinding extends ViewDataBinding {

    /**
     * When the object is built by ScoreBinding, this holds the root view from slot 0.
     */
    public final android.widget.FrameLayout container;
    public final android.widget.TextView secondaryCountText;
    public final android.widget.LinearLayout messageLayout;
    public final android.widget.TextView emojiText;
    public final android.widget.TextView messageText;
    public final android.widget.TextView primaryCountText;
    public final android.widget.LinearLayout dailyTopLayout;
    public final android.widget.TextView dailyTopText;

    protected AbstractScoreBinding(
            final Object _bindingComponent,
            final View _root,
            final int _localFieldCount,
            final android.widget.FrameLayout container,
            final android.widget.TextView secondaryCountText,
            final android.widget.LinearLayout messageLayout,
            final android.widget.TextView emojiText,
            final android.widget.TextView messageText,
            final android.widget.TextView primaryCountText,
            final android.widget.LinearLayout dailyTopLayout,
            final android.widget.TextView dailyTopText

    ) {
        // The fields are assigned only after super returns, so they are still null while
        // ViewDataBinding's constructor runs.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.secondaryCountText = secondaryCountText;
        this.messageLayout = messageLayout;
        this.emojiText = emojiText;
        this.messageText = messageText;
        this.primaryCountText = primaryCountText;
        this.dailyTopLayout = dailyTopLayout;
        this.dailyTopText = dailyTopText;
    }

}
