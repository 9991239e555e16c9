/*
 * Base activity that routes app-wide EventBus events to whichever screen is in the foreground. It
 * registers for sticky events in onResume and unregisters in onPause, so an event posted while no
 * screen is resumed waits and goes to the next one that resumes. Each main-thread handler removes
 * its sticky event after acting, so the next screen to register does not handle the same event
 * again. Error and network-error events replace the whole task with a new start screen.
 */
package za.co.callevik.cytetec.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.CrashReporter;
import app.api.GetGameStateRequest;
import de.greenrobot.event.EventBus;
import app.dispatch.RestClient;
import events.ActiveOfferEvent;
import events.ErrorEvent;
import app.events.FinishActivitiesEvent;
import app.events.NetworkErrorEvent;
import events.ToastEvent;
import app.realm.migrations.AppPrefs;
import app.ui.ViewUtils;
import app.ui.ShowEventDialogs;

import za.co.callevik.cytetec.CyteTecApplication;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    protected static final String TAG = "b";

    /**
     * Processes any pending show events for this activity.
     *
     * @param event The event details.
     */
    public void onEventMainThread(ActiveOfferEvent event) {
        ShowEventDialogs.processShowEvents(this);
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sticky registration also delivers, right away, any event of a handled type that was
        // posted before this screen resumed.
        EventBus.getDefault().registerSticky(this);

        // The farm load check runs only when the stored player-state flag is set.
        if (AppPrefs.PlayerState.isPlayerState(this)) {
            CyteTecApplication.getSession().checkFarmLoaded(this);
        }
    }

    /**
     * Finishes this activity when all open activities are asked to close.
     *
     * @param event The event details.
     */
    public void onEventMainThread(FinishActivitiesEvent event) {
        finish();
    }

    /**
     * Restarts the app from {@link SplashActivity} when it is out of sync.
     *
     * @param event The event details.
     */
    public void onEventMainThread(ErrorEvent event) {
        Log.e(TAG, "App out of sync, need to restart (where=" + event.getWhere() + ")");
        // An activity that is already finishing does not start a second restart, but the event is
        // still cleared below.
        if (!isFinishing()) {
            // Redirect from here
            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every activity in the task, so the splash
            // screen starts alone with no back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(ToastEvent event) {
        ViewUtils.showSnackbar(this, event.getMessage(), event.getType());
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(NetworkErrorEvent event) {
        // A game-state request is sent first, whichever of the two branches follows.
        RestClient.getInstance().send(
            new GetGameStateRequest(false));

        if (event.shouldRejoin()) {
            // Redirect to joining
            Intent intent = new Intent(this, JoinActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // Show the "Game Over" screen immediately.
            CyteTecApplication.getSession().gameOverPending = true;
            // The session's game-over flag is set before this screen launches, and the extra below
            // tells the game-over screen that the player came from play.
            Intent intent = new Intent(this, GameOverActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("EXTRA_FROM_PLAYING", true);
            startActivity(intent);
            finish();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A plain onEvent runs on the posting thread. EventBus posts this event when a subscriber
     * method throws, and its throwable is passed to crash reporting.
     */
    public void onEvent(de.greenrobot.event.SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
