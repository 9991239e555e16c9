/*
 * Exposes eleven views as public final fields and declares setViewModel, through which a subclass
 * receives a shop.eggs.ShopHeaderViewModel. The constructor initialises ViewDataBinding with the
 * component, the root and the observed-field count, then stores each view once. The viewModel
 * field starts null and is left for the subclass's setViewModel to fill and act on.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ShareBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView captionText;
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.widget.ImageView shareIcon;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.FrameLayout container;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.ImageView linkIcon;
    @NonNull
    public final android.widget.ImageView copyIcon;
    @NonNull
    public final android.widget.TextView linkText;
    @NonNull
    public final android.widget.ImageView badgeIcon;
    @NonNull
    public final android.widget.LinearLayout buttonRow;
    /**
     * Null until a subclass's setViewModel stores a model. It is protected, so outside code can
     * set it only through setViewModel.
     */
    @Nullable
    protected shop.eggs.ShopHeaderViewModel viewModel;

    protected ShareBaseBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @Nullable android.widget.TextView captionText
        , @Nullable android.widget.ImageView iconView
        , @Nullable android.widget.ImageView shareIcon
        , @Nullable android.view.View divider
        , @Nullable android.widget.FrameLayout container
        , @Nullable android.widget.TextView titleText
        , @Nullable android.widget.ImageView linkIcon
        , @Nullable android.widget.ImageView copyIcon
        , @Nullable android.widget.TextView linkText
        , @Nullable android.widget.ImageView badgeIcon
        , @Nullable android.widget.LinearLayout buttonRow
    ) {
        // Runs before any view is stored; the view fields are final, so each is assigned exactly
        // once.
        super(bindingComponent, root, localFieldCount);
        this.captionText = captionText;
        this.iconView = iconView;
        this.shareIcon = shareIcon;
        this.divider = divider;
        this.container = container;
        this.titleText = titleText;
        this.linkIcon = linkIcon;
        this.copyIcon = copyIcon;
        this.linkText = linkText;
        this.badgeIcon = badgeIcon;
        this.buttonRow = buttonRow;
    }
    /**
     * Abstract, so each subclass decides how a new model is stored and which of the views above it
     * refreshes.
     */
    public abstract void setViewModel(@Nullable shop.eggs.ShopHeaderViewModel viewModel);

}
