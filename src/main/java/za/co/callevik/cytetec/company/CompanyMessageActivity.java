/*
 * Lets a company member send a broadcast either to all members or to directors only, and lists up
 * to ten earlier broadcasts read from the local sent store. The two audience tabs set the
 * directorsOnly flag, which the send button passes along with the trimmed message text in a send
 * request. The matching ResponseEvent dismisses the progress dialog and, on success, finishes the
 * activity and posts a confirmation toast one second later.
 */
package za.co.callevik.cytetec.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.api.SendCompanyMessageRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.ResponseEvent;
import events.ToastEvent;
import de.greenrobot.event.EventBus;
import app.farm.model.Session;
import app.realm.migrations.Database;
import app.ui.ProgressDialogHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class CompanyMessageActivity extends BaseEventActivity
{
    /**
     * Created on the first non-empty send and reused for later sends, so it stays null if nothing
     * is sent.
     */
    private ProgressDialogHelper progress;
    /**
     * Starts false, so a send before either tab is tapped goes to all members.
     */
    private boolean directorsOnly = false;

    /**
     * Gives the all-members tab the filled border and white text and resets the directors tab to
     * no background and grey text; the two tab methods mirror each other so exactly one tab looks
     * selected.
     */
    private void selectAllMembers(TextView all, TextView directors, View view) {
        all.setBackgroundResource(R.drawable.border_blue_dark_fill);
        all.setTextColor(ContextCompat.getColor(this, R.color.fw_new_white));
        directors.setBackgroundResource(0);
        directors.setTextColor(ContextCompat.getColor(this, R.color.fw_new_grey));

        directorsOnly = false;
    }

    private void selectDirectorsOnly(TextView all, TextView directors, View view) {
        all.setBackgroundResource(0);
        all.setTextColor(ContextCompat.getColor(this, R.color.fw_new_grey));
        directors.setBackgroundResource(R.drawable.border_blue_dark_fill);
        directors.setTextColor(ContextCompat.getColor(this, R.color.fw_new_white));

        directorsOnly = true;
    }

    // Most sent broadcasts shown in the list
    private static final int MAX_BROADCASTS = 10;

    /**
     * Reads every stored sent broadcast and hides the header when there are none. The container is
     * cleared before inflating so repeat calls do not duplicate rows, and at most MAX_BROADCASTS
     * rows are added in the store's order; for example 14 stored broadcasts give rows for indices
     * 0 to 9.
     */
    private void loadMessages() {
        LinearLayout messages = (LinearLayout) findViewById(R.id.messages);
        List<Session> broadcasts = Database.BroadcastSentStore.getAll();
        View header = findViewById(R.id.header);

        if (broadcasts.isEmpty()) {
            header.setVisibility(View.GONE);
        }
        else {
            header.setVisibility(View.VISIBLE);
        }

        messages.removeAllViews();

        int count = Math.min(broadcasts.size(), MAX_BROADCASTS);

        for (int i = 0; i < count; i++) {
            Session broadcast = broadcasts.get(i);

            View v = LayoutInflater.from(this).inflate(R.layout.broadcast_message, messages, false);
            TextView type = (TextView) v.findViewById(R.id.type);
            if (broadcast.isDirectorsOnly()) {
                type.setText(R.string.broadcast_directors_only);
            }
            else {
                type.setText(R.string.broadcast_all_members);
            }

            TextView timestamp = (TextView) v.findViewById(R.id.timestamp);
            Calendar borrowedTime = Calendar.getInstance();
            borrowedTime.setTimeInMillis(broadcast.getTimestamp() * 1000L); // timestamp is in seconds
            // The format pattern comes from the localized datetime_format string and is applied in
            // the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.datetime_format), Locale.getDefault());
            timestamp.setText(sdf.format(borrowedTime.getTime()));

            TextView message = (TextView) v.findViewById(R.id.message);
            message.setText(broadcast.getMessage());

            // Inserting at index i matches the loop counter, so rows keep the store's order.
            messages.addView(v, i);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_message_activity);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
        }

        Button cancel = (Button) findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final CompanyMessageActivity activity = this;
        Button send = (Button) findViewById(R.id.button_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText input = (EditText) findViewById(R.id.message_input);
                String message = input.getText().toString().trim();

                // Anything to actually send?
                if (!message.isEmpty()) {
                    if (progress == null) {
                        progress = new ProgressDialogHelper(activity);
                    }
                    progress.show();

                    RestClient.getInstance().send(new SendCompanyMessageRequest(directorsOnly, message));
                }
            }
        });

        // Selectable audience

        TextView all = (TextView) findViewById(R.id.all_members);
        TextView directors = (TextView) findViewById(R.id.directors_only);

        all.setOnClickListener(v -> activity.selectAllMembers(all, directors, v));
        directors.setOnClickListener(v -> activity.selectDirectorsOnly(all, directors, v));

        // Display the 'out box'

        loadMessages();
    }

    @Override
    public void onDestroy() {
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    public void onEventMainThread(ResponseEvent event) {
        // Only SEND_COMPANY_MESSAGE responses are handled; the sticky response is removed
        // afterwards whether or not it succeeded, so it is not redelivered.
        if (event.getAction() == RequestAction.SEND_COMPANY_MESSAGE) {
            if (progress != null) {
                progress.dismiss();
            }

            if (event.isSuccess()) {
                finish();

                // The toast is posted one second after finish through a Handler created here on
                // the main thread, since this method runs there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ToastEvent(getString(R.string.company_broadcast_successfully_sent), Toast.LENGTH_LONG));
                    }
                }, 1000);
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
