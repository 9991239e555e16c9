/*
 * Binds the sticker dialog layout by gathering its root LinearLayout and thirteen child views into
 * a fourteen-slot array. The views are then passed to the parent in the parent's parameter order,
 * which differs from the slot order. The layout has no variables, so the rebind cycle only sets
 * and clears one dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SendStickerDialogBindingImpl extends SendStickerDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so the ids take slots 1 to 13. Some ids differ from their field
        // names: R.id.sticker feeds stickerImage, and R.id.anon feeds anonIcon.
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.title, 1);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.company_half_price, 2);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.sticker_box, 3);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.sticker, 4);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.message, 5);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.length, 6);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.anon_box, 7);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.anon, 8);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.credits, 9);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.no_credits, 10);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.button_cancel, 11);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.button_send, 12);
        sViewsWithIds.put(za.co.callevik.cytetec.R.id.company_exclude, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout linearLayout;

    public SendStickerDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: the root plus the thirteen mapped ids. Adding a view to sViewsWithIds means
        // raising this count as well.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private SendStickerDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace: the first parent parameter is anonIcon, so it takes bindings[8], the slot that
        // R.id.anon maps to; the last parameter, title, takes bindings[1] from R.id.title. Each
        // cast must match the view's type in the layout, or construction fails with a
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.linearLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag before setRootTag stores this binding on the root.
        this.linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
