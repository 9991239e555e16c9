/*
 * Shows a game's historic player leaderboard as an endless list. Entries are requested in pages of
 * 50 through RestClient, with the offset taken from the adapter's current item count. Responses
 * arrive as ResponseEvents and are appended to the adapter. The loading flag allows only one
 * request at a time, and allLoaded stops further requests once a page comes back with fewer than
 * 50 entries. The scroll listener that asks for more pages is attached only between onResume and
 * onPause.
 */
package za.co.callevik.cytetec.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.GetLeaderboardRequest;
import app.api.GetLeaderboardResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.LeaderboardEntry;
import app.ui.ProgressDialogHelper;

import events.ResponseEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;

public class HistoricLeaderboardActivity extends BaseEventActivity {

    private RecyclerView recyclerView;
    private LeaderboardAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * True from sending a request until its GET_LEADERBOARD response, successful or not, is
     * handled.
     */
    private boolean loading;
    /**
     * Set once a short page arrives and never cleared, so loadMore becomes a no-op from then on.
     */
    private boolean allLoaded;
    private int gameId;
    private String gameTitle;
    private ProgressDialogHelper loadingOverlay;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Triggers only on downward scrolls near the end. With 50 items, 10 visible and
                // the first visible at 37, 40 <= 40 fires a load.
                if (!loading && (totalItemCount - visibleItemCount <= (firstVisibleItem + 3))) {
                    loadMore();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historic_leaderboard_activity);

        // Without extras the activity finishes at once and no request is sent.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            gameId = b.getInt("EXTRA_GAME_ID");
            gameTitle = b.getString("EXTRA_GAME_TITLE");

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setBackgroundDrawable(new ColorDrawable(
                        androidx.core.content.ContextCompat.getColor(this, R.color.fw_new_blue)));
                actionBar.setTitle(gameTitle);
            }

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new LeaderboardAdapter(this, LeaderboardAdapter.LeaderboardType.PLAYER, true);
            adapter.setHasStableIds(true);
            recyclerView.swapAdapter(adapter, true);

            loadingOverlay = new ProgressDialogHelper(this);
            // The first request uses offset 0 because the adapter is still empty.
            loadMore();
        } else {
            Log.e(TAG, "No data supplied to the activity");
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (loadingOverlay != null) {
            loadingOverlay.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        recyclerView.removeOnScrollListener(scrollListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Only GET_LEADERBOARD responses are handled. loading is reset even on failure so a later
     * scroll can retry, and the sticky event is removed so it is not delivered again.
     */
    public void onEventMainThread(ResponseEvent re) {
        if (re.getAction() == RequestAction.GET_LEADERBOARD) {
            loadingOverlay.dismiss();
            if (re.isSuccess()) {
                GetLeaderboardResponse r = (GetLeaderboardResponse) re.getResponse();
                if (r != null) {
                    List<LeaderboardEntry> leaderboardEntries = r.getEntries();
                    // A page shorter than the page size, such as 23 entries, is taken as the last
                    // one.
                    if (leaderboardEntries.size() < 50) {
                        allLoaded = true;
                    }
                    adapter.addEntries(leaderboardEntries);
                }
            }
            loading = false;
            EventBus.getDefault().removeStickyEvent(re);
        }
    }

    private void loadMore() {
        if (allLoaded) return;
        if (!loading) {
            loading = true;
            loadingOverlay.show();

            Log.d(TAG, "Fetching more entries.....");
            // The offset is the number of entries already shown: after two full pages it is 100,
            // with a page size of 50 for this game.
            RestClient.getInstance().send(new GetLeaderboardRequest("history", null, 0, adapter.getItemCount(),
                    50, gameId));
        }
    }
}
