/*
 * Walks a device through registration after an integrity check, chaining server requests through
 * EventBus events. onCreate runs DeviceInspector.checkIntegrity; on a pass it shows a progress
 * dialog and sends an authentication request, and on any other status it shows a blocking error
 * dialog. The AUTHENTICATE_USER response, if consent is given, posts a sticky SessionEvent, which
 * triggers the game-state request. A successful GET_GAME_STATE response then opens JoinActivity or
 * SyncActivity. Each failed response offers Retry, which re-sends the same request, or Leave.
 * Events reach this activity only between onResume and onPause.
 */
package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.events.NetworkErrorEvent;
import events.ResponseEvent;
import events.SessionEvent;

import app.api.AuthenticateUserRequest;
import app.api.AuthenticateUserResponse;
import app.api.GetDeviceStatusRequest;
import app.api.GetGameStateRequest;
import app.api.UpdateDeviceInfoRequest;

import app.dispatch.RestClient;

import app.realm.migrations.AppPrefs;

import app.cytetec.DeviceInspector;
import app.cytetec.StringUtils;

import callbacks.Callback;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import app.ui.ViewUtils;
import app.ui.ConsentDialog;

import za.co.callevik.cytetec.R;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Created only when the integrity check passes, so it stays null on the error paths; every
     * dismiss is guarded for that reason.
     */
    private ProgressDialog progressDialog;
    private String deviceId;
    /**
     * Becomes true only in showErrorDialog, so that a later back press closes this activity
     * instead of taking the default path.
     */
    private boolean registrationFailed = false;

    private void openMainMenu() {
        ConsentDialog dialog = ConsentDialog.newInstance(true);
        ViewUtils.showDialogSafely(this, dialog);
    }

    /**
     * Retry passes TRUE to the callback, which re-sends the request that failed. Leave only
     * finishes this activity, unlike the integrity error dialog, which closes the whole task.
     */
    private void handleRetryChoice(Callback<Boolean> callback, Boolean retry) {
        if (retry) {
            callback.onResult(Boolean.TRUE);
        } else {
            finish();
        }
    }

    /**
     * Reached only from a successful GET_GAME_STATE response, which ends the success path.
     */
    private void onRegistered() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (AppPrefs.DeviceInfo.isDeviceInfo(this)) {
            RestClient rc = RestClient.getInstance();
            // The device info request is sent without waiting for a reply, because this activity
            // finishes a few lines later.
            rc.send(new UpdateDeviceInfoRequest(this, getApplication()));
        }
        boolean resume = AppPrefs.GameStateRunning.isGameStateRunning(this);
        // A running game state resumes in JoinActivity. Otherwise the user goes to SyncActivity.
        // For example, isGameStateRunning returning false opens SyncActivity.
        Intent intent = resume ? new Intent(this, JoinActivity.class) : new Intent(this, SyncActivity.class);
        startActivity(intent);
        finish();
    }

    private void showErrorDialog(String title, String message) {
        registrationFailed = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        final Activity owner = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // Both OK and cancelling (back or an outside tap) call finishAffinity, so the user cannot
        // get past a failed integrity check.
        builder.setPositiveButton(getResources().getString(R.string.ok),
                (dialogInterface, i) -> owner.finishAffinity());
        builder.setOnCancelListener((dialogInterface) -> owner.finishAffinity());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // After an integrity failure the error dialog is already showing, and a back press simply
        // finishes this screen.
        if (registrationFailed) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_activity);

        deviceId = StringUtils.getDeviceId(this);

        int status = DeviceInspector.checkIntegrity(this);

        // 0: integrity check passed, 1: running on an emulator, otherwise: modified APK
        if (status == 0) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getResources().getString(R.string.registering_popup_head));
            progressDialog.setMessage(getResources().getString(R.string.registering_popup_desc));
            progressDialog.show();
            // The progress dialog is shown first. The server reply arrives later as a
            // ResponseEvent handled in onEventMainThread.
            authenticateUser();
        } else if (status == 1) {
            String title = getString(R.string.error_emulator_heading);
            String message = getString(R.string.error_emulator_desc);
            showErrorDialog(title, message);
        } else {
            String who = "Google";
            String template = getString(R.string.error_modified_apk_desc);
            // The default locale is used to fill the template's placeholder with the value of who.
            String message = String.format(Locale.getDefault(), template, who);
            // The modified-APK case reuses the emulator heading and changes only the message.
            String title = getString(R.string.error_emulator_heading);
            showErrorDialog(title, message);
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a progress dialog from outliving its activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @SuppressWarnings({"unused", "unchecked"})
    public void onEventMainThread(NetworkErrorEvent e) {
        // Network errors are only cleared from the bus, with no UI shown. This stops the same
        // sticky event from being delivered again on the next resume.
        EventBus.getDefault().removeStickyEvent(e);
    }

    @Override
    public void onPause() {
        // Unregistering while paused means events posted in the background wait as sticky events
        // until registerSticky in onResume delivers them.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
    }

    @SuppressWarnings({"unused", "unchecked"})
    public void onEventMainThread(SessionEvent e) {
        // The AUTHENTICATE_USER branch posts this event as sticky. It is removed after use so that
        // a later resume does not request the game state a second time.
        requestGameState();
        EventBus.getDefault().removeStickyEvent(e);
    }

    @SuppressWarnings({"unused", "unchecked"})
    public void onEventMainThread(ResponseEvent e) {
        switch (e.getAction()) {
            case AUTHENTICATE_USER:
                if (e.isSuccess()) {
                    AuthenticateUserResponse response = (AuthenticateUserResponse) e.getBody();
                    if (response.isConsentGiven()) {
                        RestClient rc = RestClient.getInstance();
                        rc.send(new GetDeviceStatusRequest(this, true, false));
                        EventBus.getDefault().postSticky(new SessionEvent(true));
                    } else {
                        // Without consent, the consent dialog is shown and this activity sends no
                        // further request.
                        openMainMenu();
                    }
                } else {
                    showRetryDialog(
                            getResources().getString(R.string.error_register_heading),
                            getResources().getString(R.string.error_register_desc),
                            this::retryAuthentication);
                }
                // Each handled response is removed from the sticky store so that a resume does not
                // replay it.
                EventBus.getDefault().removeStickyEvent(e);
                break;

            case GET_GAME_STATE:
                if (e.isSuccess()) {
                    onRegistered();
                } else {
                    showRetryDialog(
                            getResources().getString(R.string.error_register_heading),
                            getResources().getString(R.string.error_register_desc),
                            this::retryGameState);
                }
                EventBus.getDefault().removeStickyEvent(e);
                break;

            default:
                // Responses for other actions are ignored, but they are still cleared from the
                // sticky store.
                EventBus.getDefault().removeStickyEvent(e);
                break;
        }
    }

    private void authenticateUser() {
        RestClient rc = RestClient.getInstance();
        rc.send(new AuthenticateUserRequest(1, deviceId));
    }

    private void requestGameState() {
        RestClient rc = RestClient.getInstance();
        rc.send(new GetGameStateRequest(false));
    }

    /**
     * The Boolean from handleRetryChoice is always TRUE and is not read here.
     */
    private void retryAuthentication(Boolean retry) {
        authenticateUser();
    }

    private void retryGameState(Boolean retry) {
        requestGameState();
    }

    /**
     * The positive button is labelled Retry and the negative button Leave. handleRetryChoice
     * receives the user's choice as a Boolean.
     */
    private void showRetryDialog(String title, String message, Callback<Boolean> callback) {
        ViewUtils.showConfirmButtonsDialog(
                this, R.drawable.icon_alert, title, message, 0, getString(R.string.retry), getString(R.string.leave),
                (retry) -> handleRetryChoice(callback, retry));
    }
}
