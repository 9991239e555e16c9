/*
 * Exposes the views of a layout with a title area, a radio group of three options and a submit
 * button, plus a reference to a ShopServicesFragment. Each option is a group of a RadioButton, a
 * hint TextView and a TableRow, numbered 1 to 3. The constructor stores all sixteen views in the
 * order given. mFragment is not set here and stays null until a subclass assigns it through
 * setFragment.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RadioOptionsBinding extends ViewDataBinding {

    @NonNull
    public final Button submitButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconStart;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageView iconEnd;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final RadioGroup optionGroup;

    /**
     * First option's group; options 2 and 3 repeat the same button, hint and row pattern.
     */
    @NonNull
    public final RadioButton optionButton1;

    @NonNull
    public final TextView hintText1;

    @NonNull
    public final TableRow optionRow1;

    @NonNull
    public final RadioButton optionButton2;

    @NonNull
    public final TextView hintText2;

    @NonNull
    public final TableRow optionRow2;

    @NonNull
    public final RadioButton optionButton3;

    @NonNull
    public final TextView hintText3;

    @NonNull
    public final TableRow optionRow3;

    protected RadioOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button submitButton, TextView titleText, ImageView iconStart, TextView subtitleText,
            ImageView iconEnd, TextView captionText, RadioGroup optionGroup,
            RadioButton optionButton1, TextView hintText1, TableRow optionRow1,
            RadioButton optionButton2, TextView hintText2, TableRow optionRow2,
            RadioButton optionButton3, TextView hintText3, TableRow optionRow3) {
        // Keep each option's three views together and in order. The three groups have identical
        // types, so passing them in the wrong group order still compiles and puts option 2's views
        // under option 1's names.
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.titleText = titleText;
        this.iconStart = iconStart;
        this.subtitleText = subtitleText;
        this.iconEnd = iconEnd;
        this.captionText = captionText;
        this.optionGroup = optionGroup;
        this.optionButton1 = optionButton1;
        this.hintText1 = hintText1;
        this.optionRow1 = optionRow1;
        this.optionButton2 = optionButton2;
        this.hintText2 = hintText2;
        this.optionRow2 = optionRow2;
        this.optionButton3 = optionButton3;
        this.hintText3 = hintText3;
        this.optionRow3 = optionRow3;
    }

    /**
     * The fragment the layout is bound to; set through setFragment and may be null.
     */
    protected za.co.callevik.cytetec.ui.shop.ShopServicesFragment mFragment;

    /**
     * Has no body here; this class never assigns mFragment, so the concrete subclass's
     * implementation decides how the fragment is stored.
     */
    public abstract void setFragment(za.co.callevik.cytetec.ui.shop.ShopServicesFragment fragment);
}
