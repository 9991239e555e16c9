/*
 * Exposes the eleven views of one row layout as public final fields, so callers and containing
 * bindings can update them directly. A subclass such as HighScoreBinding maps the views and passes
 * them in. GameOverBinding holds several of its rows through this type, so code written against
 * these fields works with any of those rows.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ScoreStatusBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout container;
    @NonNull
    public final android.widget.TextView recordText;
    @NonNull
    public final android.widget.ImageView iconImage;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView secondaryText;
    @NonNull
    public final android.widget.TableRow secondaryLayout;
    @NonNull
    public final android.widget.TextView rankText;
    @NonNull
    public final android.widget.LinearLayout messageLayout;
    @NonNull
    public final android.widget.TextView emojiText;
    @NonNull
    public final android.widget.TextView messageText;
    @NonNull
    public final android.widget.TextView valueText;

    /**
     * Each argument is stored once and cannot be replaced later. localFieldCount is forwarded
     * unchanged and must match the subclass's onFieldChange.
     */
    protected ScoreStatusBaseBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @Nullable android.widget.FrameLayout container
        , @Nullable android.widget.TextView recordText
        , @Nullable android.widget.ImageView iconImage
        , @Nullable android.widget.TextView titleText
        , @Nullable android.widget.TextView secondaryText
        , @Nullable android.widget.TableRow secondaryLayout
        , @Nullable android.widget.TextView rankText
        , @Nullable android.widget.LinearLayout messageLayout
        , @Nullable android.widget.TextView emojiText
        , @Nullable android.widget.TextView messageText
        , @Nullable android.widget.TextView valueText
    ) {
        // In HighScoreBinding, container receives bindings[0], the root of the row layout.
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.recordText = recordText;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.secondaryText = secondaryText;
        this.secondaryLayout = secondaryLayout;
        this.rankText = rankText;
        this.messageLayout = messageLayout;
        this.emojiText = emojiText;
        this.messageText = messageText;
        this.valueText = valueText;
    }

}
