/*
 * Fetches the chat servers for the device language, lets the user pick one, saves the choice and
 * moves on to registration. onCreate shows a progress dialog and sends GetServersRequest. The
 * reply arrives as a sticky ResponseEvent, because the activity calls registerSticky in onResume
 * and unregisters in onPause. A single server is chosen without asking; with several, each row
 * opens a confirmation dialog before selectServer stores the choice. A failed fetch offers retry,
 * which resends the same request, or leave, which closes the screen.
 */
package za.co.callevik.cytetec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.CrashReporter;
import app.api.GetServersRequest;
import app.api.GetServersResponse;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.ChatServer;
import app.realm.migrations.AppPrefs;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import events.ResponseEvent;

import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.R;

public class ChooseServerActivity extends AppCompatActivity {
    /**
     * Language code of the default locale, captured once in onCreate and reused when the request
     * is retried.
     */
    private String language;
    private ProgressDialogHelper loadingIndicator;
    /**
     * Kept in a field so onDestroy can dismiss a dialog that is still showing when the activity
     * goes away.
     */
    private Dialog confirmDialog;

    /**
     * Built fresh on each row tap, replacing the earlier reference. Tapping outside or pressing
     * back cancels it, and only the confirm button calls selectServer.
     */
    private void showConfirmDialog(final ChatServer server) {
        // Setup the dialog view
        confirmDialog = new Dialog(this);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.choose_server_confirm);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setCancelable(true);

        // Update the data
        TextView serverUrl = confirmDialog.findViewById(R.id.server_name);
        serverUrl.setText(String.format(getString(R.string.server_confirm_heading), server.getUrl()));

        confirmDialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.findViewById(R.id.button_correct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectServer(server.getTimeZones(), server.getId(), server.getUrl());
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void onRetryChoice(Boolean retry) {
        if (retry) {
            loadingIndicator.show();
            RestClient.getInstance().send(new GetServersRequest(language, 1));
        } else {
            // The user has decided to leave
            finish();
        }
    }

    /**
     * Saves the server through AppPrefs.Server.saveServer, then starts RegisterActivity and
     * finishes, so back from registration does not return to this list.
     */
    private void selectServer(final String id, int region, final String url) {
        AppPrefs.Server.saveServer(this, url, region, id);

        startActivity(new Intent(this, RegisterActivity.class));
        finish();
    }

    /**
     * With exactly one server the list is skipped and that server is saved at once. An empty list
     * adds no rows.
     */
    private void showServers(final List<ChatServer> servers) {
        LinearLayout layout = findViewById(R.id.servers);

        if (servers.size() == 1) {
            final ChatServer server = servers.get(0);
            selectServer(server.getTimeZones(), server.getId(), server.getUrl());
            return;
        }

        for (int i = 0; i < servers.size(); i++) {
            final ChatServer server = servers.get(i);

            View item = LayoutInflater.from(this).inflate(R.layout.choose_server_item, layout, false);
            ImageView serverImage = item.findViewById(R.id.server_image);
            ViewUtils.loadImage(this, serverImage, server.getImageUrl(), R.drawable.location);
            TextView serverName = item.findViewById(R.id.server_name);
            serverName.setText(server.getName());
            TextView serverDescription = item.findViewById(R.id.server_description);
            serverDescription.setText(server.getDescription());

            // A recommended server shows an extra label and a star that runs the heartbeat
            // animation.
            if (server.isRecommended()) {
                item.findViewById(R.id.server_recommended).setVisibility(View.VISIBLE);
                View serverStar = item.findViewById(R.id.server_star);
                serverStar.setVisibility(View.VISIBLE);
                serverStar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.heartbeat));
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that arrive after the activity has begun finishing, for instance after
                    // a selection, open no dialog.
                    if (isFinishing()) return;
                    showConfirmDialog(server);
                }
            });
            layout.addView(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_server_activity);
        language = Locale.getDefault().getLanguage();

        loadingIndicator = new ProgressDialogHelper(this);
        loadingIndicator.show();

        // Get the server listing
        RestClient.getInstance().send(new GetServersRequest(language, 1));
    }

    @Override
    protected void onDestroy() {
        if (loadingIndicator != null) loadingIndicator.dismiss();
        if (confirmDialog != null) confirmDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Only GET_SERVERS responses are handled, and on success the body is cast to
     * GetServersResponse. The event is removed from the sticky store so it is not replayed when
     * onResume registers again.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_SERVERS) {
            loadingIndicator.dismiss();
            if (event.isSuccess()) {
                GetServersResponse response = (GetServersResponse) event.getBody();
                showServers(response.getServers());
            } else {
                // Tell the user that the connection failed
                ViewUtils.showConfirmButtonsDialog(this, R.drawable.icon_alert, getString(R.string.error_connection_heading), getString(R.string.connection_failure), 0, getString(R.string.retry), getString(R.string.leave),
                        (retry) -> onRetryChoice(retry));
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Exceptions thrown inside subscriber methods reach EventBus as SubscriberExceptionEvent and
     * are passed here to the crash reporter.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
