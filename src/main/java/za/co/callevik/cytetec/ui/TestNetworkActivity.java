/*
 * Measures network responsiveness with five numbered pings sent about a second apart and one extra
 * ping that asks for a server notification. Per-ping latency or a timeout is shown in a table, and
 * the notification result is shown on its own. Each ping row goes from idle to waiting when sent,
 * then to answered or timed out, and refreshPingRows rebuilds the table after every change. The
 * notification test is keyed by a random nonce: a matching ServerEventItem or a 30-second timeout,
 * whichever comes first, sets the result. All times are measured from startTime, taken in
 * onCreate.
 */
package za.co.callevik.cytetec.ui;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import events.ResponseEvent;
import events.ServerEventItem;

import app.api.PingRequest;
import app.api.PingResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;

public class TestNetworkActivity extends BaseEventActivity
{
    /**
     * State 0 means not sent, 1 waiting, 2 answered with latencyMs, and 3 timed out; buildPingRow
     * draws each state.
     */
    private class PingRow
    {
        public String label;
        public int state;
        public long latencyMs;

        public PingRow(String label)
        {
            this.label = label;
            this.state = 0;
            this.latencyMs = 0;
        }
    }

    private List<PingRow> pingRows;
    private TableLayout pingTable;
    /**
     * Random value in 10000 to 19999 that identifies the notification ping; it stays above the row
     * ids 0 to 4. It is set to 0 once a result has been shown.
     */
    private int pingNonce;
    private long startTime;
    private int offsetMs;
    private CountDownTimer pingTimer;
    /**
     * Static, so all instances share it; onCreate resets it before the timer starts.
     */
    private static int pingIndex = 0;

    private View buildPingRow(PingRow row, TableLayout table)
    {
        View rowView = LayoutInflater.from(this).inflate(R.layout.ping_item, table, false);

        TextView name = (TextView)rowView.findViewById(R.id.ping_name);
        name.setText(row.label);

        ImageView image = (ImageView)rowView.findViewById(R.id.ping_image);
        TextView value = (TextView)rowView.findViewById(R.id.ping_value);

        // Unknown states and state 0 show a blank row.
        switch (row.state) {
            default:
                image.setImageDrawable(null);
                value.setText("");
                break;
            case 1:
                image.setImageResource(R.drawable.hour_glass);
                value.setText("");
                break;
            case 2:
                image.setImageResource(R.drawable.vote_yes);
                value.setText(String.format(Locale.getDefault(), "%d %s", row.latencyMs, getString(R.string.milliseconds)));
                // Answered pings slower than 3000 ms are shown in red, all others in green.
                if (row.latencyMs > 3000)
                    value.setTextColor(ContextCompat.getColor(this, R.color.fw_new_red));
                else
                    value.setTextColor(ContextCompat.getColor(this, R.color.fw_new_green));
                break;
            case 3:
                image.setImageResource(R.drawable.vote_no);
                value.setText(R.string.timeout);
                value.setTypeface(null, Typeface.BOLD);
                value.setTextColor(ContextCompat.getColor(this, R.color.fw_new_red));
                break;
        }

        return rowView;
    }

    private void markPendingAsTimedOut()
    {
        // The delayed callbacks can fire after the screen has started closing; UI work is skipped
        // then.
        if (isFinishing())
            return;

        // Only rows still waiting become timed out; answered rows keep their latency.
        for (PingRow row: pingRows) {
            if (row.state == 1)
                row.state = 3;
        }
        refreshPingRows();
    }

    private void onNotificationTimeout()
    {
        showNotificationResult(true);
    }

    private void showNotificationResult(boolean failed)
    {
        if (isFinishing())
            return;

        TextView valueView = (TextView)findViewById(R.id.not_value);
        ImageView imageView = (ImageView)findViewById(R.id.not_image);

        //If a result has already been shown on the UI, then return
        //immediately
        if (pingNonce == 0)
            return;
        pingNonce = 0;

        if (failed) {
            imageView.setImageResource(R.drawable.vote_no);
            valueView.setText(R.string.timeout);
            valueView.setTypeface(null, Typeface.BOLD);
            valueView.setTextColor(ContextCompat.getColor(this, R.color.fw_new_red));
        }
        else {
            // startTime + offsetMs is the moment the notification ping was sent. If it was sent 5
            // ms after startTime and the event arrives 2405 ms after startTime, 2400 ms is shown.
            long latency = System.currentTimeMillis() - (startTime + offsetMs);

            imageView.setImageResource(R.drawable.vote_yes);
            valueView.setText(String.format(Locale.getDefault(), "%d %s", latency, getString(R.string.milliseconds)));

            // The notification turns red only past 10000 ms, a looser limit than the 3000 ms used
            // for ping rows.
            if (latency > 10000)
                valueView.setTextColor(ContextCompat.getColor(this, R.color.fw_new_red));
            else
                valueView.setTextColor(ContextCompat.getColor(this, R.color.fw_new_green));
        }
    }

    private void refreshPingRows()
    {
        // The whole table is rebuilt from pingRows rather than one row being updated.
        pingTable.removeAllViews();
        for (PingRow row: pingRows) {
            View rowView = buildPingRow(row, pingTable);
            pingTable.addView(rowView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_network_activity);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_silver)));
        }

        TextView description = (TextView)findViewById(R.id.push_desc);
        description.setText(R.string.test_notification_google);

        pingTable = (TableLayout)findViewById(R.id.table);

        startTime = System.currentTimeMillis();

        pingRows = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) {
            String label = String.format(Locale.getDefault(), "%s %d", getString(R.string.ping), i + 1);
            PingRow row = new PingRow(label);
            pingRows.add(row);
        }

        Random random = new Random();
        pingNonce = 10000 + random.nextInt(10000);
        // Milliseconds elapsed since startTime at the moment of sending, close to zero here.
        offsetMs = (int)(System.currentTimeMillis() - startTime);
        RestClient.getInstance().send(new PingRequest(pingNonce, offsetMs, true));

        final Handler handler = new Handler();
        // After 30 seconds a timeout is shown, unless the notification result is already on
        // screen.
        handler.postDelayed(() -> onNotificationTimeout(), 30000);

        pingIndex = 0;
        // Ticks about once a second for six seconds. The index check sends only rows 0 to 4,
        // however many ticks fire. Each ping carries its row index as id and the milliseconds
        // elapsed since startTime.
        pingTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {
                if (pingIndex < 5) {
                    RestClient.getInstance().send(new PingRequest(pingIndex, (int)(System.currentTimeMillis() - startTime), false));
                    pingRows.get(pingIndex).state = 1;
                    refreshPingRows();
                }
                pingIndex++;
            }

            private void onTimeout()
            {
                markPendingAsTimedOut();
            }

            @Override
            public void onFinish() {
                // Ten seconds after the timer ends, any ping still waiting is marked timed out.
                handler.postDelayed(() -> onTimeout(), 10000);
            }
        };
        pingTimer.start();

        refreshPingRows();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Cancelling stops further pings after destroy; the handler callbacks are instead stopped
        // by their isFinishing checks.
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    public void onEventMainThread(ServerEventItem event)
    {
        // Only the server event whose nonce matches the notification ping counts.
        if (event.getNonce() == pingNonce)
            showNotificationResult(false);
    }

    public void onEventMainThread(ResponseEvent event)
    {
        if (event.getAction() == RequestAction.PING) {
            if (event.isSuccess()) {
                PingResponse response = (PingResponse)event.getResponse();
                // The response time is treated as an offset from startTime, the same base the
                // request offsets use, so the latency is the current time minus requestTime.
                long requestTime = startTime + response.getTime();
                // A response carrying the nonce, or any id beyond pingRows once the nonce is
                // cleared, belongs to the notification test. Any other id indexes pingRows
                // directly. Only a row still waiting is updated, so answers arriving after a
                // timeout are ignored.
                if (response.getId() != pingNonce && response.getId() < pingRows.size()) {
                    int index = response.getId();
                    PingRow row = pingRows.get(index);

                    if (row.state == 1) {
                        row.latencyMs = System.currentTimeMillis() - requestTime;
                        row.state = 2;
                        refreshPingRows();
                    }
                }
            }
            // Removed whether or not the ping succeeded, so it is not delivered again.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return true;
    }
}
