/*
 * Locates 25 views by id plus the root ScrollView and passes them to CalculatorBinding. It keeps
 * only a dirty flag, because it binds no variables and observes no fields. A static table maps
 * each view id to a slot index. The public constructor has ViewDataBinding.mapBindings fill a
 * 26-slot array from that table, and the private constructor casts each slot to its view type.
 * Binding only clears the flag, so hasPendingBindings stays true from construction until the first
 * executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class CalculatorBindingImpl extends CalculatorBinding {

    /**
     * No included layouts, so mapBindings gets no include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array. The static block fills it during class
     * initialisation, before any constructor can run. For example, R.id.button_calculate maps to
     * slot 8.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final ScrollView rootView;

    /**
     * Pending flag: -1 has all bits set and counts as pending, and the constructor's invalidateAll
     * replaces it with 1.
     */
    private long dirtyBits = -1L;

    /**
     * 26 slots: slot 0 for the root plus 25 id slots numbered 1 to 25.
     */
    public CalculatorBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds)
        );
    }

    @Override
    protected void executeBindings() {
        // Every read and write of dirtyBits takes this object's lock, so a rebind and an
        // invalidateAll never interleave on the flag.
        synchronized (this) {
            // There are no bound expressions, so binding only marks the binding clean and touches
            // no view.
            dirtyBits = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyBits != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyBits = 1L;
        }
        // Called outside the lock; it schedules a pending-bindings pass that leads back to
        // executeBindings, which clears the flag.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, @Nullable Object o, int i1) {
        // With zero local fields nothing is observed, so no field change can ever ask for a
        // rebind.
        return false;
    }

    private CalculatorBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
                                  @Nullable Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. bindings[8]
        // (R.id.button_calculate) becomes buttonCalculate and bindings[25] (R.id.button_manager)
        // becomes buttonManager. A view whose type differs from its cast fails here.
        super(bindingComponent, root, 0, (TextView) bindings[8], (TextView) bindings[25], (ImageView) bindings[3], (ImageView) bindings[4], (TextView) bindings[1], (TextView) bindings[16], (EditText) bindings[6], (TextView) bindings[11], (TextView) bindings[15], (TextView) bindings[12], (TextView) bindings[19], (TextView) bindings[20], (TextView) bindings[21], (TextView) bindings[22], (TextView) bindings[13], (TextView) bindings[14], (TextView) bindings[17], (TextView) bindings[18], (TextView) bindings[23], (TextView) bindings[24], (TextView) bindings[10], (LinearLayout) bindings[9], (TableLayout) bindings[2], (TextView) bindings[5], (EditText) bindings[7]
        );

        // Slot 0 is the layout root, and it must be a ScrollView for this cast to succeed.
        this.rootView = (ScrollView) bindings[0];
        // Clears the root's tag once the views have been located.
        this.rootView.setTag(null);

        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind.
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.manager, 1);
        sViewsWithIds.put(R.id.table, 2);
        sViewsWithIds.put(R.id.crop, 3);
        sViewsWithIds.put(R.id.fertilizer, 4);
        sViewsWithIds.put(R.id.tractor, 5);
        sViewsWithIds.put(R.id.plots, 6);
        sViewsWithIds.put(R.id.yield, 7);
        sViewsWithIds.put(R.id.button_calculate, 8);
        sViewsWithIds.put(R.id.results, 9);
        sViewsWithIds.put(R.id.res_yield, 10);
        sViewsWithIds.put(R.id.res_adjustment, 11);
        sViewsWithIds.put(R.id.res_cost, 12);
        sViewsWithIds.put(R.id.res_income, 13);
        sViewsWithIds.put(R.id.res_profit, 14);
        sViewsWithIds.put(R.id.res_cash_profit, 15);
        sViewsWithIds.put(R.id.next_plot, 16);
        sViewsWithIds.put(R.id.res_sow_duration, 17);
        sViewsWithIds.put(R.id.res_sow_real, 18);
        sViewsWithIds.put(R.id.res_grow_duration, 19);
        sViewsWithIds.put(R.id.res_grow_real, 20);
        sViewsWithIds.put(R.id.res_harvest_duration, 21);
        sViewsWithIds.put(R.id.res_harvest_real, 22);
        sViewsWithIds.put(R.id.res_total_duration, 23);
        sViewsWithIds.put(R.id.res_total_real, 24);
        sViewsWithIds.put(R.id.button_manager, 25);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id and value, stores nothing, and reports success.
        boolean variableSet = true;
        return variableSet;
    }

}
