/*
 * Keeps final references to a market item's views: image and insurance ImageViews, plus TextViews
 * for current and purchase price, profit, sell, tons and value. A subclass passes all eight once
 * through the protected constructor, and the fields never change afterward.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MarketItemBinding extends ViewDataBinding {

    public final TextView currentPrice;

    public final ImageView image;

    public final ImageView insurance;

    public final TextView profit;

    public final TextView purchasePrice;

    public final TextView sell;

    public final TextView tons;

    public final TextView value;

    /**
     * Parameters follow alphabetical field order. Runs of TextViews mean a swapped argument
     * compiles silently.
     */
    protected MarketItemBinding(Object bindingComponent, View root, int localFieldCount,
                                TextView currentPrice, ImageView image, ImageView insurance,
                                TextView profit, TextView purchasePrice, TextView sell, TextView tons,
                                TextView value) {
        super(bindingComponent, root, localFieldCount);
        this.currentPrice = currentPrice;
        this.image = image;
        this.insurance = insurance;
        this.profit = profit;
        this.purchasePrice = purchasePrice;
        this.sell = sell;
        this.tons = tons;
        this.value = value;
    }

}
