/*
 * Lists past games, fetched from the server in pages of 20 and appended to a RecyclerView adapter
 * as the user scrolls. loadMoreEntries sends a request that uses the adapter's current item count
 * as the offset. onEventMainThread appends the returned page, shows either the list or the empty
 * view, and clears the loading flag. The loading flag keeps one request in flight at a time, and a
 * page shorter than 20 marks the history as exhausted so no further requests go out. The scroll
 * listener is attached in onResume and removed in onPause.
 */
package za.co.callevik.cytetec.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import events.ResponseEvent;

import app.api.GetGameHistoryRequest;
import app.api.GetGameHistoryResponse;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.Game;
import app.ui.GameHistoryAdapter;
import app.ui.ProgressDialogHelper;

import java.util.List;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;

public class GameHistoryActivity extends BaseEventActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GameHistoryAdapter adapter;
    private View emptyView;
    private boolean loading;
    private ProgressDialogHelper historyLoader;
    private boolean allEntriesLoaded;

    /**
     * Only downward scrolls count. A fetch starts when the first visible item is within three of
     * the last screenful: with 20 items, 8 visible and the first visible at position 9, 20 - 8 =
     * 12 <= 12 triggers it.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (!loading) {
                    if ((totalItemCount - visibleItemCount) <= firstVisibleItem + 3) {
                        Log.d(TAG, "Fetching more entries");
                        loadMoreEntries();
                    }
                }
            }
        }
    };

    /**
     * The offset is the number of games already in the adapter and the page size is 20, which must
     * match the shortfall test in onEventMainThread.
     */
    private void loadMoreEntries() {
        if (allEntriesLoaded) {
            return;
        }
        if (!loading) {
            loading = true;
            historyLoader.show();
            RestClient.getInstance()
                    .send(new GetGameHistoryRequest(adapter.getItemCount(), 20));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_history_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_green)));
        }

        emptyView = findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GameHistoryAdapter(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        historyLoader = new ProgressDialogHelper(this);

        // The first page is requested straight away, before any scrolling.
        loadMoreEntries();
    }

    @Override
    protected void onDestroy() {
        historyLoader.dismiss();
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_GAME_HISTORY) {
            historyLoader.dismiss();

            if (event.isSuccess()) {
                GetGameHistoryResponse response = (GetGameHistoryResponse) event.getResponse();
                if (response != null) {
                    List<Game> gameList = response.getGameHistory();
                    // A short page, including an empty one, means the server has no more games.
                    if (gameList.size() < 20) {
                        allEntriesLoaded = true;
                    }

                    adapter.addGames(gameList);
                    if (adapter.getItemCount() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // loading is reset even after a failure or a null response, so the next qualifying
            // scroll retries the same offset.
            loading = false;
            EventBus.getDefault().removeStickyEvent(event);
        }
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

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
