/*
 * Exposes the views of a layout enclosed in a TableLayout: a toggle switch, four row layouts,
 * eleven label texts, a help button and an icon. The constructor stores all nineteen references in
 * the order given. Callers reach the views through these public final fields instead of by id.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsBinding extends ViewDataBinding {

    /**
     * A SwitchCompat extends CompoundButton, so its checked state and change listener come from
     * that class.
     */
    @NonNull
    public final SwitchCompat toggleSwitch;

    @NonNull
    public final LinearLayout rowLayout1;

    @NonNull
    public final TextView labelText1;

    @NonNull
    public final LinearLayout rowLayout2;

    @NonNull
    public final TextView labelText2;

    @NonNull
    public final TextView labelText3;

    @NonNull
    public final TextView labelText4;

    @NonNull
    public final LinearLayout rowLayout3;

    @NonNull
    public final LinearLayout rowLayout4;

    @NonNull
    public final TextView labelText5;

    @NonNull
    public final TextView labelText6;

    @NonNull
    public final TextView labelText7;

    @NonNull
    public final TextView labelText8;

    @NonNull
    public final TextView labelText9;

    @NonNull
    public final TextView labelText10;

    @NonNull
    public final TextView labelText11;

    /**
     * A FrameLayout rather than a Button, so click handling is attached to the container.
     */
    @NonNull
    public final FrameLayout helpButton;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TableLayout tableLayout;

    /**
     * The eleven labels are all TextViews and are interleaved with the row layouts: rowLayout2 is
     * followed by labelText2 to labelText4, and rowLayout3 and rowLayout4 come before labelText5.
     * Arguments must follow exactly this order, because swapped same-typed views still compile.
     */
    protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SwitchCompat toggleSwitch, LinearLayout rowLayout1, TextView labelText1,
            LinearLayout rowLayout2, TextView labelText2, TextView labelText3, TextView labelText4,
            LinearLayout rowLayout3, LinearLayout rowLayout4, TextView labelText5,
            TextView labelText6, TextView labelText7, TextView labelText8, TextView labelText9,
            TextView labelText10, TextView labelText11, FrameLayout helpButton, ImageView iconImage,
            TableLayout tableLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toggleSwitch = toggleSwitch;
        this.rowLayout1 = rowLayout1;
        this.labelText1 = labelText1;
        this.rowLayout2 = rowLayout2;
        this.labelText2 = labelText2;
        this.labelText3 = labelText3;
        this.labelText4 = labelText4;
        this.rowLayout3 = rowLayout3;
        this.rowLayout4 = rowLayout4;
        this.labelText5 = labelText5;
        this.labelText6 = labelText6;
        this.labelText7 = labelText7;
        this.labelText8 = labelText8;
        this.labelText9 = labelText9;
        this.labelText10 = labelText10;
        this.labelText11 = labelText11;
        this.helpButton = helpButton;
        this.iconImage = iconImage;
        this.tableLayout = tableLayout;
    }
}
