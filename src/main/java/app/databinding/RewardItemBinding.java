/*
 * Holds final references to a reward item's views: TextViews for buy, counter, expire and name,
 * and a rewards LinearLayout. A subclass sets them once through the protected constructor, in the
 * order buy, counter, expire, name, rewards.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RewardItemBinding extends ViewDataBinding {

    public final TextView buy;

    public final TextView counter;

    public final TextView expire;

    public final TextView name;

    public final LinearLayout rewards;

    protected RewardItemBinding(Object bindingComponent, View root, int localFieldCount,
                                TextView buy, TextView counter, TextView expire, TextView name, LinearLayout rewards) {
        super(bindingComponent, root, localFieldCount);
        this.buy = buy;
        this.counter = counter;
        this.expire = expire;
        this.name = name;
        this.rewards = rewards;
    }

}
