/*
 * Shows the player's transaction history as a list that loads more entries as it scrolls, twenty
 * at a time. loadNextPage requests the page that starts at the adapter's current item count. The
 * GET_TRANSACTIONS response appends the entries, switches between the list and the empty view, and
 * clears the loading flag. The scroll listener is attached only while the screen is resumed; it
 * asks for another page as the user nears the bottom. Loading stops for good once a page returns
 * fewer than twenty entries.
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

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import events.ResponseEvent;

import app.api.GetTransactionsRequest;
import app.api.GetTransactionsResponse;

import java.util.List;

import app.farm.model.Transaction;

import app.ui.ProgressDialogHelper;
import app.ui.TransactionHistoryAdapter;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;

public class TransactionsHistoryActivity extends BaseEventActivity
{
    private LinearLayoutManager layoutManager;
    private TransactionHistoryAdapter adapter;
    private ProgressDialogHelper loadingDialog;

    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Set once a short page arrives; after that, loadNextPage sends nothing more.
     */
    private boolean endReached;
    /**
     * True from sending until any GET_TRANSACTIONS response, success or failure, so requests never
     * overlap.
     */
    private boolean loading;

    private void loadNextPage()
    {
        if (endReached)
            return;

        if (loading)
            return;

        loading = true;
        loadingDialog.show();

        // The offset is the number of items already held; after two full pages, the next request
        // starts at 40.
        int start = adapter.getItemCount();
        RestClient.getInstance().send(new GetTransactionsRequest(start, 20));
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);

            // Only downward scrolls can trigger a load.
            if (dy > 0) {
                int first = layoutManager.getChildCount();
                int last = layoutManager.getItemCount();
                int visible = layoutManager.findFirstVisibleItemPosition();

                if (!loading) {
                    // For example, with 40 items held, 8 child views attached and the first
                    // visible position at 29, 32 <= 32 and the next page is requested.
                    if ((last - first) <= (visible + 3)) {
                        Log.d(TAG, "Fetching more entries");
                        loadNextPage();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactions_history_activity);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));
        }

        emptyView = findViewById(R.id.empty_view);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TransactionHistoryAdapter(this);
        recyclerView.setAdapter(adapter);

        loadingDialog = new ProgressDialogHelper(this);
        loadNextPage();
    }

    @Override
    protected void onDestroy()
    {
        // loadingDialog is created in onCreate, so it can be dismissed here without a null check.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    public void onEventMainThread(ResponseEvent event)
    {
        if (event.getAction() == RequestAction.GET_TRANSACTIONS) {
            loadingDialog.dismiss();
            if (event.isSuccess()) {
                GetTransactionsResponse response = (GetTransactionsResponse)event.getResponse();
                if (response != null) {
                    List<Transaction> transactions = response.getTransactions();
                    if (transactions.size() < 20) {
                        //If less than 20 items could be fetched, then we
                        //have reached the end of the list
                        endReached = true;
                    }

                    adapter.addItems(transactions);
                    // The list is shown when any item is held; otherwise the empty view is shown,
                    // including when the first page comes back empty.
                    if (adapter.getItemCount() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Cleared even after a failure, so a later scroll can try again.
            loading = false;
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onPause()
    {
        // Removed while paused so no page is requested in the background; onResume attaches it
        // again.
        recyclerView.removeOnScrollListener(scrollListener);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return true;
    }
}
