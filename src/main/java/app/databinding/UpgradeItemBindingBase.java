/*
 * Keeps the nine views of an upgrade item (a buy button and its section, cost, description,
 * duration and expiry texts, an enabled icon, an item icon and a name) in final fields. The
 * protected constructor sets each field once.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class UpgradeItemBindingBase extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.Button buyButton;
    @NonNull
    public final android.widget.LinearLayout buySection;
    @NonNull
    public final android.widget.TextView cost;
    @NonNull
    public final android.widget.TextView description;
    @NonNull
    public final android.widget.TextView duration;
    @NonNull
    public final android.widget.ImageView enabledIcon;
    @NonNull
    public final android.widget.TextView expire;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView name;

    /**
     * Sets up ViewDataBinding, then stores the views in parameter order. Five of them are text
     * views and two are image views, so a misplaced argument still compiles but leaves, for
     * example, cost showing in the description field.
     */
    protected UpgradeItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button buyButton, android.widget.LinearLayout buySection, android.widget.TextView cost, android.widget.TextView description, android.widget.TextView duration, android.widget.ImageView enabledIcon, android.widget.TextView expire, android.widget.ImageView icon, android.widget.TextView name) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buyButton = buyButton;
        this.buySection = buySection;
        this.cost = cost;
        this.description = description;
        this.duration = duration;
        this.enabledIcon = enabledIcon;
        this.expire = expire;
        this.icon = icon;
        this.name = name;
    }

}
