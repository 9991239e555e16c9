/*
 * Drives a four-tab shop header from a ShopHeaderViewModel. Four LiveData values are observed, and
 * each change sets a bit in dirtyFlags; executeBindings then turns those bits into title, caption
 * and link text and into the highlighted tab. The three text views are also bound back, so an edit
 * in one of them is written into the matching LiveData. setViewModel, onFieldChange and
 * invalidateAll only mark bits and ask for a rebind, and the views change only when
 * executeBindings runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.TabClickListener;
import shop.eggs.ShopHeaderViewModel;
import za.co.callevik.cytetec.BR;
import za.co.callevik.cytetec.R;

public class FarmerTabsBinding extends ShareBaseBinding implements TabClickListener.TabClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 9 to 16 are found by these ids. Slots 0 to 8 are not listed here: the root, the
        // tab row, the four tab frames and the three text views from slots 2 to 4. Together they
        // make the 17 slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.farmer_john, 9);
        sViewsWithIds.put(R.id.tabs, 10);
        sViewsWithIds.put(R.id.deals, 11);
        sViewsWithIds.put(R.id.eggs, 12);
        sViewsWithIds.put(R.id.protection, 13);
        sViewsWithIds.put(R.id.services, 14);
        sViewsWithIds.put(R.id.fragment, 15);
        sViewsWithIds.put(R.id.success, 16);
    }

    private final FrameLayout rootFrame;
    private final LinearLayout tabsLayout;
    private final FrameLayout dealsTab;
    private final FrameLayout eggsTab;
    private final FrameLayout protectionTab;
    private final FrameLayout servicesTab;
    /**
     * Each tab has its own listener, created in the constructor and attached only when bit 0x20 is
     * processed.
     */
    private final View.OnClickListener servicesClickListener;
    private final View.OnClickListener eggsClickListener;
    private final View.OnClickListener protectionClickListener;
    private final View.OnClickListener dealsClickListener;
    /**
     * Bits: 0x1 selectedIndex, 0x2 coinsText, 0x4 playerTitle, 0x8 eggsText, 0x10 a new view
     * model, 0x20 full invalidation. 0x40 and 0x80 are only set on the local copy in
     * executeBindings. The initial -1 marks everything pending until invalidateAll narrows it to
     * 0x20.
     */
    private long dirtyFlags = -1L;
    /**
     * Reverse binding for linkText: each text change is copied into the model's coinsText, and
     * nothing happens when the model or that LiveData is null.
     */
    private InverseBindingListener secondTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textStringParam = TextViewBindingAdapter.getTextString(linkText);
            ShopHeaderViewModel model = viewModel;
            boolean modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {
                MutableLiveData<String> coinsTextCoinsModel = model.coinsText;
                boolean coinsTextCoinsModelJavaLangObjectNull = (coinsTextCoinsModel) != (null);
                if (coinsTextCoinsModelJavaLangObjectNull) {
                    coinsTextCoinsModel.setValue(textStringParam);
                }
            }
        }
    };
    /**
     * Same pattern for captionText, feeding eggsText.
     */
    private InverseBindingListener thirdTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textStringParam = TextViewBindingAdapter.getTextString(captionText);
            ShopHeaderViewModel model = viewModel;
            boolean modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {
                MutableLiveData<String> eggsTextCoinsModel = model.eggsText;
                boolean eggsTextCoinsModelJavaLangObjectNull = (eggsTextCoinsModel) != (null);
                if (eggsTextCoinsModelJavaLangObjectNull) {
                    eggsTextCoinsModel.setValue(textStringParam);
                }
            }
        }
    };
    /**
     * Same pattern for titleText, feeding playerTitle. The model is read when the change happens,
     * so a later setViewModel redirects edits without reattaching the listener.
     */
    private InverseBindingListener firstTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textStringParam = TextViewBindingAdapter.getTextString(titleText);
            ShopHeaderViewModel model = viewModel;
            boolean modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {
                MutableLiveData<String> playerTitleCoinsModel = model.playerTitle;
                boolean playerTitleCoinsModelJavaLangObjectNull = (playerTitleCoinsModel) != (null);
                if (playerTitleCoinsModelJavaLangObjectNull) {
                    playerTitleCoinsModel.setValue(textStringParam);
                }
            }
        }
    };

    public FarmerTabsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private FarmerTabsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 4 reserves the four LiveData registration slots, 0 to 3, that executeBindings
        // fills and onFieldChange dispatches on.
        super(bindingComponent, root, 4
                , (android.widget.TextView) bindings[2]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[12]
                , (android.view.View) bindings[9]
                , (android.widget.FrameLayout) bindings[15]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[16]
                , (android.widget.LinearLayout) bindings[10]
        );
        // titleText and captionText are assigned by the base constructor, so they can only be
        // touched after super returns.
        this.titleText.setTag(null);
        this.captionText.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.tabsLayout = (android.widget.LinearLayout) bindings[1];
        this.tabsLayout.setTag(null);
        this.dealsTab = (android.widget.FrameLayout) bindings[5];
        this.dealsTab.setTag(null);
        this.eggsTab = (android.widget.FrameLayout) bindings[6];
        this.eggsTab.setTag(null);
        this.protectionTab = (android.widget.FrameLayout) bindings[7];
        this.protectionTab.setTag(null);
        this.servicesTab = (android.widget.FrameLayout) bindings[8];
        this.servicesTab.setTag(null);
        this.linkText.setTag(null);
        setRootTag(root);
        // The ids 1 to 4 are the values _internalCallbackOnClick handles, and each equals the tab
        // index its case sets; for example, the eggs tab gets 2 and selects index 2.
        this.servicesClickListener = new TabClickListener(this, 4);
        this.eggsClickListener = new TabClickListener(this, 2);
        this.protectionClickListener = new TabClickListener(this, 3);
        this.dealsClickListener = new TabClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask tested in executeBindings contains 0x20. This one bit therefore refreshes
            // all text and tab views, and it is the only path that attaches the click and text
            // listeners.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 selectedIndex, 1
        // coinsText, 2 playerTitle, 3 eggsText. Each handler below sets the bit of its slot
        // whatever its name says, and returning true lets ViewDataBinding schedule a rebind.
        switch (localFieldId) {
            case 0: {
                return onStatusChanged((MutableLiveData<Integer>) object, fieldId);
            }
            case 1: {
                return onPriceChanged((MutableLiveData<String>) object, fieldId);
            }
            case 2: {
                return onCategoryChanged((MutableLiveData<String>) object, fieldId);
            }
            case 3: {
                return onNameChanged((MutableLiveData<String>) object, fieldId);
            }
        }
        return false;
    }

    private boolean onStatusChanged(MutableLiveData<Integer> ViewModelLive, int fieldId) {
        // fieldId 0 is the LiveData's own value change; any other id returns false and requests
        // nothing. Slot 0 sets 0x1, which mask 0x31 picks up to recompute the tab highlights.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onPriceChanged(MutableLiveData<String> ViewModelLive, int fieldId) {
        // Slot 1 (coinsText): bit 0x2 selects the linkText refresh under mask 0x32.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onCategoryChanged(MutableLiveData<String> ViewModelLive, int fieldId) {
        // Slot 2 (playerTitle): bit 0x4 selects the titleText refresh under mask 0x34.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onNameChanged(MutableLiveData<String> ViewModelLive, int fieldId) {
        // Slot 3 (eggsText): bit 0x8 selects the captionText refresh under mask 0x38.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ShopHeaderViewModel ViewModel) {
        // The field is assigned before the flag, so the next pass reads the new model. Bit 0x10
        // lies in all four data masks, so every LiveData is registered again against the new model
        // and every text and tab is redrawn.
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        // This notifies observers of the binding's viewModel property; requestRebind schedules the
        // pass instead of running it immediately.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsLocal = 0;
        // The bits are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlagsLocal = dirtyFlags;
            dirtyFlags = 0;
        }
        boolean dealsTabBooleanTrueDealsTabBooleanFalse = false;
        boolean dealsTabBooleanFalse = false;
        // The model is read once, so the whole pass works against one instance.
        ShopHeaderViewModel viewModel = this.viewModel;
        LiveData<Integer> viewModelSelectedIndex1 = null;
        LiveData<String> viewModelCoinsText = null;
        LiveData<String> viewModelPlayerTitle = null;
        LiveData<String> viewModelEggsText = null;
        String viewModelCoinsTextJavaLangObjectNullViewModelCoinsTextGet = null;
        String viewModelPlayerTitleJavaLangObjectNullViewModelPlayerTitleGet = null;
        String viewModelEggsTextJavaLangObjectNullViewModelEggsTextGet = null;
        int javaLangObjectNullInt0BooleanFalse = 0;
        boolean servicesTabBoolean = false;
        boolean dealsTabBoolean = false;
        boolean protectionTabBoolean = false;

        // 0x3f covers all six bits that can arrive here. Each block below combines one LiveData
        // bit with 0x10 and 0x20.
        if ((dirtyFlagsLocal & 0x3fL) != 0) {
            if ((dirtyFlagsLocal & 0x31L) != 0) {
                if (viewModel != null) {
                    viewModelSelectedIndex1 = viewModel.selectedIndex;
                }
                // Registering null, which happens when the model is null, drops the observer held
                // in slot 0.
                updateLiveDataRegistration(0, viewModelSelectedIndex1);
                // safeUnbox turns a null model, null LiveData or null value into 0, which matches
                // no tab, so all four tabs are drawn inactive. For example, a value of 3 makes
                // only protectionTabBoolean true.
                javaLangObjectNullInt0BooleanFalse = ViewDataBinding.safeUnbox(
                        viewModelSelectedIndex1 != null ? viewModelSelectedIndex1.getValue() : null);
                dealsTabBooleanFalse = (javaLangObjectNullInt0BooleanFalse) == (2);
                servicesTabBoolean = (javaLangObjectNullInt0BooleanFalse) == (4);
                dealsTabBoolean = (javaLangObjectNullInt0BooleanFalse) == (1);
                protectionTabBoolean = (javaLangObjectNullInt0BooleanFalse) == (3);
                // 0x80 records that the index is 2 and 0x40 that it is not; only the 0x40 case is
                // checked later for the value 100.
                if ((dirtyFlagsLocal & 0x31L) != 0) {
                    if (dealsTabBooleanFalse) {
                        dirtyFlagsLocal |= 0x80L;
                    } else {
                        dirtyFlagsLocal |= 0x40L;
                    }
                }
            }
            if ((dirtyFlagsLocal & 0x32L) != 0) {
                if (viewModel != null) {
                    viewModelCoinsText = viewModel.coinsText;
                }
                updateLiveDataRegistration(1, viewModelCoinsText);
                if (viewModelCoinsText != null) {
                    viewModelCoinsTextJavaLangObjectNullViewModelCoinsTextGet = viewModelCoinsText.getValue();
                }
            }
            if ((dirtyFlagsLocal & 0x34L) != 0) {
                if (viewModel != null) {
                    viewModelPlayerTitle = viewModel.playerTitle;
                }
                updateLiveDataRegistration(2, viewModelPlayerTitle);
                if (viewModelPlayerTitle != null) {
                    viewModelPlayerTitleJavaLangObjectNullViewModelPlayerTitleGet = viewModelPlayerTitle.getValue();
                }
            }
            if ((dirtyFlagsLocal & 0x38L) != 0) {
                if (viewModel != null) {
                    viewModelEggsText = viewModel.eggsText;
                }
                updateLiveDataRegistration(3, viewModelEggsText);
                if (viewModelEggsText != null) {
                    viewModelEggsTextJavaLangObjectNullViewModelEggsTextGet = viewModelEggsText.getValue();
                }
            }
        }
        // Examples: index 2 takes the first branch and gives true; index 100 has 0x40 set and
        // gives true; index 1 gives false.
        if ((dirtyFlagsLocal & 0x31L) != 0) {
            // the eggs tab is also active for index 100
            dealsTabBooleanTrueDealsTabBooleanFalse = dealsTabBooleanFalse
                    ? true
                    : ((dirtyFlagsLocal & 0x40L) != 0) && javaLangObjectNullInt0BooleanFalse == 100;
        }
        if ((dirtyFlagsLocal & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelPlayerTitleJavaLangObjectNullViewModelPlayerTitleGet);
        }
        if ((dirtyFlagsLocal & 0x20L) != 0) {
            // This runs once per full invalidation. The three text watchers feed the reverse
            // listeners above, and each tab frame gets its own click listener.
            TextViewBindingAdapter.setTextWatcher(this.titleText, null, null, null, firstTextListener);
            TextViewBindingAdapter.setTextWatcher(this.captionText, null, null, null, thirdTextListener);
            this.dealsTab.setOnClickListener(dealsClickListener);
            this.eggsTab.setOnClickListener(eggsClickListener);
            this.protectionTab.setOnClickListener(protectionClickListener);
            this.servicesTab.setOnClickListener(servicesClickListener);
            TextViewBindingAdapter.setTextWatcher(this.linkText, null, null, null, secondTextListener);
        }
        if ((dirtyFlagsLocal & 0x38L) != 0) {
            TextViewBindingAdapter.setText(this.captionText, viewModelEggsTextJavaLangObjectNullViewModelEggsTextGet);
        }
        if ((dirtyFlagsLocal & 0x31L) != 0) {
            // For any index at most one tab is active: 1 deals, 2 or 100 eggs, 3 protection, 4
            // services, and any other value none.
            ShopHeaderViewModel.setActiveBackground(this.dealsTab, dealsTabBoolean);
            ShopHeaderViewModel.setActiveBackground(this.eggsTab, dealsTabBooleanTrueDealsTabBooleanFalse);
            ShopHeaderViewModel.setActiveBackground(this.protectionTab, protectionTabBoolean);
            ShopHeaderViewModel.setActiveBackground(this.servicesTab, servicesTabBoolean);
        }
        if ((dirtyFlagsLocal & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.linkText, viewModelCoinsTextJavaLangObjectNullViewModelCoinsTextGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The model is read once, and without a model a click is ignored. Each case passes its
        // source id as the tab index, so id n selects tab n.
        ShopHeaderViewModel viewModel = this.viewModel;
        switch (sourceId) {
            case 1: {
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setSelectedIndex(1);
                }
                break;
            }
            case 2: {
                boolean viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {
                    viewModel.setSelectedIndex(2);
                }
                break;
            }
            case 3: {
                boolean viewModelJavaLangObjectNull2 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull2) {
                    viewModel.setSelectedIndex(3);
                }
                break;
            }
            case 4: {
                boolean viewModelJavaLangObjectNull3 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull3) {
                    viewModel.setSelectedIndex(4);
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((ShopHeaderViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
