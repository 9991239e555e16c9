/*
 * Binds a layout to ScoreStatusBinding. mapBindings fills a 6-slot array from the id table, and
 * the private constructor passes the root from slot 0 as container along with the five id slots.
 * It keeps no separate root field, because container already refers to the root. The binding has
 * no variables, so its only state is a dirty flag that executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class ScoreStatusBindingImpl extends ScoreStatusBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 5 come from these ids. Slot 0 is the root view, which also becomes the field
     * container.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * -1 counts as pending; the constructor's invalidateAll sets it to 1.
     */
    private long dirtyBits = -1L;

    public ScoreStatusBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: five ids plus the root.
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds)
        );
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Binding consists only of clearing the flag.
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
        // Schedules a rebind after the lock is released.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, @Nullable Object o, int i1) {
        // No observed fields, so nothing here ever requests a rebind.
        return false;
    }

    private ScoreStatusBindingImpl(@NonNull DataBindingComponent bindingComponent,
                                   @NonNull View root, @Nullable Object[] bindings) {
        // Slot 0 is the root FrameLayout, passed as container.
        super(bindingComponent,
                root, 0, (FrameLayout) bindings[0], (TextView) bindings[2], (LinearLayout) bindings[3], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[1]
        );

        // Clears the root's tag through container, since the two are the same view.
        this.container.setTag(null);

        // Records this binding on the root view.
        setRootTag(root);
        // Starts dirty and schedules the first binding pass.
        invalidateAll();
    }

    static {
        // Slot numbers differ from argument order: the constructor passes slots 0, 2, 3, 5, 4, 1.
        sViewsWithIds.put(R.id.primary_count_text, 1);
        sViewsWithIds.put(R.id.secondary_count_text, 2);
        sViewsWithIds.put(R.id.message_layout, 3);
        sViewsWithIds.put(R.id.message_text, 4);
        sViewsWithIds.put(R.id.emoji_text, 5);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id and value, keeps nothing, and returns true.
        boolean variableSet = true;
        return variableSet;
    }

}
