package za.co.callevik.cytetec.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import events.AccountUpdateEvent;
import events.ErrorEvent;

import app.api.RegisterTokenRequest;

import sound.SoundAlerts;

import app.databinding.RegionItemBinding;
import app.dispatch.RestClient;
import app.farm.model.ServerSession;
import app.farm.model.Tutorial;
import app.cytetec.FarmState;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import app.ui.ViewUtils;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.login.BindFarmActivity;

/**
 * Shows the current farm, its save status and any other stored accounts, with actions to clear
 * local data or switch to another account.
 */
public class AccountActivity extends BaseEventActivity {
    private View            accountSection;
    private LinearLayout    accountsList;

    /**
     * Clear all cached data and reset the session.
     */
    private void resetSession(boolean isClearData) {
        if (isClearData) {
            RestClient.getInstance().send(new RegisterTokenRequest(2, null));
        }
        AppPrefs.resetPrefs(this, false);
        Database.clearData();
        CyteTecApplication.resetSession();
        Tutorial.reset();
        SoundAlerts.stopMusic();
    }

    /**
     * Called when the confirm dialog is completed.
     *
     * @param isConfirmed The result of the modal.
     */
    private void onClearDataConfirmed(Boolean isConfirmed) {
        if (isConfirmed) {
            resetSession(true);
            // Posted only after the reset has completed, so handlers see the cleared state.
            EventBus.getDefault().post(new ErrorEvent(7));
        }
    }

    /**
     * Asks the user to confirm clearing all local data.
     */
    private void onClearDataClicked(View v) {
        // Avoids opening a dialog on an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        // Find out if the user is certain
        AccountActivity activity = this;
        ViewUtils.showConfirmDialog(this, R.drawable.icon_alert,getString(R.string.clear_data_head),
                getString(R.string.clear_data_desc), 0,
                (blank)->{activity.onClearDataConfirmed(blank);});
    }

    /**
     * Called when the confirm dialog is completed.
     *
     * @param serverSession The new account details.
     * @param isConfirmed The result of the modal.
     */
    private void onSwitchConfirmed(ServerSession serverSession, Boolean isConfirmed) {
        if (isConfirmed) {
            switchAccount(serverSession);
        }
    }

    /**
     * Defines what happens when the user switches between multiple bound farms.
     *
     * @param serverSession          The new account details.
     * @param v                      The clicked accounts switch button.
     */
    private void onSwitchAccountClicked(ServerSession serverSession, View v) {
        // Play the click animation
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));

        // Get confirmation from the user
        String message = getString(R.string.switch_message);
        AccountActivity activity = this;
        ViewUtils.showConfirmDialog(this, R.drawable.avatar_default_round,
                getString(R.string.switch_accounts), message, 0,
                (blank)->{activity.onSwitchConfirmed(serverSession, blank);});
    }

    /**
     * Opens the farm binding screen.
     *
     * @param activity           The parent activity.
     * @param v                  The clicked button.
     */
    private void openBindFarm(androidx.fragment.app.FragmentActivity activity, View v) {
        Intent intent = new Intent(activity, BindFarmActivity.class);
        // The restore path passes false here. The status link in refreshAccountInfo opens the same
        // screen without this extra.
        intent.putExtra("SAVE_FARM_EXTRA", false);
        startActivity(intent);
    }

    /**
     * Configure the UI for a single entry in the list of accounts.
     *
     * @param serverSession        The details about the account to be added to the list.
     */
    private void addAccountItem(ServerSession serverSession) {
        RegionItemBinding  binding = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.account_item, accountsList, false);

        // Populate the account view from the session token and account details
        binding.button.setText(serverSession.getRegion());
        ViewUtils.loadRoundedImage(this, binding.image,
                serverSession.getAccountPicture(), R.drawable.avatar_default_round);
        binding.name.setText(serverSession.getAccountName());

        AccountActivity activity = this;
        // Each item captures its own session, so tapping a row always switches to that row's
        // account.
        binding.region.setOnClickListener((v)-> {
            activity.onSwitchAccountClicked(serverSession, v);
        });
        accountsList.addView(binding.getRoot());
    }

    /**
     * Try and restore any alternative account details from local storage.
     */
    private void loadAccounts() {
        // Probes servers 1 to 3 and skips the one currently in use. Each server gets a fresh
        // ServerSession, and any that report an error are left out. The section is made visible
        // only when at least one account restores, and it is never hidden here.
        int             currentId = AppPrefs.Server.getServerId(this);
        ServerSession   serverSession;
        boolean         hasAccount = false;
        accountsList.removeAllViews();

        // Check whether each other server can provide session details
        if (currentId != 1) {
            serverSession = new ServerSession();
            serverSession.restoreFromSource(this, 1);
            if (!serverSession.hasError()) {
                hasAccount = true;
                addAccountItem(serverSession);
            }
        }
        if (currentId != 2) {
            serverSession = new ServerSession();
            serverSession.restoreFromSource(this, 2);
            if (serverSession.hasError() == false) {
                hasAccount = true;
                addAccountItem(serverSession);
            }
        }
        if (currentId != 3) {
            serverSession = new ServerSession();
            serverSession.restoreFromSource(this, 3);
            if (serverSession.hasError() == false) {
                hasAccount = true;
                addAccountItem(serverSession);
            }
        }
        if (hasAccount) {
            accountSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Defines what happens when the user switches to another stored account.
     *
     * @param accountProfile          The session details of the account to switch to.
     */
    private void switchAccount(ServerSession accountProfile) {
        // Remove local storage
        resetSession(false);
        // Saved after resetSession, so the chosen account's details follow the cleared state.
        accountProfile.persistServer(this);

        // Restart from the registration screen
        Intent intent = new Intent(AccountActivity.this, RegisterActivity.class);
        // Clearing the task removes every activity from the old session, this one included, so the
        // app restarts cleanly at registration.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Configures the UI to populate and handle all the player's account information.
     */
    private void refreshAccountInfo() {
        FarmState farmState = CyteTecApplication.getSession().farm;
        ImageView image = findViewById(R.id.farm_avatar);
        ViewUtils.loadRoundedImage(this, image, farmState.getPicture(), R.drawable.avatar_default_round);
        TextView title = findViewById(R.id.farm_name);
        title.setText(farmState.getName());
        title = findViewById(R.id.account_level);
        // The level label is formatted from getLevel.
        String label = String.format(getString(R.string.level_X), farmState.getLevel());
        title.setText(label);

        // The farm level needs to have a simple way to find out what level the farm is
        AccountActivity activity = this;
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevents showing the dialog once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                LevelDialogFragment dialog = new LevelDialogFragment();
                ViewUtils.showDialogSafely(activity, dialog);
            }
        });

        title = findViewById(R.id.account_status);
        // When the feature is off, the status is red and tapping it opens the binding screen.
        // Otherwise the status is green and the listener is cleared, so a listener from an earlier
        // refresh does not remain.
        if (!FarmState.isAccountBound()) {
            title.setText(getString(R.string.account_not_saved));
            title.setTextColor(Color.parseColor("#880000"));
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BindFarmActivity.class);
                    startActivity(intent);
                }
            });
        }
        else {
            title.setText(getString(R.string.account_saved));
            title.setTextColor(Color.parseColor("#008800"));
            title.setOnClickListener(null);
        }

        // Configure the restore section
        TextView button = findViewById(R.id.restore);
        button.setOnClickListener((v)-> {activity.openBindFarm(activity, v);});
        // Runs on every refresh, including refreshes triggered by AccountUpdateEvent.
        loadAccounts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);

        // Both views must be assigned before refreshAccountInfo, because loadAccounts uses them.
        accountSection = findViewById(R.id.account_section);
        accountsList = findViewById(R.id.accounts);

        // Configure the background to be a solid colour
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
        }

        // Attach the onClick to the button section
        AccountActivity activity = this;
        View button = findViewById(R.id.button_reset);
        button.setOnClickListener((v)-> {activity.onClearDataClicked(v);});
        refreshAccountInfo();
    }

    /**
     * Refreshes the account details when the account changes.
     *
     * @param event The account update event.
     */
    public void onEventMainThread(AccountUpdateEvent event) {
        refreshAccountInfo();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
