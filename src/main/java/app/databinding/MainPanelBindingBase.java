/*
 * Keeps references to twelve views of a panel layout and declares a protected fragment field along
 * with an abstract setter for it. A subclass finds the views and passes them to the protected
 * constructor, which sets up ViewDataBinding and then stores each view in a final field. How the
 * fragment is taken in is left to that subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MainPanelBindingBase extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.Button button;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.TextView subtitle;
    @NonNull
    public final android.widget.TextView label;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView value;
    @NonNull
    public final android.widget.ImageView badge;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.ImageView arrow;
    @NonNull
    public final android.widget.ImageView chevron;
    @NonNull
    public final android.widget.TextView footer;
    @NonNull
    public final android.widget.TextView hint;

    /**
     * Twelve positional view arguments, several of the same type (six text views, four image
     * views), so the order must match the parameter list exactly; a swap compiles but binds the
     * wrong view.
     */
    protected MainPanelBindingBase(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button button, android.widget.TextView title, android.widget.TextView subtitle, android.widget.TextView label, android.widget.ImageView icon, android.widget.TextView value, android.widget.ImageView badge, android.widget.LinearLayout container, android.widget.ImageView arrow, android.widget.ImageView chevron, android.widget.TextView footer, android.widget.TextView hint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.icon = icon;
        this.value = value;
        this.badge = badge;
        this.container = container;
        this.arrow = arrow;
        this.chevron = chevron;
        this.footer = footer;
        this.hint = hint;
    }

    /**
     * The fragment the layout is bound to; set through setFragment and may be null.
     */
    protected za.co.callevik.cytetec.ui.shop.ShopServicesFragment mFragment;

    /**
     * Has no body here, so every concrete subclass must provide it; because mFragment is
     * protected, that subclass can assign it.
     */
    public abstract void setFragment(za.co.callevik.cytetec.ui.shop.ShopServicesFragment fragment);
}
