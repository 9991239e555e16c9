/*
 * Shows the app's network traffic and three persisted test toggles, plus buttons that open the
 * game-over and auto-start screens and one that raises a rating alert. loadSettings reads the
 * current traffic counters for the app's uid and compares them with the reference snapshot held by
 * CyteTecApplication. This gives two totals in kilobytes: everything counted so far, and
 * everything since the snapshot was taken. Each switch is read from AppPrefs before its listener
 * is attached, so setting the initial value writes nothing back.
 */
package za.co.callevik.cytetec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.farm.model.AlertItem;
import app.farm.model.TrafficSnapshot;
import app.realm.migrations.AppPrefs;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class AdvancedSettingsActivity extends BaseEventActivity
{
    /**
     * Collects the setting values and places them into the UI.
     */
    private void loadSettings() {
        TextView        sessionStats = findViewById(R.id.adv_data_session);
        TextView        installStats = findViewById(R.id.adv_data_install);
        TrafficSnapshot refStats = CyteTecApplication.getUidTracker();

        // When the reference snapshot is invalid, both labels show the not-available text,
        // including the overall total, which does not itself use the reference.
        if (!refStats.isValid()) {
            sessionStats.setText(getString(R.string.app_info_not_available));
            installStats.setText(getString(R.string.app_info_not_available));
        }
        else {
            // A fresh snapshot for this app's uid supplies the current cumulative counters.
            TrafficSnapshot currStats = new TrafficSnapshot(getApplicationInfo().uid);
            // Integer division truncates to whole kilobytes, so 5,000 bytes shows as 4.
            long cumulativeRX = currStats.getRxBytes() / 1024;
            long cumulativeTX = currStats.getTxBytes() / 1024;
            // The third format argument is empty here, while the session line puts the snapshot
            // time in parentheses in the same slot.
            String message = String.format(getString(R.string.app_network_stats), cumulativeRX,
                    cumulativeTX,"");
            installStats.setText(message);

            // Compare to the session stats
            cumulativeRX = (currStats.getRxBytes() - refStats.getRxBytes()) / 1024;
            cumulativeTX = (currStats.getTxBytes() - refStats.getTxBytes()) / 1024;
            // For the session delta, 3,145,728 current bytes minus a 1,048,576-byte reference
            // gives 2048 KB. The snapshot's creation time is passed to Date as milliseconds and
            // shown as day-month hour:minute.
            String timestamp = new SimpleDateFormat("dd-MM HH:mm", Locale.getDefault()).format(new Date(refStats.getCreatedAt()));
            message = String.format(getString(R.string.app_network_stats), cumulativeRX,
                    cumulativeTX,"(" + timestamp + ")");
            sessionStats.setText(message);
        }

        Switch switchWidget = findViewById(R.id.adv_setting_delay);
        // The stored value is applied before the listener exists, so this initial setChecked does
        // not write to preferences.
        switchWidget.setChecked(AppPrefs.AdvPacketDelay.isAdvPacketDelay(this));
        final Context context = this;
        switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.AdvPacketDelay.setAdvPacketDelay(context, isChecked);
            }
        });

        // Reusing the variable is fine because each listener is already bound to its own switch.
        switchWidget = findViewById(R.id.adv_setting_loss);
        switchWidget.setChecked(AppPrefs.AdvPacketLoss.isAdvPacketLoss(this));
        switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.AdvPacketLoss.setAdvPacketLoss(context, isChecked);
            }
        });

        switchWidget = findViewById(R.id.adv_setting_pushes);
        switchWidget.setChecked(AppPrefs.AdvIgnorePushes.isAdvIgnorePushes(this));
        switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.AdvIgnorePushes.setAdvIgnorePushes(context, isChecked);
            }
        });

        // Add the base URL label
        TextView baseUrl = findViewById(R.id.base_url);
        // Built by plain concatenation rather than a string resource, so this label is not
        // localised.
        baseUrl.setText("Base URL: " + CyteTecApplication.getBaseUrl());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_settings_activity);

        // Configure the background to be a solid colour
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.fw_new_purple)));
        }

        // Attach the onClick to the button section
        final Context context = this;
        View button = findViewById(R.id.game_over);
        // Each button plays the click animation and then opens another screen without finishing
        // this one, so Back returns here.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play the click animation
                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));

                Intent intent = new Intent(context, GameOverActivity.class);
                startActivity(intent);
            }
        });

        button = findViewById(R.id.auto_start);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play the click animation
                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));

                Intent intent = new Intent(context, AutoStartActivity.class);
                startActivity(intent);
            }
        });

        // Trigger the rating prompt on demand
        button = findViewById(R.id.rate_section);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play the click animation
                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));

                AlertItem achievementRecord;
                // The current time is converted from milliseconds to whole seconds before being
                // given to AlertItem.
                long              timestamp = System.currentTimeMillis()/1000;
                achievementRecord = new AlertItem(timestamp, 259200L,
                        7, 0, false);
                // Builds an alert from the current time and fixed arguments and passes it to
                // notifyIfUnread, so this button can trigger it on demand.
                achievementRecord.notifyIfUnread();
            }
        });
        // Traffic figures are read only here in onCreate, so they stay fixed until the activity is
        // recreated.
        loadSettings();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes, returning to whichever screen opened this one.
        finish();
        return true;
    }
}
