package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the main layout. Besides plain views it holds the bindings of included layouts: one
 * SlotViewBinding, five IncludedRowBinding fields and one IncludedSectionBinding. Views inside
 * those layouts are reached through these objects.
 */
public abstract class MainLayoutBinding extends ViewDataBinding {

    @NonNull
    public final GridLayout gridLayout;

    @NonNull
    public final FrameLayout frameLayout1;

    @NonNull
    public final FrameLayout frameLayout2;

    @NonNull
    public final FrameLayout frameLayout3;

    /**
     * A child binding, not a view.
     */
    @NonNull
    public final SlotViewBinding slotView;

    /**
     * includedRow1 to includedRow5 share one type, so only the field names tell them apart.
     */
    @NonNull
    public final IncludedRowBinding includedRow1;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final IncludedRowBinding includedRow2;

    @NonNull
    public final ImageView imageView1;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final TextView textView4;

    /**
     * A plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View view1;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final FrameLayout frameLayout4;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView textView7;

    @NonNull
    public final IncludedRowBinding includedRow3;

    @NonNull
    public final View view2;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final TextView textView8;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LinearLayout linearLayout1;

    @NonNull
    public final LinearLayout linearLayout2;

    @NonNull
    public final TextView textView9;

    @NonNull
    public final TextView textView10;

    @NonNull
    public final LinearLayout linearLayout3;

    @NonNull
    public final TextView textView11;

    @NonNull
    public final LinearLayout linearLayout4;

    @NonNull
    public final IncludedRowBinding includedRow4;

    @NonNull
    public final TextView textView12;

    @NonNull
    public final TextView textView13;

    /**
     * A child binding for an included section, not a view.
     */
    @NonNull
    public final IncludedSectionBinding includedSection;

    @NonNull
    public final IncludedRowBinding includedRow5;

    /**
     * Thirty-five arguments in a fixed order that the subclass must follow. Many neighbours share
     * a type, so a swapped pair still compiles and binds the wrong view.
     */
    protected MainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            GridLayout gridLayout, FrameLayout frameLayout1, FrameLayout frameLayout2,
            FrameLayout frameLayout3, SlotViewBinding slotView, IncludedRowBinding includedRow1,
            TextView textView1, IncludedRowBinding includedRow2, ImageView imageView1, ImageView imageView2,
            TextView textView2, TextView textView3, TextView textView4, View view1, TextView textView5,
            FrameLayout frameLayout4, TextView textView6, TextView textView7, IncludedRowBinding includedRow3,
            View view2, ImageView imageView3, TextView textView8, ProgressBar progressBar,
            LinearLayout linearLayout1, LinearLayout linearLayout2, TextView textView9, TextView textView10,
            LinearLayout linearLayout3, TextView textView11, LinearLayout linearLayout4,
            IncludedRowBinding includedRow4, TextView textView12, TextView textView13,
            IncludedSectionBinding includedSection, IncludedRowBinding includedRow5) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridLayout = gridLayout;
        this.frameLayout1 = frameLayout1;
        this.frameLayout2 = frameLayout2;
        this.frameLayout3 = frameLayout3;
        this.slotView = slotView;
        this.includedRow1 = includedRow1;
        this.textView1 = textView1;
        this.includedRow2 = includedRow2;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.view1 = view1;
        this.textView5 = textView5;
        this.frameLayout4 = frameLayout4;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.includedRow3 = includedRow3;
        this.view2 = view2;
        this.imageView3 = imageView3;
        this.textView8 = textView8;
        this.progressBar = progressBar;
        this.linearLayout1 = linearLayout1;
        this.linearLayout2 = linearLayout2;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.linearLayout3 = linearLayout3;
        this.textView11 = textView11;
        this.linearLayout4 = linearLayout4;
        this.includedRow4 = includedRow4;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.includedSection = includedSection;
        this.includedRow5 = includedRow5;
    }
}
