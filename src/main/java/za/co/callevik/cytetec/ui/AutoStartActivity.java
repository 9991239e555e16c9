/*
 * Lets the player configure an auto start and submit it for a credit cost: one crop, one
 * fertilizer and three upgrades, held as ids in selectedIds. onCreate requests any saved
 * configuration. Its reply sets activated and selectedIds and calls refreshViews, which builds
 * each slot's picker from locally stored crops, fertilizers and upgrades. When fewer than three
 * entries of a kind are stored, refreshViews requests that data first, and the reply calls
 * refreshViews again. Tapping a slot opens a dialog whose rows write into selectedIds, and the
 * apply button validates the array before sending it; every server reply passes through
 * onEventMainThread and dismisses the shared progress dialog.
 */
package za.co.callevik.cytetec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import events.ResponseEvent;
import events.RaffleRefreshEvent;

import app.api.ActivateAutoStartRequest;
import app.api.GetAutoStartRequest;
import app.api.GetAutoStartResponse;
import app.api.GetCropInfoRequest;
import app.api.GetFertilizersRequest;
import app.api.GetFarmUpgradesRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.farm.model.ConfigValue;
import app.farm.model.Fertilizer;
import app.farm.model.Upgrade;

import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import app.cytetec.CropManager;
import app.cytetec.CropPlot;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

public class AutoStartActivity extends BaseEventActivity {
    /**
     * Slot 0 is the crop, slot 1 the fertilizer and slots 2 to 4 the three upgrades. All start at
     * 0, which passes the fertilizer check but fails the crop and upgrade checks. Each of those
     * slots must therefore be picked, or loaded from a saved config, before submitting.
     */
    private int[] selectedIds = new int[5];
    /**
     * True once a saved config was loaded or one was activated here. It restores the saved icons,
     * hides the cost panel and relabels the apply button as update.
     */
    private boolean activated;

    private View cropBox;
    private View fertilizerBox;
    private View upgradeBox1, upgradeBox2, upgradeBox3;

    private ImageView cropImage;
    private ImageView fertilizerImage;
    private ImageView upgradeImage1, upgradeImage2, upgradeImage3;

    private View applyButton;
    private View activatedView;
    private ProgressDialogHelper loader;

    /**
     * The checks run in order and only the first failure is shown: credits against the configured
     * minimum, crop id 1 to 9, fertilizer id not negative, then each upgrade id 1 to 5. The whole
     * array is sent only when all of them pass.
     */
    private void submitAutoStart() {
        int currentCreds = CyteTecApplication.getSession().farm.getTotalEggs(this);
        int minimumCreds = (int) ConfigValue.getConfigValue("auto_start_credits");
        if (currentCreds < minimumCreds) {
            ViewUtils.showSnackbar(this, getString(R.string.insufficient_eggs), -1);
        } else if (selectedIds[0] < 1 || selectedIds[0] > 9) {
            ViewUtils.showSnackbar(this, getString(R.string.invalid_crop_selected), -1);
        } else if (selectedIds[1] < 0) {
            ViewUtils.showSnackbar(this, getString(R.string.invalid_fertilizer_selected), -1);
        } else if (selectedIds[2] < 1 || selectedIds[2] > 5 ||
                selectedIds[3] < 1 || selectedIds[3] > 5 ||
                selectedIds[4] < 1 || selectedIds[4] > 5) {
            ViewUtils.showSnackbar(this, getString(R.string.invalid_upgrade_selected), -1);
        } else {
            loader.show();
            RestClient.getInstance().send(new ActivateAutoStartRequest(selectedIds));
        }
    }

    /**
     * Shared handler for every picker row. The index decides which slot of selectedIds is
     * overwritten, and box and img are the views of that slot.
     */
    private void onChoicePicked(int index, ChoiceItem item, View box, ImageView img, Dialog dialog, View view) {
        selectedIds[index] = item.getId();
        box.setBackgroundResource(R.drawable.button_border_green);
        img.setImageResource(item.getImageRes());
        dialog.dismiss();
    }

    private void loadCrops() {
        List<ChoiceItem> items = new ArrayList<>();
        // Fewer than three stored crops triggers a fetch, and no click listener is set until then.
        // The GET_CROP_INFO reply runs refreshViews, which comes back here with the store filled.
        if (Database.CropStore.getCount() < 3) {
            loader.show();
            RestClient.getInstance().send(new GetCropInfoRequest());
        } else {
            List<CropPlot>  crops = new CropManager().getCrops();
            if (crops.isEmpty()) {
                Log.e(TAG, "Empty Crops");
                finish();
            }

            for (int i = 0; i < crops.size(); i++) {
                int cropType = crops.get(i).getCropType();
                items.add(new ChoiceItem(cropType, CropPlot.getCropName(this, cropType), CropPlot.getCropIcon(cropType)));
            }

            // With a saved config, the icon comes from the stored crop id rather than from a fresh
            // pick.
            if (activated) {
                cropBox.setBackgroundResource(R.drawable.button_border_green);
                cropImage.setImageResource(CropPlot.getCropIcon(selectedIds[0]));
            }

            // The listener captures this call's items list, so each refreshViews replaces it with
            // one built from the current store.
            cropImage.setOnClickListener(view -> showCropPicker(items, 0, view));
        }
    }

    /**
     * Called once for each of slots 2, 3 and 4, and all three share the same upgrade list and
     * fetch. While fewer than three upgrades are stored, one refreshViews therefore sends three
     * upgrade requests.
     */
    private void setupUpgradeSlot(int index, View box, ImageView img) {
        List<ChoiceItem> items = new ArrayList<>();
        if (Database.FarmUpgradeStore.getCount() < 3) {
            loader.show();
            RestClient.getInstance().send(new GetFarmUpgradesRequest());
        } else {
            List<Upgrade>  upgrades = Database.FarmUpgradeStore.getList();
            if (upgrades.isEmpty()) {
                Log.e(TAG, "Empty Farm Upgrades");
                finish();
            }

            for (int i = 0; i < upgrades.size(); i++) {
                int upgradeType = upgrades.get(i).getUpgradeType();
                items.add(new ChoiceItem(upgradeType, Upgrade.getNameForType(this, upgradeType), Upgrade.getDrawableForType(upgradeType)));
            }

            if (activated) {
                box.setBackgroundResource(R.drawable.button_border_green);
                img.setImageResource(Upgrade.getDrawableForType(selectedIds[index]));
            }

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showChoicePicker(items, index, box, img);
                }
            });
        }
    }

    private void loadFertilizers() {
        List<ChoiceItem> items = new ArrayList<>();
        // Follows the same pattern as loadCrops, with the GET_FERTILIZERS reply calling
        // refreshViews. Fertilizer kinds become the ids stored in slot 1.
        if (Database.FertilizerStore.getCount() < 3) {
            loader.show();
            RestClient.getInstance().send(new GetFertilizersRequest());
        } else {
            List<Fertilizer> fs = Database.FertilizerStore.getList();
            if (fs.isEmpty()) {
                Log.e(TAG, "Empty Fertilizers");
                finish();
            }

            for (int i = 0; i < fs.size(); i++) {
                int kind = fs.get(i).getKind();
                items.add(new ChoiceItem(kind, Fertilizer.getFertilizerName(this, kind), Fertilizer.getFertilizerDrawable(kind)));
            }

            if (activated) {
                fertilizerBox.setBackgroundResource(R.drawable.button_border_green);
                fertilizerImage.setImageResource(Fertilizer.getFertilizerDrawable(selectedIds[1]));
            }

            fertilizerImage.setOnClickListener(view -> showFertilizerPicker(items, 1, view));
        }
    }

    /**
     * Rebuilds every slot and the cost panel from current state. It runs after the saved config
     * loads and after each reference-data fetch succeeds, so it can run several times for one
     * screen.
     */
    private void refreshViews() {
        loadCrops();
        loadFertilizers();
        setupUpgradeSlot(2, upgradeBox1, upgradeImage1);
        setupUpgradeSlot(3, upgradeBox2, upgradeImage2);
        setupUpgradeSlot(4, upgradeBox3, upgradeImage3);
        updateCostView();

        // This only turns the activated UI on; nothing here hides it again.
        if (activated) {
            activatedView.setVisibility(View.VISIBLE);
            ((Button) applyButton).setText(R.string.update);
        }
    }

    /**
     * Opens a cancelable dialog with one row per item. Tapping a row passes that item to
     * onChoicePicked for the given slot, which closes the dialog.
     */
    private void showChoicePicker(List<ChoiceItem> items, int index, View box, ImageView img) {
        Dialog dialog = new Dialog(this, R.style.TransparentDialog);
        dialog.setContentView(R.layout.auto_start_picker_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layout);
        // Clears any children the dialog layout was inflated with, so only the rows added below
        // appear.
        layout.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            ChoiceItem item = items.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.auto_start_choice_item, layout, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            imageView.setImageResource(item.getImageRes());
            TextView textView = (TextView) itemView.findViewById(R.id.name);
            textView.setText(item.getName());
            itemView.setOnClickListener(view1 -> onChoicePicked(index, item, box, img, dialog, view1));
            layout.addView(itemView);
        }

        dialog.show();
    }

    /**
     * The panel is hidden once activated. Otherwise it shows the configured minimum, wires the
     * shop button, and reveals the need-eggs warning when the farm total is below the minimum, for
     * example 40 against 50.
     */
    private void updateCostView() {
        int currentCredits = CyteTecApplication.getSession().farm.getTotalEggs(this);
        int minimumCredits = (int) ConfigValue.getConfigValue("auto_start_credits");
        View costView = findViewById(R.id.cost);
        if (activated) {
            costView.setVisibility(View.GONE);
        } else {
            costView.setVisibility(View.VISIBLE);
            TextView view = (TextView) findViewById(R.id.credits);
            view.setText(String.format(Locale.getDefault(), "%d", minimumCredits));
            View btn = findViewById(R.id.more_eggs);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(AutoStartActivity.this, R.anim.button_click);
                    view.startAnimation(animation);

                    Intent intent = new Intent(AutoStartActivity.this, ShopActivity.class);
                    intent.putExtra("EXTRA_TAB", 2);
                    startActivity(intent);
                }
            });
            btn.startAnimation(AnimationUtils.loadAnimation(this, R.anim.heartbeat));

            View view2 = findViewById(R.id.need_eggs);
            if (currentCredits < minimumCredits) {
                view2.setVisibility(View.VISIBLE);
            } else {
                view2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_start_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));
        }

        activated = false;
        applyButton = findViewById(R.id.button_apply);
        activatedView = findViewById(R.id.activated);

        cropBox = findViewById(R.id.crop_box);
        cropImage = (ImageView) findViewById(R.id.crop);
        fertilizerBox = findViewById(R.id.fertilizer_box);
        fertilizerImage = (ImageView) findViewById(R.id.fertilizer);
        upgradeBox1 = findViewById(R.id.upgrade_box1);
        upgradeImage1 = (ImageView) findViewById(R.id.upgrade1);
        upgradeBox2 = findViewById(R.id.upgrade_box2);
        upgradeImage2 = (ImageView) findViewById(R.id.upgrade2);
        upgradeBox3 = findViewById(R.id.upgrade_box3);
        upgradeImage3 = (ImageView) findViewById(R.id.upgrade3);

        // The free-time value is treated as seconds and converted to whole hours with integer
        // division, so 86400 gives 24 and 5400 gives 1. The same hours value fills all three
        // included-item labels.
        long duration = ConfigValue.getConfigValue("auto_start_free_time");
        int hours = (int) (duration / 60 / 60);

        TextView managerView = (TextView) findViewById(R.id.manager);
        managerView.setText(String.format(Locale.getDefault(), getString(R.string.auto_start_include), hours,
                getString(R.string.manager)));

        TextView freezerView = (TextView) findViewById(R.id.freezer);
        freezerView.setText(String.format(Locale.getDefault(), getString(R.string.auto_start_include), hours,
                getString(R.string.freezer)));

        TextView insuranceView = (TextView) findViewById(R.id.insurance);
        insuranceView.setText(String.format(Locale.getDefault(), getString(R.string.auto_start_include), hours,
                getString(R.string.insurance)));

        View cancelButton = findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(AutoStartActivity.this, R.anim.button_click);
                view.startAnimation(animation);
                finish();
            }
        });

        applyButton = findViewById(R.id.button_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(AutoStartActivity.this, R.anim.button_click);
                view.startAnimation(animation);
                submitAutoStart();
            }
        });

        // The loader is created before the request is sent, so the reply handler always has it to
        // dismiss.
        loader = new ProgressDialogHelper(this);
        loader.show();
        RestClient.getInstance().send(new GetAutoStartRequest());
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity that is destroyed before onCreate reaches the loader.
        if (loader != null) {
            loader.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Recomputes the cost panel and its warning from the current egg total whenever a
     * RaffleRefreshEvent arrives, then clears the sticky copy.
     */
    public void onEventMainThread(RaffleRefreshEvent event) {
        updateCostView();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Each branch dismisses the loader and removes its sticky event, so each reply is handled
     * once. Reference-data failures close the screen, while a failed activation leaves it open for
     * another try.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_AUTO_START) {
            loader.dismiss();
            if (event.isSuccess()) {
                activated = true;
                GetAutoStartResponse ret = (GetAutoStartResponse) event.getData();
                // The server array replaces the local one, so submitAutoStart later reads indexes
                // 0 to 4 from it.
                selectedIds = ret.getValues();
                refreshViews();
            } else if (event.getStatusCode() == 204) {
                // No auto start saved yet
                refreshViews();
            } else {
                finish();
            }
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.ACTIVATE_AUTO_START) {
            loader.dismiss();
            if (event.isSuccess()) {
                // On success the ForceJoin preference is set, a success message is posted, and the
                // screen closes.
                AppPrefs.ForceJoin.setForceJoin(this, true);
                ViewUtils.postEventDelayed(getString(R.string.auto_start_success), 800, 1);
                activated = true;
                finish();
            }
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_CROP_INFO) {
            loader.dismiss();
            if (event.isSuccess()) {
                refreshViews();
            } else {
                finish();
            }
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_FERTILIZERS) {
            loader.dismiss();
            if (event.isSuccess()) {
                refreshViews();
            } else {
                finish();
            }
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_FARM_UPGRADES) {
            loader.dismiss();
            if (event.isSuccess()) {
                refreshViews();
            } else {
                finish();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Binds the crop slot's box and image to the shared picker.
     */
    private void showCropPicker(List items, int index, View view) {
        showChoicePicker(items, index, cropBox, cropImage);
    }

    /**
     * Binds the fertilizer slot's box and image to the shared picker.
     */
    private void showFertilizerPicker(List items, int index, View view) {
        showChoicePicker(items, index, fertilizerBox, fertilizerImage);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Immutable entry for one picker row. id is what gets written into selectedIds, name labels
     * the row, and imageRes is the drawable shown both in the row and in the slot after picking.
     */
    private class ChoiceItem {
        private int id;
        private String name;
        private int imageRes;

        protected ChoiceItem(int id, String name, int imageRes) {
            this.id = id;
            this.name = name;
            this.imageRes = imageRes;
        }

        public int getId() {
            return id;
        }

        public int getImageRes() {
            return imageRes;
        }

        public String getName() {
            return name;
        }
    }
}
