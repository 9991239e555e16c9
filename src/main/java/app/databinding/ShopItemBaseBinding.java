/*
 * Holds six views of an item layout (two buttons, three texts and an image) as public final fields
 * for direct use. The constructor initialises ViewDataBinding first, then stores each reference
 * once.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ShopItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button buyButton;
    @NonNull
    public final android.widget.Button infoButton;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.widget.TextView costText;
    @NonNull
    public final android.widget.TextView descText;

    protected ShopItemBaseBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @Nullable android.widget.Button buyButton
        , @Nullable android.widget.Button infoButton
        , @Nullable android.widget.TextView nameText
        , @Nullable android.widget.ImageView iconView
        , @Nullable android.widget.TextView costText
        , @Nullable android.widget.TextView descText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.buyButton = buyButton;
        this.infoButton = infoButton;
        this.nameText = nameText;
        this.iconView = iconView;
        this.costText = costText;
        this.descText = descText;
    }

}
