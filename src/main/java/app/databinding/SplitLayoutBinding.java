/*
 * Holds a two-pane layout's divider view and its left and right LinearLayout containers, stored
 * once for direct access.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SplitLayoutBinding extends ViewDataBinding {

    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout leftLayout;

    @NonNull
    public final LinearLayout rightLayout;

    protected SplitLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View divider, LinearLayout leftLayout, LinearLayout rightLayout) {
        // Both panes have the same type, so left must be passed before right or they are silently
        // swapped.
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }
}
