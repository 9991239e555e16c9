/*
 * Provides the market trading binding: a static table assigns nine view IDs to slots 1 to 9, and
 * mapBindings fills a ten-slot array from the inflated hierarchy with the root FrameLayout in slot
 * 0. The private constructor casts the slots into the superclass's parameter order. Nothing is
 * data-bound, so the dirty flag only tracks whether a rebind has been requested since
 * executeBindings last cleared it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class MarketTradeLayoutBindingImpl extends MarketTradeLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.auto, 1);
        // These IDs are written with the fully qualified resource class, while auto above uses the
        // imported R; both name the same class, so the lookups are identical.
        viewsWithIds.put(za.co.callevik.cytetec.R.id.none_open, 2);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.none_open_text, 3);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.help, 4);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.market_trades_list, 5);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.trading_tab, 6);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.trade_value, 7);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.auto_trade, 8);
        viewsWithIds.put(za.co.callevik.cytetec.R.id.auto_trade_disabled, 9);
    }
    // views
    private final android.widget.FrameLayout mboundView0;

    public MarketTradeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }
    private MarketTradeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument is slot 1 (auto) as autoText, followed by slots 8 and 9 for the two
        // auto-trade icons, so table order and parameter order differ throughout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            );
        // Slot 0 is the root; its tag is cleared only after mapBindings has read the hierarchy,
        // and setRootTag then attaches this binding to the root view.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
