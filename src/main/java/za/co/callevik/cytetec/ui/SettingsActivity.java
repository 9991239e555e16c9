/*
 * Hub screen of settings rows, each opening another activity, a dialog, a share dialog or a
 * support email. The up button simply finishes, and the menu's account item opens AccountActivity.
 * The account binding box is drawn in onCreate by updateBindBox and redrawn whenever an
 * AccountUpdateEvent arrives on the main thread. The sticky event is removed after that so it is
 * not handled twice.
 */
package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import events.AccountUpdateEvent;

import app.farm.model.ConfigValue;
import app.farm.model.PendingAction;

import app.cytetec.FarmState;
import app.cytetec.SocialHelper;

import app.ui.AboutDialog;
import app.ui.DialogHelper;
import app.ui.ViewUtils;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.login.BindFarmActivity;

public class SettingsActivity extends BaseEventActivity {

    /**
     * Shows the bind account box if necessary
     */
    private void updateBindBox() {
        // Visible only while FarmState.isAccountBound() is false. It is refreshed on every
        // AccountUpdateEvent, so it hides once that changes.
        View bindBox = findViewById(R.id.bind_box);
        if ((!FarmState.isAccountBound())) {
            bindBox.setVisibility(View.VISIBLE);
            bindBox.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_from_top));
            final Activity activity = this;
            // Save and restore both open BindFarmActivity and differ only in SAVE_FARM_EXTRA: true
            // for the save row, false for the restore row.
            findViewById(R.id.bind_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BindFarmActivity.class);
                    intent.putExtra("SAVE_FARM_EXTRA", true);
                    startActivity(intent);
                }
            });
            findViewById(R.id.bind_restore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BindFarmActivity.class);
                    intent.putExtra("SAVE_FARM_EXTRA", false);
                    startActivity(intent);
                }
            });

            // The reward line shows the configured link_account_credits amount only while
            // PendingAction.hasFlags(2L) is false; otherwise the whole reward box is hidden.
            if (!PendingAction.hasFlags(2L)) {
                ((TextView) findViewById(R.id.earn_eggs)).setText(String.format(getString(R.string.bind_earn_eggs), ConfigValue.getConfigValue("link_account_credits")));
            } else findViewById(R.id.reward_box).setVisibility(View.GONE);
        } else {
            // Clears the slide animation attached when the box was last shown, then hides the box.
            bindBox.setAnimation(null);
            bindBox.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // The action bar may be absent, in which case up navigation and its colour are not set.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
        }
        updateBindBox();
        final FragmentActivity activity = this;
        findViewById(R.id.settings_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProfileActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.settings_notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, NotificationsActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.settings_achievements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AchievementsActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.settings_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, GameHistoryActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.settings_sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SyncActivity.class);
                intent.putExtra("FLAG_RE_SYNC", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.settings_redeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, RedeemCouponActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.settings_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialHelper.sendSupportEmail(activity);
            }
        });
        findViewById(R.id.settings_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the about dialog from being shown while the activity is finishing.
                if (isFinishing()) return;
                AboutDialog dialog = AboutDialog.newInstance();
                ViewUtils.showDialogSafely(activity, dialog);
            }
        });
        findViewById(R.id.settings_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showShareDialog(activity);
            }
        });
        SocialHelper.setupShareButtons(this);
    }

    /**
     * EventBus delivers this on the main thread; removing the sticky event keeps it from being
     * delivered again when the screen registers anew.
     */
    public void onEventMainThread(AccountUpdateEvent accountUpdateEvent) {
        updateBindBox();
        EventBus.getDefault().removeStickyEvent(accountUpdateEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens AccountActivity for the account item but still returns the superclass result
        // rather than true.
        if (item.getItemId() == R.id.action_account) {
            Intent intent = new Intent(this, AccountActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes this screen; returning true marks it handled.
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu appear.
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }
}
