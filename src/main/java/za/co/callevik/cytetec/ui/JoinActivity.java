/*
 * Joins the player to the current game. On a first install it clears the install flag and sends a
 * join request at once behind a progress dialog. Otherwise it shows the join screen, with the
 * current cycle's progress and a join button. Results arrive as sticky ResponseEvents while the
 * activity is registered between onResume and onPause. Success schedules an alert and moves on to
 * SyncActivity, and each failure code leads to an upgrade prompt, an error dialog or a snackbar.
 */
package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.api.JoinGameRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.AlertItem;
import app.farm.model.Tutorial;
import app.cytetec.SocialHelper;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs;
import app.analytics.CrashReporter;
import app.ui.ViewUtils;

import app.events.CompanyChangedEvent2;
import events.ManagerExpiredEvent;
import events.ResponseEvent;

import de.greenrobot.event.SubscriberExceptionEvent;
import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;

public class JoinActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    /**
     * Set when the server rejects the app version, so that Back simply finishes the activity.
     */
    private boolean upgradeRequired = false;

    /**
     * Both buttons end by finishing the given activity; the positive one opens the store page
     * first.
     */
    public static void showAlert(final Activity activity, String title, String message, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SocialHelper.openStorePage(activity);
                activity.finish();
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.join_popup_head));
        progressDialog.setMessage(getResources().getString(R.string.join_popup_desc_join));

        // reset sync bookmark
        AppPrefs.SyncBookmark.setSyncBookmark(this, 0);

        if (AppPrefs.VirginInstall.isVirginInstall(this)) {
            AppPrefs.VirginInstall.clearVirginInstall(this);

            setContentView(R.layout.register_activity);
            progressDialog.show();
            sendJoinRequest();
        } else {
            setContentView(R.layout.join_activity);

            // show the progress of the current game cycle
            long now = StringUtils.now();
            long localTime = AppPrefs.GameStateLocalTime.getGameStateLocalTime(this);
            // Shown only when the stored local time is still ahead of now. Note that the
            // difference is cast to int before the division by 3600.
            if (localTime > 0 && localTime > now) {
                // A difference of 36000 gives 10. That is not above 154, so pendingTime becomes
                // 146, the bar's magnitude becomes 14600 of 15600, and the text shows 146 of 156.
                int elapsedTime = (int) (localTime - now) / 3600;
                if (elapsedTime > 154) {
                    // cycle has only just started
                    View justStarted = findViewById(R.id.just_started);
                    justStarted.setVisibility(View.VISIBLE);
                } else {
                    View progressBox = findViewById(R.id.progress_box);
                    progressBox.setVisibility(View.VISIBLE);

                    // update the progress bar
                    int pendingTime = 156 - elapsedTime;

                    ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
                    progressBar.setMax(15600);
                    int magnitude = pendingTime * 100;
                    progressBar.setProgress(magnitude);

                    // Animates the bar from 0 up to the same magnitude, starting after 500 ms and
                    // lasting 2000 ms.
                    Animations.ProgressBarAnimation pba = new Animations.ProgressBarAnimation(progressBar, 0, magnitude);
                    pba.setStartOffset(500);
                    pba.setDuration(2000);
                    progressBar.startAnimation(pba);

                    // update the progress text
                    TextView progressText = (TextView) findViewById(R.id.progress_text);
                    progressText.setText(String.format(getString(R.string.progress_hours), pendingTime,
                            156));
                }
            }

            View joinButton = findViewById(R.id.button_join);
            joinButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The button sends its own JoinGameRequest and shows the progress dialog; it
                    // does not go through sendJoinRequest.
                    progressDialog.show();
                    RestClient.getInstance().send(new JoinGameRequest());
                }
            });

            Animation heartbeat = AnimationUtils.loadAnimation(this, R.anim.heartbeat_slow);
            joinButton.startAnimation(heartbeat);
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // registerSticky also delivers any sticky response posted while the activity was paused,
        // so a join result that arrives in the background is handled on resume.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onBackPressed() {
        if (upgradeRequired) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These two handlers only remove their sticky events, so the events are not delivered again.
     */
    public void onEventMainThread(ManagerExpiredEvent mee) {
        EventBus.getDefault().removeStickyEvent(mee);
    }

    public void onEventMainThread(CompanyChangedEvent2 cce) {
        EventBus.getDefault().removeStickyEvent(cce);
    }

    public void onEventMainThread(ResponseEvent re) {
        if (re.getAction() == RequestAction.JOIN_GAME) {
            if (re.isSuccess()) {
                progressDialog.dismiss();

                // schedule an alert 12 hours from now
                if (AppPrefs.GameStateRunning.isGameStateRunning(this) && !Tutorial.isBeforeFirstMarket(this)) {
                    long now = System.currentTimeMillis() / 1000L;
                    long delay = 43200;
                    new AlertItem(now + delay, delay, 16, 0, false).save();
                }

                startActivity(new Intent(this, SyncActivity.class));
                finish();
            } else {
                // 426 leads to the upgrade prompt and 427 to the suspension error. 412 dismisses
                // the progress dialog and shows a snackbar. Any other failure code offers a retry.
                if (re.getCode() == 426) {
                    // too old app version
                    showAppTooOld();
                } else if (re.getCode() == 427) {
                    // user has been suspended
                    showError(getString(R.string.error_user_suspended));
                } else if (re.getCode() == 412) {
                    progressDialog.dismiss();
                    ViewUtils.showSnackbar(this, getString(R.string.error_join_delay), 0);
                } else {
                    showError(getString(R.string.error_join_desc));
                }
            }
            // Removed in both outcomes so the same result is not handled again after a later
            // registerSticky.
            EventBus.getDefault().removeStickyEvent(re);
        }
    }

    /**
     * Exceptions thrown inside any subscriber are passed to the crash reporter.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }

    private void showAppTooOld() {
        progressDialog.dismiss();
        // The player state is also set to false before the upgrade alert, whose buttons both
        // finish the activity.
        upgradeRequired = true;

        AppPrefs.PlayerState.setPlayerState(this, false);

        showAlert(this, getString(R.string.error_join_heading), getString(R.string.error_join_too_old_app),
                getString(R.string.upgrade));
    }

    private void showError(String message) {
        ViewUtils.showConfirmButtonsDialog(this, R.drawable.icon_alert, getString(R.string.error_join_heading), message, 0,
                getString(R.string.retry), getString(R.string.leave),
                (Boolean retry) -> retryOrFinish(retry));
    }

    /**
     * Retry sends one more join request without reopening the progress dialog. Leave closes the
     * activity.
     */
    private void retryOrFinish(Boolean retry) {
        if (retry) {
            sendJoinRequest();
        } else {
            finish();
        }
    }

    private void sendJoinRequest() {
        RestClient.getInstance().send(new JoinGameRequest());
    }
}
