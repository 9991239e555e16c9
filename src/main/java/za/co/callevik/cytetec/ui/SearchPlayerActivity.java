/*
 * Lets the user search players by a typed term and lists the matches. The search button (after a
 * click animation) and the keyboard's search action both call performSearch. It trims the input,
 * ignores blank terms, shows a loading indicator and sends a SearchPlayerRequest. The reply
 * arrives as a ResponseEvent on the main thread. The handler hides the indicator, hands the player
 * list to the adapter, and shows a snackbar when the list is null or empty.
 */
package za.co.callevik.cytetec.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import events.ResponseEvent;

import app.api.SearchPlayerRequest;
import app.api.SearchPlayerResponse;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.cytetec.StringUtils;

import app.farm.model.LeagueInfo;

import java.util.List;

import de.greenrobot.event.EventBus;

import app.ui.ViewUtils;
import app.ui.PlayerListAdapter;
import app.ui.ProgressDialogHelper;

import za.co.callevik.cytetec.R;

public class SearchPlayerActivity extends BaseEventActivity {

    private EditText searchInput;
    private PlayerListAdapter resultsAdapter;
    /**
     * Created on the first non-blank search and reused after that. It stays null if no search has
     * been made, so each dismiss is guarded.
     */
    private ProgressDialogHelper loadingIndicator;

    private void onSearchClicked(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        performSearch();
    }

    private void performSearch() {
        String searchTerm = searchInput.getText().toString().trim();
        // Blank input sends nothing and shows no indicator. For example, "   " trims to "" and is
        // skipped.
        if (!StringUtils.isBlank(searchTerm)) {
            if (loadingIndicator == null) {
                loadingIndicator = new ProgressDialogHelper(this);
            }
            loadingIndicator.show();

            RestClient rc = RestClient.getInstance();
            rc.send(new SearchPlayerRequest(searchTerm));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_player_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_green)));
        }

        searchInput = findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(this::onSearchEditorAction);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        resultsAdapter = new PlayerListAdapter(this);
        resultsAdapter.setHasStableIds(true);
        recyclerView.setAdapter(resultsAdapter);

        findViewById(R.id.button_search).setOnClickListener(this::onSearchClicked);
    }

    @Override
    protected void onDestroy() {
        if (loadingIndicator != null) {
            loadingIndicator.dismiss();
        }
        super.onDestroy();
    }

    @SuppressWarnings({"unused", "unchecked"})
    public void onEventMainThread(ResponseEvent e) {

        if (e.getAction() == RequestAction.SEARCH_PLAYER) {

            // The indicator is hidden whether or not the search succeeded.
            if (loadingIndicator != null) {
                loadingIndicator.dismiss();
            }

            // A failed search leaves the previous results in place and shows no message.
            if (e.isSuccess()) {
                SearchPlayerResponse response = (SearchPlayerResponse) e.getBody();
                if (response != null) {
                    List<LeagueInfo> players = response.getPlayers();
                    resultsAdapter.setPlayers(players);
                    resultsAdapter.notifyDataSetChanged();

                    // The snackbar appears only after the adapter has already been given the null
                    // or empty list.
                    if (players == null || players.isEmpty()) {
                        // Show no results available
                        ViewUtils.showSnackbar(this, getString(R.string.search_no_entries), 0);
                    }
                }
            }

            // Only SEARCH_PLAYER responses are removed here. Responses for other actions stay on
            // the bus.
            EventBus.getDefault().removeStickyEvent(e);
        }

    }

    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = false;
        // Any other editor action returns false, which leaves it to the default handling of the
        // text field.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
