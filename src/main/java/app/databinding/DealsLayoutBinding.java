/*
 * Gives typed access to the deals list container and the empty-state view; both are LinearLayouts,
 * so the constructor's argument order alone decides which field gets which view.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class DealsLayoutBinding extends ViewDataBinding {

    public final LinearLayout dealsList;
    public final LinearLayout emptyView;

    protected DealsLayoutBinding(
        Object bindingComponent
        , View root_view
        , int localFieldCount
        , LinearLayout dealsList, LinearLayout emptyView
    ) {
        super(bindingComponent, root_view,  localFieldCount);

        this.dealsList = dealsList;
        this.emptyView = emptyView;
    }

}
