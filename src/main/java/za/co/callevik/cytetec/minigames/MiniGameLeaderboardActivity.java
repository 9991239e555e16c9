/*
 * Shows a mini-game's leaderboard for one of three periods chosen by tabs. onCreate reads the game
 * id, wires the three tab boxes and selects the first tab. selectTab restyles the tabs, shows the
 * progress dialog and sends a leaderboard request. The answer arrives as a ResponseEvent in
 * onEventMainThread, which dismisses the dialog and, on success, passes the entries to showEntries
 * to rebuild the list. Tapping a row opens that player's info screen.
 */
package za.co.callevik.cytetec.minigames;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import events.ResponseEvent;

import app.api.GetMiniGameLeaderboardRequest;
import app.api.GetMiniGameLeaderboardResponse;

import java.util.List;
import java.util.Locale;

import app.farm.model.LeaderboardEntry;

import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;

public class MiniGameLeaderboardActivity extends BaseEventActivity {

    private ProgressDialogHelper loader;
    private TextView todayButton;
    private TextView weekButton;
    private TextView allButton;
    private LinearLayout listContainer;
    private View todayBox;
    private View weekBox;
    private View allBox;
    /**
     * Game whose board is requested, read from the EXTRA_GAME_ID extra; Bundle.getInt yields 0 if
     * that key is absent.
     */
    private int gameId;
    /**
     * Read from the "profile_pref_images" preference, default true; when false, rows are given no
     * avatar URL.
     */
    private boolean showAvatars;

    /**
     * tab is 1 (today), 2 (week) or 3 (all), and each if/else pair bolds and highlights only its
     * own tab. period is set to "week" or "today" by the second pair and then overwritten with
     * "all" by the third, so tab 1, or any other value, requests "today".
     */
    private void selectTab(int tab) {
        String period;
        if (tab == 1) {
            todayButton.setTypeface(null, Typeface.BOLD);
            todayBox.setBackgroundResource(R.drawable.leaderboard_active_background);
        }
        else {
            todayButton.setTypeface(null, Typeface.NORMAL);
            todayBox.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }
        if (tab == 2) {
            weekButton.setTypeface(null, Typeface.BOLD);
            weekBox.setBackgroundResource(R.drawable.leaderboard_active_background);
            period = "week";
        }
        else {
            weekButton.setTypeface(null, Typeface.NORMAL);
            weekBox.setBackgroundResource(R.drawable.leaderboard_inactive_background);
            period = "today";
        }
        if (tab == 3) {
            allButton.setTypeface(null, Typeface.BOLD);
            allBox.setBackgroundResource(R.drawable.leaderboard_active_background);
            period = "all";
        }
        else {
            allButton.setTypeface(null, Typeface.NORMAL);
            allBox.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }
        // The dialog stays up until onEventMainThread sees the matching response.
        loader.show();
        RestClient.getInstance().send(new GetMiniGameLeaderboardRequest(gameId, period));
    }

    /**
     * Clears the container first, so switching tabs replaces the previous board rather than
     * appending to it.
     */
    private void showEntries(List<LeaderboardEntry> entries) {
        listContainer.removeAllViews();
        final View emptyView = findViewById(R.id.empty);
        // The empty placeholder is visible only when the list has no entries.
        if (entries.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
        }
        for (int i = 0; i < entries.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.mini_game_leaderboard_item, listContainer, false);
            final LeaderboardEntry entry = entries.get(i);
            View box = view.findViewById(R.id.box);
            TextView txtPosition = (TextView) view.findViewById(R.id.position);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView txtPlayerName = (TextView) view.findViewById(R.id.name);
            TextView txtPoints = (TextView) view.findViewById(R.id.amount);
            // Rank comes from list order, not from the entry: the first entry shows 1, the tenth
            // shows 10.
            txtPosition.setText(String.valueOf(i + 1));
            txtPlayerName.setText(entry.getName());
            String url = null;
            // The URL stays null unless avatars are enabled; the default round drawable is passed
            // to the loader alongside it.
            if (showAvatars == true) url = entry.getAvatarUrl();
            ViewUtils.loadRoundedImage(this, image, url, R.drawable.avatar_default_round);
            // Padded to at least three digits: a score of 7 shows "007", and 1234 shows "1234".
            txtPoints.setText(String.format(Locale.getDefault(), "%03d", entry.getScore()));
            final Activity activity = this;
            box.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PlayerInfoActivity.class);
                    intent.putExtra("EXTRA_USER_ID", entry.getUserId());
                    activity.startActivity(intent);
                }
            });
            // The row whose user id matches the stored user id gets the own-entry background;
            // every other row gets the standard one.
            if (entry.getUserId() == AppPrefs.UserId.getUserId(this))
                box.setBackgroundResource(R.drawable.leaderboard_item_background_own);
            else
                box.setBackgroundResource(R.drawable.leaderboard_item_background);
            listContainer.addView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mini_game_leaderboard_activity);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_purple)));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        showAvatars = prefs.getBoolean("profile_pref_images", true);
        loader = new ProgressDialogHelper(this);
        Bundle extras = getIntent().getExtras();
        // Without extras no views are looked up and no request is sent; the activity logs and
        // closes.
        if (extras != null) {
            gameId = extras.getInt("EXTRA_GAME_ID");
            listContainer = (LinearLayout) findViewById(R.id.container);
            todayBox = findViewById(R.id.today_box);
            todayButton = (TextView) findViewById(R.id.today_button);
            todayBox.setOnClickListener(this::onTodayClicked);
            weekBox = findViewById(R.id.week_box);
            weekButton = (TextView) findViewById(R.id.week_button);
            weekBox.setOnClickListener(this::onWeekClicked);
            allBox = findViewById(R.id.all_box);
            allButton = (TextView) findViewById(R.id.all_button);
            allBox.setOnClickListener(this::onAllClicked);
            // Starts on the today tab, which also sends the first request.
            selectTab(1);
        }
        else {
            Log.e(TAG, "No gameId supplied to the activity");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps an open progress dialog from outliving the activity.
        if (loader != null) {
            loader.dismiss();
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each ResponseEvent, but only leaderboard
     * responses are handled. A failed response hides the dialog and leaves the current list as it
     * is. Removing the sticky event keeps it from being delivered again.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_MINI_GAME_LEADERBOARD) {
            loader.dismiss();
            if (event.isSuccess()) {
                GetMiniGameLeaderboardResponse response = (GetMiniGameLeaderboardResponse) event.getResponse();
                showEntries(response.getLeaderboard());
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void onTodayClicked(View view) {
        selectTab(1);
    }

    private void onWeekClicked(View view) {
        selectTab(2);
    }

    private void onAllClicked(View view) {
        selectTab(3);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes, returning to the screen that started this one.
        finish();
        return true;
    }
}
