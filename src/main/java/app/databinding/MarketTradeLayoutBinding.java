/*
 * Gives typed, final references to nine views of the market trading layout, among them the trade
 * list container, the empty-state layout and text, a help icon, and the auto-trade icons in
 * enabled and disabled forms. The constructor assigns each one once from the argument a subclass
 * supplies.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MarketTradeLayoutBinding extends ViewDataBinding {

    public final TextView autoText;
    public final ImageView autoTradeIcon;
    public final ImageView autoTradeDisabledIcon;
    public final ImageView helpIcon;
    public final LinearLayout marketTradesList;
    public final LinearLayout noneOpenLayout;
    public final TextView noneOpenText;
    public final TextView tradeValueText;
    public final FrameLayout tradingTab;

    /**
     * With three ImageViews, three TextViews and two LinearLayouts among the parameters, argument
     * order is the only thing linking each field to its view; a swap still compiles.
     */
    protected MarketTradeLayoutBinding(
        Object bindingComponent
        , View root_view
        , int localFieldCount
        , TextView autoText, ImageView autoTradeIcon, ImageView autoTradeDisabledIcon
        , ImageView helpIcon, LinearLayout marketTradesList, LinearLayout noneOpenLayout
        , TextView noneOpenText, TextView tradeValueText, FrameLayout tradingTab
    ) {
        super(bindingComponent, root_view,  localFieldCount);

        this.autoText = autoText;
        this.autoTradeIcon = autoTradeIcon;
        this.autoTradeDisabledIcon = autoTradeDisabledIcon;
        this.helpIcon = helpIcon;
        this.marketTradesList = marketTradesList;
        this.noneOpenLayout = noneOpenLayout;
        this.noneOpenText = noneOpenText;
        this.tradeValueText = tradeValueText;
        this.tradingTab = tradingTab;
    }

}
