/*
 * Runs a fixed sequence of fifteen server fetches, one at a time, and shows their progress in a
 * dialog that the back button cannot close. startSyncStep sends the request for a step. The
 * matching ResponseEvent arrives on the main thread. On success, advanceStep stores the step
 * number as a persisted bookmark and starts the next step; on failure, the dialog shows its error
 * area with retry and cancel. Because the bookmark outlives the activity, a later launch resumes
 * after the last completed step. After step fifteen, completeSync sends follow-up requests,
 * snapshots farm values and opens the next screen unless this is a re-sync.
 */
package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import sound.SoundAlerts;

import app.dispatch.RestClient;

import events.ResponseEvent;

import app.api.GetAchievementsRequest;
import app.api.GetCardsRequest;
import app.api.GetCompanyRequest;
import app.api.GetConfigRequest;
import app.api.GetCropInfoRequest;
import app.api.GetDeviceStatusRequest;
import app.api.GetFarmRequest;
import app.api.GetFarmUpgradesRequest;
import app.api.GetFertilizersRequest;
import app.api.GetGameStateRequest;
import app.api.GetMarketRequest;
import app.api.GetPlayerChallengesRequest;
import app.api.GetPlotsRequest;
import app.api.GetPurchasesRequest;
import app.api.GetShopRequest;
import app.api.GetSponsorRequest;
import app.api.GetStoreRequest;
import app.api.GetUserProfileRequest;
import app.api.ChatMessagesRequest;
import app.api.FactoriesRequest;
import app.api.UpdateDeviceInfoRequest;

import app.chat.GetChatRoomsRequest;

import java.util.Locale;

import app.realm.migrations.AppPrefs;
import de.greenrobot.event.SubscriberExceptionEvent;
import de.greenrobot.event.EventBus;
import app.cytetec.FarmState;
import app.cytetec.StringUtils;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

import app.analytics.CrashReporter;

public class SyncActivity extends AppCompatActivity
{
    /**
     * Number of sync steps. It is also the divisor for the progress bar and the base of the
     * countdown in the dialog, so the switches in startSyncStep and onEventMainThread need one
     * case for each step up to this value.
     */
    private final static int MAX_COUNT = 15;

    private SyncDialog progressDialog;
    /**
     * Step whose response is being awaited; responses belonging to any other step are ignored.
     */
    private int currentStep;
    /**
     * Read from the FLAG_RE_SYNC extra. When true, progress starts over from step 1 and no next
     * screen is opened at the end.
     */
    private boolean reSync;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_activity);

        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));

        final Activity activity = this;
        reSync = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            reSync = bundle.getBoolean("FLAG_RE_SYNC", false);

        progressDialog = new SyncDialog(this);
        progressDialog.setCancelable(false);
        if (reSync)
            progressDialog.setTitle(getString(R.string.syncing));
        else
            progressDialog.setTitle(getString(R.string.getting_ready));
        progressDialog.setProgress(0);
        progressDialog.setRetryListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The bookmark is written only when a step succeeds, so bookmark + 1 is the step
                // that failed. For example, if step 5 fails the bookmark is 4, and retry sends
                // step 5 again.
                progressDialog.setErrorVisibility(View.GONE);
                progressDialog.startScrolling();

                int step = AppPrefs.SyncBookmark.getSyncBookmark(activity);
                startSyncStep(step + 1);
            }
        });
        progressDialog.setCancelListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                activity.finish();
            }
        });
        // Drops any sticky ResponseEvent left from an earlier request, so that registerSticky in
        // onResume cannot deliver it as the answer to the first step.
        EventBus.getDefault().removeStickyEvent(ResponseEvent.class);

        if (reSync) {
            // Clearing the bookmark first means that a retry after a failed step 1 repeats step 1,
            // not a later step.
            AppPrefs.SyncBookmark.setSyncBookmark(this, 0);
            startSyncStep(1);
        }
        else {
            int last = AppPrefs.SyncBookmark.getSyncBookmark(this);

            // Every step already finished on an earlier run, so the sync is skipped; the return
            // also skips showing the dialog.
            if (last >= MAX_COUNT)  {
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return;
            }
            else
                startSyncStep(last + 1);
        }

        progressDialog.show();
    }

    private void startSyncStep(int step)
    {
        currentStep = step;
        // Integer percentage set when a step starts. Step 1 shows 100/15 = 6, step 4 shows 400/15
        // = 26, and step 15 shows 100.
        progressDialog.setProgress((currentStep * 100)/MAX_COUNT);
        // Counts the steps left, including the current one: step 1 shows 15 and step 15 shows 1.
        progressDialog.setStatusMessage(String.format(Locale.getDefault(), "%d", MAX_COUNT + 1 - currentStep));

        // A step outside 1 to 15 sends nothing, and the sequence then waits.
        switch (step) {
            case 1:
                RestClient.getInstance().send(new GetConfigRequest());
                break;
            case 2:
                RestClient.getInstance().send(new GetCropInfoRequest());
                break;
            case 3:
                RestClient.getInstance().send(new GetFertilizersRequest());
                break;
            case 4:
                RestClient.getInstance().send(new GetShopRequest());
                break;
            case 5:
                RestClient.getInstance().send(new GetAchievementsRequest());
                break;
            case 6:
                RestClient.getInstance().send(new FactoriesRequest());
                break;
            case 7:
                RestClient.getInstance().send(new GetCardsRequest());
                break;
            case 8:
                RestClient.getInstance().send(new GetPurchasesRequest());
                break;
            case 9:
                RestClient.getInstance().send(new GetFarmUpgradesRequest());
                break;
            case 10:
                RestClient.getInstance().send(new GetUserProfileRequest());
                break;
            case 11:
                RestClient.getInstance().send(new GetFarmRequest());
                break;
            case 12:
                RestClient.getInstance().send(new GetPlotsRequest());
                break;
            case 13:
                RestClient.getInstance().send(new GetMarketRequest());
                break;
            case 14:
                RestClient.getInstance().send(new GetCompanyRequest());
                break;
            case 15:
                RestClient.getInstance().send(new GetStoreRequest());
                break;
        }
    }

    private void resetProgress()
    {
        // Stops the scrolling animation and shows the error area. The retry listener hides that
        // area again before it re-sends.
        progressDialog.stopScrolling();
        progressDialog.setErrorVisibility(View.VISIBLE);
    }

    private void queueSyncRequests()
    {
        // These requests are sent without waiting for them; this activity finishes right after,
        // and none of their responses are checked here.
        RestClient.getInstance().send(new GetGameStateRequest(false));

        RestClient.getInstance().send(new GetSponsorRequest());
        RestClient.getInstance().send(new GetChatRoomsRequest(true));

        // Chat messages are requested from the last message id stored in preferences.
        long last = AppPrefs.LastMessageId.getLastMessageId(this);
        RestClient.getInstance().send(new ChatMessagesRequest(last));
        RestClient.getInstance().send(new GetPlayerChallengesRequest(AppPrefs.UserId.getUserId(this)));

        FarmState farmState = CyteTecApplication.getSession().farm;
        // Device status is requested only for farms that have feature 16384.
        if (farmState.hasFeature(16384L)) {
            RestClient.getInstance().send(new GetDeviceStatusRequest(this, true, true));
        }

        RestClient.getInstance().send(new UpdateDeviceInfoRequest(this, getApplication()));
    }

    private void completeSync()
    {
        // The dialog is dismissed before finish so that its window is not left attached to a
        // finished activity.
        progressDialog.dismiss();
        queueSyncRequests();

        FarmState farmState = CyteTecApplication.getSession().farm;
        // Cash and equity are snapshotted only after every step has loaded its data.
        farmState.snapshotCash();
        farmState.snapshotEquity();

        // A re-sync only returns to the calling screen. A first sync opens the game-over screen or
        // the main screen, depending on the stored running flag.
        if (!reSync) {
            if (!AppPrefs.GameStateRunning.isGameStateRunning(this))
                startActivity(new Intent(this, GameOverActivity.class));
            else
                startActivity(new Intent(this, MainActivity.class));
        }
        SoundAlerts.playSound(this, R.raw.sync_complete);

        String syncVersion = StringUtils.getAppVersion(this);
        // Records the current app version as the version that last completed a sync.
        AppPrefs.VersionSync.setVersionSync(this, syncVersion);
        finish();
    }

    private void advanceStep(int step)
    {
        SoundAlerts.playSoundWithoutVibration(this, R.raw.sync_tick);
        // The bookmark is saved before the next request goes out, so leaving during step n + 1
        // resumes at step n + 1.
        AppPrefs.SyncBookmark.setSyncBookmark(this, step);

        // For example, step 14 leads to startSyncStep(15), while step 15 leads to completeSync.
        if (step < MAX_COUNT)
            startSyncStep(step + 1);
        else
            completeSync();
    }

    /**
     * Each branch acts only when its action matches currentStep, so late or duplicate responses
     * for another step cannot move the sequence on. The sticky event is removed in every case so
     * it is not delivered again on the next registerSticky. Some steps also advance on status 450,
     * and the company step advances on 403 as well.
     */
    public void onEventMainThread(ResponseEvent event)
    {
        switch (event.getAction()) {
            case GET_CONFIG:
                if (currentStep == 1) {
                    if (event.isSuccess())
                        advanceStep(1);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_CROP_INFO:
                if (currentStep == 2) {
                    if ((event.isSuccess()) || (event.getStatusCode() == 450))
                        advanceStep(2);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_FERTILIZERS:
                if (currentStep == 3) {
                    if (event.isSuccess())
                        advanceStep(3);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_SHOP:
                if (currentStep == 4) {
                    if (event.isSuccess())
                        advanceStep(4);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_ACHIEVEMENTS:
                if (currentStep == 5) {
                    if (event.isSuccess())
                        advanceStep(5);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_FACTORIES:
                if (currentStep == 6) {
                    if (event.isSuccess())
                        advanceStep(6);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_CARDS:
                if (currentStep == 7) {
                    if (event.isSuccess())
                        advanceStep(7);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_PURCHASES:
                if (currentStep == 8) {
                    if ((event.isSuccess()) || (event.getStatusCode() == 450))
                        advanceStep(8);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_FARM_UPGRADES:
                if (currentStep == 9) {
                    if ((event.isSuccess()) || (event.getStatusCode() == 450))
                        advanceStep(9);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_USER_PROFILE:
                if (currentStep == 10) {
                    if (event.isSuccess())
                        advanceStep(10);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_FARM:
                if (currentStep == 11) {
                    if ((event.isSuccess()) || (event.getStatusCode() == 450))
                        advanceStep(11);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_PLOTS:
                if (currentStep == 12) {
                    if ((event.isSuccess()) || (event.getStatusCode() == 450))
                        advanceStep(12);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_MARKET:
                if (currentStep == 13) {
                    if ((event.isSuccess()) || (event.getStatusCode() == 450))
                        advanceStep(13);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_COMPANY:
                if (currentStep == 14) {
                    if ((event.isSuccess()) || (event.getStatusCode() == 450) || (event.getStatusCode() == 403))
                        advanceStep(14);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;

            case GET_STORE:
                if (currentStep == 15) {
                    if ((event.isSuccess()) || (event.getStatusCode() == 450))
                        advanceStep(15);
                    else
                        resetProgress();
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;
        }
    }

    @Override
    public void onPause()
    {
        // Stops event delivery while paused. A response posted sticky during the pause is
        // delivered when onResume registers again.
        CyteTecApplication.setReady(false);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // registerSticky delivers the latest sticky event of each subscribed type at once, so a
        // response that arrived while paused still advances the step.
        EventBus.getDefault().registerSticky(this);
        CyteTecApplication.setReady(true);
    }

    /**
     * Passes to the crash reporter any exception that an event subscriber threw, which the event
     * bus reports as a SubscriberExceptionEvent.
     */
    public void onEvent(SubscriberExceptionEvent event)
    {
        CrashReporter.recordException(event.throwable);
    }
}
