package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Shared view fields for the score status layouts. A subclass passes the views in the constructor
 * order; all fields are final and set once.
 */
public abstract class ScoreStatusBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout container;
    @NonNull
    public final android.widget.TextView highScore;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView name;
    @NonNull
    public final android.widget.TextView prevGame;
    @NonNull
    public final android.widget.TableRow row;
    @NonNull
    public final android.widget.TextView rank;
    @NonNull
    public final android.widget.LinearLayout statusLayout;
    @NonNull
    public final android.widget.TextView statusFace;
    @NonNull
    public final android.widget.TextView statusText;
    @NonNull
    public final android.widget.TextView total;

    /**
     * localFieldCount goes straight to ViewDataBinding and sets how many observed fields the
     * subclass may register. The view arguments are stored as given, in parameter order.
     */
    protected ScoreStatusBaseBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @Nullable android.widget.FrameLayout container
        , @Nullable android.widget.TextView highScore
        , @Nullable android.widget.ImageView icon
        , @Nullable android.widget.TextView name
        , @Nullable android.widget.TextView prevGame
        , @Nullable android.widget.TableRow row
        , @Nullable android.widget.TextView rank
        , @Nullable android.widget.LinearLayout statusLayout
        , @Nullable android.widget.TextView statusFace
        , @Nullable android.widget.TextView statusText
        , @Nullable android.widget.TextView total
    ) {
        // Must run first: the superclass sets up the binding before the fields are assigned.
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.highScore = highScore;
        this.icon = icon;
        this.name = name;
        this.prevGame = prevGame;
        this.row = row;
        this.rank = rank;
        this.statusLayout = statusLayout;
        this.statusFace = statusFace;
        this.statusText = statusText;
        this.total = total;
    }

}
