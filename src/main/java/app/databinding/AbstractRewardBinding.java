/*
 * Keeps six views of a reward layout as public final fields, set once by the protected
 * constructor: a name text and paired yes and no containers with their price texts. A subclass
 * such as RewardBinding chooses which mapped view goes to each parameter.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractRewardBinding extends ViewDataBinding {

    public final android.widget.TextView nameText;
    public final android.widget.LinearLayout noLayout;
    public final android.widget.TextView noPriceText;
    public final android.widget.LinearLayout rewardsLayout;
    public final android.widget.LinearLayout yesLayout;
    public final android.widget.TextView yesPriceText;

    protected AbstractRewardBinding(
            final Object _bindingComponent,
            final View _root,
            final int _localFieldCount,
            final android.widget.TextView nameText,
            final android.widget.LinearLayout noLayout,
            final android.widget.TextView noPriceText,
            final android.widget.LinearLayout rewardsLayout,
            final android.widget.LinearLayout yesLayout,
            final android.widget.TextView yesPriceText

    ) {
        // RewardBinding passes 0 as the local field count, so no observed objects are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.noLayout = noLayout;
        this.noPriceText = noPriceText;
        this.rewardsLayout = rewardsLayout;
        this.yesLayout = yesLayout;
        this.yesPriceText = yesPriceText;
    }

}
