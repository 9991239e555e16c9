/*
 * Declares ten views of a trade table layout as public final fields, set once by the protected
 * constructor; ViewDataBinding's rebind cycle handles the rest. A subclass feeds the views in
 * parameter order, so that order decides which widget each field holds.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractTradeTableBinding extends ViewDataBinding {

    public final android.widget.TextView nameText;
    public final android.widget.FrameLayout cropCircleFrame;
    public final android.widget.ImageView cropImageView;
    public final android.widget.TextView quantityText;
    public final android.widget.TextView timestampText;
    public final android.widget.TextView priceText;
    public final android.widget.TextView profitText;
    public final android.widget.TextView percentageText;
    public final android.widget.TableLayout tableLayout;
    public final android.widget.TextView arrowText;

    /**
     * The FrameLayout, ImageView and TableLayout parameters are type-checked against their fields.
     * Any two of the seven TextView parameters, however, can be swapped without a compile error,
     * putting the wrong text view behind a name.
     */
    protected AbstractTradeTableBinding(
            final Object _bindingComponent,
            final View _root,
            final int _localFieldCount,
            final android.widget.TextView nameText,
            final android.widget.FrameLayout cropCircleFrame,
            final android.widget.ImageView cropImageView,
            final android.widget.TextView quantityText,
            final android.widget.TextView timestampText,
            final android.widget.TextView priceText,
            final android.widget.TextView profitText,
            final android.widget.TextView percentageText,
            final android.widget.TableLayout tableLayout,
            final android.widget.TextView arrowText

    ) {
        // ViewDataBinding is set up before any field here is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.cropCircleFrame = cropCircleFrame;
        this.cropImageView = cropImageView;
        this.quantityText = quantityText;
        this.timestampText = timestampText;
        this.priceText = priceText;
        this.profitText = profitText;
        this.percentageText = percentageText;
        this.tableLayout = tableLayout;
        this.arrowText = arrowText;
    }

}
