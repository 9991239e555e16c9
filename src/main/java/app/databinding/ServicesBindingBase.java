package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes only the services container. The root view is not a field here.
 */
public abstract class ServicesBindingBase extends ViewDataBinding {
    public final LinearLayout services;

    protected ServicesBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout services
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.services = services;
    }

    /**
     * The fragment the layout is bound to; set through setFragment and may be null.
     */
    protected za.co.callevik.cytetec.ui.shop.ShopServicesFragment mFragment;

    public abstract void setFragment(za.co.callevik.cytetec.ui.shop.ShopServicesFragment fragment);
}
