package za.co.callevik.cytetec.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import events.AlertEvent;
import events.ResponseEvent;
import events.ToastEvent;

import app.api.CancelFarmUpgradeRequest;
import app.api.GetFarmUpgradesRequest;
import app.api.GetFarmUpgradesResponse;
import app.api.UpgradeFarmRequest;
import app.api.UpgradeFarmResponse;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.farm.model.PowerCard;
import app.farm.model.Upgrade;

import app.cytetec.GameManager;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import app.ui.CardUseDialog;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Shows the five upgrade cards from the local store, the running upgrade with its countdowns, and
 * the server-side queue. onCreate draws the local data first, and each server response delivered
 * to onEventMainThread draws the screen again.
 */
public class FarmUpgradesActivity extends BaseEventActivity {
    /**
     * Created only when the farm level lets the screen stay open. It is shown before a request and
     * dismissed when the matching response arrives.
     */
    private ProgressDialogHelper upgradeLoader;
    private ScrollView scrollView;
    /**
     * Read once in onCreate. Below 3, every card shows its description expanded.
     */
    private int farmLevel;
    /**
     * Server queue entries. Each entry's upgradeId indexes the per-type counts in refreshUpgrades.
     * A GET_FARM_UPGRADES response replaces the list, and a queued UPGRADE_FARM success appends to
     * it.
     */
    private List<GetFarmUpgradesResponse.QueuedUpgrade> queuedUpgrades = new ArrayList<>();
    /**
     * Upgrade type of a queue request in flight. A non-zero value marks the next UPGRADE_FARM
     * response as a queue addition, and that handler resets it to 0.
     */
    private int pendingUpgradeLevel;
    /**
     * First stored upgrade whose end time lies in the future, or null. When non-null, card buttons
     * queue an upgrade instead of starting one.
     */
    private Upgrade currentUpgrade;
    private View instantButton;
    /**
     * Countdowns owned by this activity. They are cancelled before being replaced and in
     * onDestroy, so no timer keeps writing to views after they are rebuilt or gone.
     */
    private CountDownTimer currentTimer;
    private CountDownTimer queueTimer;

    /**
     * Fills one upgrade card. Image, name and gradient strip are set only on initialLoad. Text,
     * visibility and click handlers are rewritten on every call, so later refreshes update the
     * card in place.
     */
    private void populateUpgradeItem(View el, final Upgrade upgrade, boolean initialLoad) {

        ImageView upgradeImage = el.findViewById(R.id.upgrade_item_image);
        TextView upgradeName = el.findViewById(R.id.upgrade_item_name);
        final TextView upgradeDescription = el.findViewById(R.id.upgrade_item_description);
        TextView upgradeDuration = el.findViewById(R.id.upgrade_item_duration);
        TextView upgradeLevel = el.findViewById(R.id.upgrade_item_level);
        TextView upgradeBonus = el.findViewById(R.id.upgrade_item_bonus);
        TextView upgradeBonusDesc = el.findViewById(R.id.upgrade_item_bonus_desc);
        View upgradeColor = el.findViewById(R.id.upgrade_item_color);
        TextView upgradeButton = el.findViewById(R.id.upgrade_item_button);
        View info = el.findViewById(R.id.info);

        if (initialLoad) {
            ViewUtils.loadImageResource(this, upgradeImage, upgrade.getDrawable());
            upgradeName.setText(upgrade.getName(this));
        }

        // The shown duration grows with each queued or running level of this type. For example,
        // duration 3600, queued count 2 and 1800 per queued give 7200 seconds.
        int duration = upgrade.getDuration();
        int queuedCount = upgrade.getQueuedCount();
        if (queuedCount > 0) {
            duration += queuedCount * upgrade.getDurationPerQueued();
        }

        // Types 1 to 5 differ only in colour, bonus label, description string and bonus format.
        // Any other type leaves these fields as the layout had them.
        switch (upgrade.getUpgradeType()) {
            case 1:
                if (initialLoad) {
                    int tractorColor = 0x2980B9;
                    // Adding 0x44000000 puts a low alpha byte on the RGB value and 0xff000000
                    // makes it opaque, so the strip fades from translucent to solid.
                    setGradientBackground(upgradeColor, tractorColor + 0x44000000, tractorColor + 0xff000000);
                }

                upgradeBonusDesc.setText(getString(R.string.upgrade_speed));
                upgradeDescription.setText(String.format(getString(R.string.upgrade_tractor_desc), upgrade.getBonusPerLevel(), upgrade.getMaxLevel()));
                upgradeDuration.setText(String.format(getString(R.string.upgrade_duration), formatDuration(duration)));
                upgradeLevel.setText(String.format(Locale.getDefault(), "%d", upgrade.getLevel()));
                if (upgrade.getLevel() > 0) {
                    // The bonus is bonus per level times level, so 5 per level at level 3 shows
                    // ±15%. Level 0 shows a plain 0.
                    upgradeBonus.setText(String.format(Locale.getDefault(), "±%1$d%%", upgrade.getBonusPerLevel() * upgrade.getLevel()));
                } else {
                    upgradeBonus.setText(String.format(Locale.getDefault(), "%d", 0));
                }
                break;
            case 2:
                if (initialLoad) {
                    int waterColor = 0x27AE60;
                    setGradientBackground(upgradeColor, waterColor + 0x44000000, waterColor + 0xff000000);
                }

                upgradeBonusDesc.setText(getString(R.string.upgrade_tons));
                upgradeDescription.setText(String.format(getString(R.string.upgrade_irrigation_desc), upgrade.getBonusPerLevel(), upgrade.getMaxLevel()));
                upgradeDuration.setText(String.format(getString(R.string.upgrade_duration), formatDuration(duration)));
                upgradeLevel.setText(String.format(Locale.getDefault(), "%d", upgrade.getLevel()));
                if (upgrade.getLevel() > 0) {
                    upgradeBonus.setText(String.format(Locale.getDefault(), "+%1$d", upgrade.getBonusPerLevel() * upgrade.getLevel()));
                } else {
                    upgradeBonus.setText(String.format(Locale.getDefault(), "%d", 0));
                }
                break;
            case 3:
                if (initialLoad) {
                    int cropsColor = 0xE74C3C;
                    setGradientBackground(upgradeColor, cropsColor + 0x44000000, cropsColor + 0xff000000);
                }

                upgradeBonusDesc.setText(getString(R.string.upgrade_sell_bonus));
                upgradeDescription.setText(String.format(getString(R.string.upgrade_fast_crops_desc), upgrade.getBonusPerLevel(), upgrade.getMaxLevel()));
                upgradeDuration.setText(String.format(getString(R.string.upgrade_duration), formatDuration(duration)));
                upgradeLevel.setText(String.format(Locale.getDefault(), "%d", upgrade.getLevel()));
                if (upgrade.getLevel() > 0) {
                    upgradeBonus.setText(String.format(Locale.getDefault(), "+%1$d%%", upgrade.getBonusPerLevel() * upgrade.getLevel()));
                } else {
                    upgradeBonus.setText(String.format(Locale.getDefault(), "%d", 0));
                }
                break;
            case 4:
                if (initialLoad) {
                    int cropsColor = 0xEA9C12;
                    setGradientBackground(upgradeColor, cropsColor + 0x44000000, cropsColor + 0xff000000);
                }

                upgradeBonusDesc.setText(getString(R.string.upgrade_sell_bonus));
                upgradeDescription.setText(String.format(getString(R.string.upgrade_med_crops_desc), upgrade.getBonusPerLevel(), upgrade.getMaxLevel()));
                upgradeDuration.setText(String.format(getString(R.string.upgrade_duration), formatDuration(duration)));
                upgradeLevel.setText(String.format(Locale.getDefault(), "%d", upgrade.getLevel()));
                if (upgrade.getLevel() > 0) {
                    upgradeBonus.setText(String.format(Locale.getDefault(), "+%1$d%%", upgrade.getBonusPerLevel() * upgrade.getLevel()));
                } else {
                    upgradeBonus.setText(String.format(Locale.getDefault(), "%d", 0));
                }
                break;
            case 5:
                if (initialLoad) {
                    int cropsColor = 0xA0804E;
                    setGradientBackground(upgradeColor, cropsColor + 0x44000000, cropsColor + 0xff000000);
                }

                upgradeBonusDesc.setText(getString(R.string.upgrade_sell_bonus));
                upgradeDescription.setText(String.format(getString(R.string.upgrade_slow_crops_desc), upgrade.getBonusPerLevel(), upgrade.getMaxLevel()));
                upgradeDuration.setText(String.format(getString(R.string.upgrade_duration), formatDuration(duration)));
                upgradeLevel.setText(String.format(Locale.getDefault(), "%d", upgrade.getLevel()));
                if (upgrade.getLevel() > 0) {
                    upgradeBonus.setText(String.format(Locale.getDefault(), "+%1$d%%", upgrade.getBonusPerLevel() * upgrade.getLevel()));
                } else {
                    upgradeBonus.setText(String.format(Locale.getDefault(), "%d", 0));
                }
                break;
        }

        // This only makes the description visible and never hides it. At higher levels the
        // layout's initial visibility holds until the info button toggles it.
        if (farmLevel < 3) {
            upgradeDescription.setVisibility(View.VISIBLE);
        }

        info.setOnClickListener(v -> toggleDescription(upgradeDescription, v));

        // Running and queued levels both count against the cap. For example, level 3 with 1 queued
        // and max 4 hides the button and duration, and the listener is cleared so a stale handler
        // cannot fire.
        if (upgrade.getLevel() + upgrade.getQueuedCount() >= upgrade.getMaxLevel()) {
            upgradeButton.setVisibility(View.GONE);
            upgradeDuration.setVisibility(View.GONE);
            upgradeButton.setOnClickListener(null);
        } else {
            // The choice between queue and start follows currentUpgrade, so refreshUpgrades must
            // set it before calling here. The computed duration is captured for the request.
            if (currentUpgrade != null) {
                upgradeButton.setVisibility(View.VISIBLE);
                upgradeDuration.setVisibility(View.VISIBLE);
                upgradeButton.setText(getString(R.string.queue_it));

                final int finalDuration = duration;
                upgradeButton.setOnClickListener(v -> {
                    confirmQueueUpgrade(upgrade, finalDuration, v);
                });
            } else {
                upgradeButton.setVisibility(View.VISIBLE);
                upgradeDuration.setVisibility(View.VISIBLE);
                upgradeButton.setText(getString(R.string.upgrade));
                final int finalDuration = duration;
                upgradeButton.setOnClickListener(v -> {
                    startUpgrade(upgrade, finalDuration, v);
                });
            }
        }
    }

    /**
     * Converts seconds to hours. Whole values print with no decimals (7200 gives 2) and others
     * with one decimal (5400 gives 1.5), each followed by the short hours suffix.
     */
    private String formatDuration(int duration) {
        float hours = duration / 3600f;
        String formatted;
        if (hours % 1 == 0) {
            formatted = String.format(Locale.getDefault(), "%1$.0f%2$s", hours, getString(R.string.hours_short));
        } else {
            formatted = String.format(Locale.getDefault(), "%1$.1f%2$s", hours, getString(R.string.hours_short));
        }
        return formatted;
    }

    private static void toggleDescription(TextView upgradeDescription, View v) {
        if (upgradeDescription.getVisibility() == View.GONE) {
            upgradeDescription.setVisibility(View.VISIBLE);
        } else {
            upgradeDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Queue path. It records the type in pendingUpgradeLevel before sending, so the UPGRADE_FARM
     * response is handled as a queue addition. The request's boolean is true here and false in
     * startUpgrade.
     */
    private void onUpgradeConfirmed(Upgrade upgrade, int finalDuration, Boolean confirmed) {
        if (confirmed) {
            upgradeLoader.show();
            pendingUpgradeLevel = upgrade.getUpgradeType();
            RestClient.getInstance().send(new UpgradeFarmRequest(upgrade.getUpgradeType(),true,finalDuration));
        }
    }

    /**
     * Cancels the running upgrade by sending queue id 0, whereas queue entries pass their own
     * queue id. The response triggers a full reload.
     */
    private void onCancelConfirmed(Boolean confirmed) {
        if (confirmed) {
            upgradeLoader.show();
            RestClient.getInstance().send(new CancelFarmUpgradeRequest(0));
        }
    }

    /**
     * Returns early while finishing, so no dialog is attached to a closing activity. It needs
     * currentUpgrade to be non-null for the dialog image.
     */
    private void confirmCancelUpgrade(View view) {
        if (isFinishing()) return;
        ViewUtils.showConfirmDialog(this, currentUpgrade.getDrawable(), getString(R.string.upgrade_cancel_title), null, 0, (confirmed) -> {
            onCancelConfirmed(confirmed);
        });
    }

    private void onQueueCancelConfirmed(GetFarmUpgradesResponse.QueuedUpgrade qu, Boolean confirmed) {
        if (confirmed) {
            upgradeLoader.show();
            RestClient.getInstance().send(new CancelFarmUpgradeRequest(qu.queueId));
        }
    }

    /**
     * Mirrors the gradient in right-to-left layouts, so the opaque end stays on the reading end.
     */
    private void setGradientBackground(View el, int colorStart, int colorEnd) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        int flags = getResources().getConfiguration().getLayoutDirection();
        if (flags == View.LAYOUT_DIRECTION_RTL) {
            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        }
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, new int[]{colorStart, colorEnd});
        gradientDrawable.setCornerRadius(0f);
        el.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Rebuilds the running-upgrade panel from currentUpgrade. Old timers are cancelled first, so
     * repeated refreshes never leave two countdowns writing to the same view.
     */
    private void refreshCurrentUpgrade() {
        View currentUpgradeView = findViewById(R.id.current_upgrade);
        View queuedUpgradesView = findViewById(R.id.queued_upgrades);

        if (currentTimer != null) {
            currentTimer.cancel();
            currentTimer = null;
        }

        if (queueTimer != null) {
            queueTimer.cancel();
            queueTimer = null;
        }

        if (currentUpgrade != null) {
            currentUpgradeView.setVisibility(View.VISIBLE);
            queuedUpgradesView.setVisibility(View.VISIBLE);

            TextView totalTime = findViewById(R.id.total_time);
            TextView currentName = findViewById(R.id.current_upgrade_name);
            ImageView currentImage = findViewById(R.id.current_upgrade_image);
            TextView currentDesc = findViewById(R.id.current_upgrade_description);
            currentName.setText(currentUpgrade.getName(this));
            ViewUtils.loadImageResource(this, currentImage, currentUpgrade.getDrawable());

            // The stored end time drives the total-time countdown, while the description countdown
            // uses the running upgrade's own end time.
            long savedUpgradeEndTime = AppPrefs.FarmUpgrade.getFarmUpgrade(this);
            // For example, current 1000 and saved 1004 give a diff of 4, so the saved value
            // becomes 1000 and is written back. An exact match, or a gap of 10 or more, keeps the
            // stored value.
            long diff = Math.abs(currentUpgrade.getEndTime()-savedUpgradeEndTime);
            if(diff > 0 && diff < 10) { // a small mismatch snaps the saved end time to the current one
                Log.e(TAG, "Adjusting upgrade times current=" + currentUpgrade.getEndTime() + " thenSaved=" + savedUpgradeEndTime);
                savedUpgradeEndTime = currentUpgrade.getEndTime();
                AppPrefs.FarmUpgrade.setFarmUpgrade(this, savedUpgradeEndTime);
            }

            currentTimer = ViewUtils.startCountdown(currentDesc, currentUpgrade.getEndTime(), 0, -2);
            queueTimer = ViewUtils.startCountdown(totalTime, savedUpgradeEndTime, 0, 0);
        } else {
            currentUpgradeView.setVisibility(View.GONE);
            queuedUpgradesView.setVisibility(View.GONE);
        }

        instantButton = findViewById(R.id.upgrade_instant);
        // The instant button is active only when the card stored under 5 exists with a positive
        // count. Otherwise it is dimmed and gets no click listener here.
        final PowerCard instantCard = Database.CardStore.get(5);
        if (instantCard != null && instantCard.getCount() > 0) {
            instantButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFinishing())
                        return;

                    v.startAnimation(AnimationUtils.loadAnimation(FarmUpgradesActivity.this, R.anim.button_click));
                    CardUseDialog cardUseDialog = CardUseDialog.newInstance(instantCard.getType(), instantCard.getCount(), false, 0);
                    ViewUtils.showDialogSafely(FarmUpgradesActivity.this, cardUseDialog);
                }
            });
        } else {
            instantButton.setAlpha(0.4f);
        }

        // The cancel listener is attached even when the panel is hidden.
        View cancel = findViewById(R.id.upgrade_cancel);
        cancel.setOnClickListener(v -> {
            confirmCancelUpgrade(v);
        });
    }

    /**
     * Recomputes queue counts and the running upgrade, then draws the panel, the cards and the
     * queue in that order. The order matters because the cards read currentUpgrade and their
     * queued counts.
     */
    private void refreshUpgrades(boolean initialLoad) {
        List<Upgrade> upgrades = Database.FarmUpgradeStore.getList();

        // Indexed directly by upgrade type, so slots 1 to 5 are used and slot 0 stays empty. For
        // example, two queued type-2 entries plus a running type-2 upgrade give queues[2] = 3.
        int[] queues = new int[6];
        if (queuedUpgrades != null && queuedUpgrades.size() > 0) {
            for (int i = 0; i < queuedUpgrades.size(); i++) {
                queues[queuedUpgrades.get(i).upgradeId]++;
            }
        }

        currentUpgrade = null;
        for (int i = 0; i < upgrades.size(); i++) {
            Upgrade u = upgrades.get(i);
            // End times are in seconds, so the clock is divided by 1000. Only the first future end
            // time in list order is taken.
            if (u.getEndTime() > (System.currentTimeMillis() / 1000L)) {
                currentUpgrade = u;
                queues[u.getUpgradeType()]++;
                break;
            }
        }

        refreshCurrentUpgrade();

        for (int i = 0; i < upgrades.size(); i++) {
            Upgrade u = upgrades.get(i);
            // Overwrites each stored count on every refresh rather than adding to it.
            u.setQueuedCount(queues[u.getUpgradeType()]);

            View el = null;
            switch (u.getUpgradeType()) {
                case 1:
                    el = findViewById(R.id.upgrade_tractor);
                    break;
                case 2:
                    el = findViewById(R.id.upgrade_irrigation);
                    break;
                case 3:
                    el = findViewById(R.id.upgrade_fast_crops);
                    break;
                case 4:
                    el = findViewById(R.id.upgrade_med_crops);
                    break;
                case 5:
                    el = findViewById(R.id.upgrade_slow_crops);
                    break;
            }
            if (el != null) {
                populateUpgradeItem(el, u, initialLoad);
            }
        }

        refreshQueue();
    }

    /**
     * Rebuilds the queue strip from scratch on each call. Tapping an entry's image asks to cancel
     * that entry.
     */
    private void refreshQueue() {
        LinearLayout entriesGroup = findViewById(R.id.queued_upgrades_entries);
        entriesGroup.removeAllViews();

        if (queuedUpgrades != null && queuedUpgrades.size() > 0) {
            for (int i = 0; i < queuedUpgrades.size(); i++) {
                GetFarmUpgradesResponse.QueuedUpgrade qu = queuedUpgrades.get(i);
                LayoutInflater inflater = LayoutInflater.from(this);
                View entry = inflater.inflate(R.layout.update_queue_item, entriesGroup, false);

                ImageView imgView = entry.findViewById(R.id.image);
                ViewUtils.loadImageResource(this, imgView, Upgrade.getDrawableForType(qu.upgradeId));

                imgView.setOnClickListener(v -> {
                    confirmQueueCancel(qu, v);
                });

                entriesGroup.addView(entry);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_upgrades_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_green)));
        }

        scrollView = findViewById(R.id.scroll_view);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification with id 11.
        notificationManager.cancel(11);

        farmLevel = CyteTecApplication.getSession().farm.getLevel();

        // Local data is drawn at once with initialLoad true, so images, names and colours are set
        // a single time. Server data later draws the screen again with false.
        refreshUpgrades(true);

        // When the screen is opened from an alert, that alert is deleted and an AlertEvent is
        // posted so other listeners can refresh.
        long alertId = getIntent().getLongExtra("EXTRA_ALERT_ID", 0);
        if(alertId > 0) {
            Database.AlertStore.delete(alertId);
            de.greenrobot.event.EventBus.getDefault().post(new AlertEvent());
        }

        // Below level 2 the screen closes. The toast is posted sticky, so it outlives this
        // activity. No request is sent, and upgradeLoader stays null.
        if (CyteTecApplication.getSession().farm.getLevel() < 2) {
            de.greenrobot.event.EventBus.getDefault().postSticky(new ToastEvent(GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 2), Toast.LENGTH_SHORT));
            finish();
        } else {
            upgradeLoader = new ProgressDialogHelper(this);
            upgradeLoader.show();

            RestClient.getInstance().send(new GetFarmUpgradesRequest());
        }
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because onCreate skips creating the loader below farm level 2.
        if (upgradeLoader != null) {
            upgradeLoader.dismiss();
        }

        if (currentTimer != null) {
            currentTimer.cancel();
            currentTimer = null;
        }

        if (queueTimer != null) {
            queueTimer.cancel();
            queueTimer = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Events **/
    public void onEventMainThread(ResponseEvent event) {
        // Runs on the main thread for every ResponseEvent. Each handled action removes its sticky
        // event, so the same response is not delivered again.
        if (event.getAction() == RequestAction.GET_FARM_UPGRADES) {
            upgradeLoader.dismiss();
            if (event.isSuccess()) {
                GetFarmUpgradesResponse response = (GetFarmUpgradesResponse) event.getResponse();
                queuedUpgrades = response.getQueuedUpgrades();
                refreshUpgrades(false);
            }

            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.UPGRADE_FARM) {
            upgradeLoader.dismiss();
            if (event.isSuccess()) {
                UpgradeFarmResponse response = (UpgradeFarmResponse) event.getResponse();
                boolean isQueued = false;

                // This is non-zero only after onUpgradeConfirmed. A direct start leaves it at 0
                // and instead scrolls to the top to show the new running upgrade.
                if (pendingUpgradeLevel > 0) {
                    isQueued = true;
                    queuedUpgrades.add(new GetFarmUpgradesResponse.QueuedUpgrade(response.getQueueId(), pendingUpgradeLevel));
                    Upgrade upgrade = Database.FarmUpgradeStore.get(pendingUpgradeLevel);
                    if (upgrade != null) {
                        // Bumps the stored object's count, although refreshUpgrades below
                        // recomputes every count from queuedUpgrades and the running upgrade.
                        upgrade.setQueuedCount(upgrade.getQueuedCount() + 1);
                    }
                    // Deducts 10 from the session currency, the same 10 that the queue
                    // confirmation dialog is given.
                    CyteTecApplication.getSession().farm.spendCurrency(10, false);
                    ViewUtils.showSnackbar(this, String.format(getString(R.string.queue_success), Upgrade.getNameForType(this, pendingUpgradeLevel)), 1);
                }

                refreshUpgrades(false);

                if (!isQueued) {
                    scrollView.smoothScrollTo(0, 0);
                }
            }

            // Reset after both success and failure, so a later direct start is not treated as
            // queued.
            this.pendingUpgradeLevel = 0;

            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.CANCEL_FARM_UPGRADE) {
            // The loader shown by the cancel confirmation stays up until the GET_FARM_UPGRADES
            // response dismisses it.
            currentUpgrade = null;
            RestClient.getInstance().send(new GetFarmUpgradesRequest());
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void confirmQueueUpgrade(Upgrade upgrade, int finalDuration, View v) {
        // Confirmation routes to onUpgradeConfirmed with the duration already computed for this
        // card.
        ViewUtils.showConfirmDialog(this, upgrade.getDrawable(), getString(R.string.queue_upgrade), null, 10, (confirmed)-> {
            onUpgradeConfirmed(upgrade, finalDuration, confirmed);
        });
    }

    /**
     * Sends the start request directly, with no confirmation and no loader, and leaves
     * pendingUpgradeLevel at 0.
     */
    private static void startUpgrade(Upgrade upgrade, int finalDuration, View v) {
        RestClient.getInstance().send(new UpgradeFarmRequest(upgrade.getUpgradeType(), false, finalDuration));
    }

    private void confirmQueueCancel(GetFarmUpgradesResponse.QueuedUpgrade qu, View v) {
        // Confirmation sends a cancel request carrying this entry's own queue id.
        ViewUtils.showConfirmDialog(this, Upgrade.getDrawableForType(qu.upgradeId), getString(R.string.queue_cancel_title), null, 0, (confirmed)-> {
            onQueueCancelConfirmed(qu, confirmed);
        });
    }
}
