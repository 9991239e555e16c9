/*
 * Holds typed references to the views of one inflated layout, so a screen can fill them without
 * looking views up. The protected constructor passes the binding component, root view and local
 * field count to ViewDataBinding and stores each view in a final field. The class has no logic of
 * its own: every field is written once, in the constructor, and only read after that.
 */
package app.databinding;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of the prizes layout: the daily totals, the medal grid, the tournament sizes
 * section and the four rows of six weekly league prizes. RankingsBindingImpl passes them by
 * position, in the order of the constructor's parameters.
 */
public abstract class RankingsBinding extends ViewDataBinding {

    /**
     * The four total texts are declared in first-to-fourth order, and the constructor takes them
     * in that same order.
     */
    @NonNull
    public final TextView firstTotalText;

    @NonNull
    public final TextView secondTotalText;

    @NonNull
    public final TextView thirdTotalText;

    @NonNull
    public final TextView fourthTotalText;

    @NonNull
    public final GridLayout medalGrid;

    /**
     * The scrolling container of the layout, exposed so callers can control its scroll position.
     */
    @NonNull
    public final ScrollView scrollView;

    /**
     * The ten size texts are declared and taken in the order 1, 10, 2, 3 and on to 9. That is the
     * order their names sort as text, not numeric order.
     */
    @NonNull
    public final TextView sizeText1;

    /**
     * sizeText10 sits between sizeText1 and sizeText2, both here and in the constructor. A caller
     * that passes the views in numeric order would put the second view into sizeText10 and shift
     * every later size text by one.
     */
    @NonNull
    public final TextView sizeText10;

    @NonNull
    public final TextView sizeText2;

    @NonNull
    public final TextView sizeText3;

    @NonNull
    public final TextView sizeText4;

    @NonNull
    public final TextView sizeText5;

    @NonNull
    public final TextView sizeText6;

    @NonNull
    public final TextView sizeText7;

    @NonNull
    public final TextView sizeText8;

    @NonNull
    public final TextView sizeText9;

    /**
     * Typed as a LinearLayout, so the whole size section can be shown or hidden through this one
     * view.
     */
    @NonNull
    public final LinearLayout sizesSection;

    /**
     * The prize texts run row by row: all six of the first row, then the second, third and fourth
     * rows, 24 in all.
     */
    @NonNull
    public final TextView firstRowPrize1;

    @NonNull
    public final TextView firstRowPrize2;

    @NonNull
    public final TextView firstRowPrize3;

    @NonNull
    public final TextView firstRowPrize4;

    @NonNull
    public final TextView firstRowPrize5;

    @NonNull
    public final TextView firstRowPrize6;

    @NonNull
    public final TextView secondRowPrize1;

    @NonNull
    public final TextView secondRowPrize2;

    @NonNull
    public final TextView secondRowPrize3;

    @NonNull
    public final TextView secondRowPrize4;

    @NonNull
    public final TextView secondRowPrize5;

    @NonNull
    public final TextView secondRowPrize6;

    @NonNull
    public final TextView thirdRowPrize1;

    @NonNull
    public final TextView thirdRowPrize2;

    @NonNull
    public final TextView thirdRowPrize3;

    @NonNull
    public final TextView thirdRowPrize4;

    @NonNull
    public final TextView thirdRowPrize5;

    @NonNull
    public final TextView thirdRowPrize6;

    @NonNull
    public final TextView fourthRowPrize1;

    @NonNull
    public final TextView fourthRowPrize2;

    @NonNull
    public final TextView fourthRowPrize3;

    @NonNull
    public final TextView fourthRowPrize4;

    @NonNull
    public final TextView fourthRowPrize5;

    @NonNull
    public final TextView fourthRowPrize6;

    protected RankingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView firstTotalText
        , TextView secondTotalText
        , TextView thirdTotalText
        , TextView fourthTotalText
        , GridLayout medalGrid
        , ScrollView scrollView
        , TextView sizeText1
        , TextView sizeText10
        , TextView sizeText2
        , TextView sizeText3
        , TextView sizeText4
        , TextView sizeText5
        , TextView sizeText6
        , TextView sizeText7
        , TextView sizeText8
        , TextView sizeText9
        , LinearLayout sizesSection
        , TextView firstRowPrize1
        , TextView firstRowPrize2
        , TextView firstRowPrize3
        , TextView firstRowPrize4
        , TextView firstRowPrize5
        , TextView firstRowPrize6
        , TextView secondRowPrize1
        , TextView secondRowPrize2
        , TextView secondRowPrize3
        , TextView secondRowPrize4
        , TextView secondRowPrize5
        , TextView secondRowPrize6
        , TextView thirdRowPrize1
        , TextView thirdRowPrize2
        , TextView thirdRowPrize3
        , TextView thirdRowPrize4
        , TextView thirdRowPrize5
        , TextView thirdRowPrize6
        , TextView fourthRowPrize1
        , TextView fourthRowPrize2
        , TextView fourthRowPrize3
        , TextView fourthRowPrize4
        , TextView fourthRowPrize5
        , TextView fourthRowPrize6
    ) {
        // The component, root and local field count go to ViewDataBinding unchanged, before any
        // field is set.
        super(_bindingComponent, _root, _localFieldCount);
        // Each of the 41 views is stored in the field of the same name, one to one, which is why
        // the parameter order must match the field order.
        this.firstTotalText = firstTotalText;
        this.secondTotalText = secondTotalText;
        this.thirdTotalText = thirdTotalText;
        this.fourthTotalText = fourthTotalText;
        this.medalGrid = medalGrid;
        this.scrollView = scrollView;
        this.sizeText1 = sizeText1;
        this.sizeText10 = sizeText10;
        this.sizeText2 = sizeText2;
        this.sizeText3 = sizeText3;
        this.sizeText4 = sizeText4;
        this.sizeText5 = sizeText5;
        this.sizeText6 = sizeText6;
        this.sizeText7 = sizeText7;
        this.sizeText8 = sizeText8;
        this.sizeText9 = sizeText9;
        this.sizesSection = sizesSection;
        this.firstRowPrize1 = firstRowPrize1;
        this.firstRowPrize2 = firstRowPrize2;
        this.firstRowPrize3 = firstRowPrize3;
        this.firstRowPrize4 = firstRowPrize4;
        this.firstRowPrize5 = firstRowPrize5;
        this.firstRowPrize6 = firstRowPrize6;
        this.secondRowPrize1 = secondRowPrize1;
        this.secondRowPrize2 = secondRowPrize2;
        this.secondRowPrize3 = secondRowPrize3;
        this.secondRowPrize4 = secondRowPrize4;
        this.secondRowPrize5 = secondRowPrize5;
        this.secondRowPrize6 = secondRowPrize6;
        this.thirdRowPrize1 = thirdRowPrize1;
        this.thirdRowPrize2 = thirdRowPrize2;
        this.thirdRowPrize3 = thirdRowPrize3;
        this.thirdRowPrize4 = thirdRowPrize4;
        this.thirdRowPrize5 = thirdRowPrize5;
        this.thirdRowPrize6 = thirdRowPrize6;
        this.fourthRowPrize1 = fourthRowPrize1;
        this.fourthRowPrize2 = fourthRowPrize2;
        this.fourthRowPrize3 = fourthRowPrize3;
        this.fourthRowPrize4 = fourthRowPrize4;
        this.fourthRowPrize5 = fourthRowPrize5;
        this.fourthRowPrize6 = fourthRowPrize6;
    }
}
