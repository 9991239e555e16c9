/*
 * Builds the concrete challenge binding: mapBindings walks the inflated hierarchy once and fills
 * an eight-slot array, using the static ID table to place each view. The private constructor then
 * casts the slots to their view types and passes them to the superclass. Nothing is data-bound, so
 * the only state is a dirty flag that marks a pending rebind until executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public class ChallengeLayoutBindingImpl extends ChallengeLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.crop_image, 1);
        viewsWithIds.put(R.id.player_desc, 2);
        viewsWithIds.put(R.id.challenge, 3);
        viewsWithIds.put(R.id.created, 4);
        viewsWithIds.put(R.id.team_cancel, 5);
        viewsWithIds.put(R.id.team_good, 6);
        viewsWithIds.put(R.id.team_bad, 7);
    }
    // views
    private final android.widget.ScrollView mboundView0;

    public ChallengeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size of 8 is one slot for the root ScrollView plus the seven IDs in the table,
        // so this count must grow with the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }
    private ChallengeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the superclass parameters; for example slot 3 (challenge)
        // goes first as challengeText, and slot 7 (team_bad) goes fifth as teamBadText.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
