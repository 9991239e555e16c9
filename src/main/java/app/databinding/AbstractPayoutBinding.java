/*
 * Holds seven views as public final fields, and the protected constructor sets each of them once.
 * ViewDataBinding supplies the rebind cycle. A subclass decides which of its mapped view slots
 * goes into each constructor parameter, so the parameter order alone decides which widget each
 * field refers to.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractPayoutBinding extends ViewDataBinding {

    public final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView equityText;
    public final android.widget.LinearLayout membersLayout;
    public final android.widget.TextView namesText;
    public final android.widget.TextView payoutText;
    public final android.widget.LinearLayout payoutBoxLayout;
    public final android.widget.TextView positionText;

    protected AbstractPayoutBinding(
            final Object _bindingComponent,
            final View _root,
            final int _localFieldCount,
            final android.widget.LinearLayout rootLayout,
            final android.widget.TextView equityText,
            final android.widget.LinearLayout membersLayout,
            final android.widget.TextView namesText,
            final android.widget.TextView payoutText,
            final android.widget.LinearLayout payoutBoxLayout,
            final android.widget.TextView positionText

    ) {
        // The super call must come first. The local field count tells ViewDataBinding how many
        // observed objects the subclass registers; PayoutBinding passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.equityText = equityText;
        this.membersLayout = membersLayout;
        this.namesText = namesText;
        this.payoutText = payoutText;
        this.payoutBoxLayout = payoutBoxLayout;
        this.positionText = positionText;
    }

}
