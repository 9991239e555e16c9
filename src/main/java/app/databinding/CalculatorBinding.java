/*
 * Holds final references to the views of the calculator_activity layout: two EditText inputs
 * (plots and yieldInput), the res* TextViews, two ImageViews, several TextViews named as buttons
 * or labels, and the results and table containers. A subclass sets every field once through the
 * protected constructor, and no field changes after that. The two static methods inflate the
 * layout and return the binding built for it. Nothing here sets text, listeners or visibility, so
 * callers write results into the res* views and read the inputs themselves.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class CalculatorBinding extends ViewDataBinding {

    public final TextView buttonCalculate;

    public final TextView buttonManager;

    public final ImageView cropImage;

    public final ImageView fertilizerImage;

    public final TextView manager;

    public final TextView nextPlot;

    /**
     * Editable input that nothing in this class observes, so callers must read getText() at the
     * moment they need the value.
     */
    public final EditText plots;

    /**
     * First of the res* result views; the binding never writes text into any of them, so only
     * caller code decides what they show.
     */
    public final TextView resAdjustment;

    public final TextView resCashProfit;

    public final TextView resCost;

    public final TextView resGrowDuration;

    public final TextView resGrowReal;

    public final TextView resHarvestDuration;

    public final TextView resHarvestReal;

    public final TextView resIncome;

    public final TextView resProfit;

    public final TextView resSowDuration;

    public final TextView resSowReal;

    public final TextView resTotalDuration;

    public final TextView resTotalReal;

    public final TextView resYield;

    public final LinearLayout results;

    public final TableLayout table;

    public final TextView tractor;

    /**
     * Second editable input; like plots, it has no listener or two-way binding attached here.
     */
    public final EditText yieldInput;

    /**
     * Stores each view exactly as passed. Most parameters are TextViews, so two swapped arguments
     * in a subclass still compile but point fields at the wrong views.
     */
    protected CalculatorBinding(Object bindingComponent, View root, int localFieldCount,
                                TextView buttonCalculate, TextView buttonManager, ImageView cropImage,
                                ImageView fertilizerImage, TextView manager, TextView nextPlot,
                                EditText plots, TextView resAdjustment, TextView resCashProfit,
                                TextView resCost, TextView resGrowDuration, TextView resGrowReal,
                                TextView resHarvestDuration, TextView resHarvestReal, TextView resIncome,
                                TextView resProfit, TextView resSowDuration, TextView resSowReal,
                                TextView resTotalDuration, TextView resTotalReal, TextView resYield,
                                LinearLayout results, TableLayout table, TextView tractor,
                                EditText yieldInput) {
        // The base class sizes its table of observed fields from localFieldCount;
        // CalculatorBindingImpl passes 0, so nothing is observed.
        super(bindingComponent, root, localFieldCount);
        this.buttonCalculate = buttonCalculate;
        this.buttonManager = buttonManager;
        this.cropImage = cropImage;
        this.fertilizerImage = fertilizerImage;
        this.manager = manager;
        this.nextPlot = nextPlot;
        this.plots = plots;
        this.resAdjustment = resAdjustment;
        this.resCashProfit = resCashProfit;
        this.resCost = resCost;
        this.resGrowDuration = resGrowDuration;
        this.resGrowReal = resGrowReal;
        this.resHarvestDuration = resHarvestDuration;
        this.resHarvestReal = resHarvestReal;
        this.resIncome = resIncome;
        this.resProfit = resProfit;
        this.resSowDuration = resSowDuration;
        this.resSowReal = resSowReal;
        this.resTotalDuration = resTotalDuration;
        this.resTotalReal = resTotalReal;
        this.resYield = resYield;
        this.results = results;
        this.table = table;
        this.tractor = tractor;
        this.yieldInput = yieldInput;
    }

    /**
     * Passes whatever default component DataBindingUtil currently holds, which may be null, and
     * returns a root that is not attached to any parent.
     */
    @NonNull
    public static CalculatorBinding inflateDefault(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates calculator_activity with no parent and without attaching it, so the caller must add
     * getRoot() to a container or pass it to setContentView itself.
     */
    @Deprecated
    @NonNull
    public static CalculatorBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable Object component) {
        // The cast holds only if the layout's registered binding class is CalculatorBinding or a
        // subclass of it.
        return (CalculatorBinding) ViewDataBinding.inflateInternal(inflater,
                za.co.callevik.cytetec.R.layout.calculator_activity,
                null,
                false,
                component);
    }

}
