/*
 * Shows the users on the block list in a RecyclerView. The list cached in the local block-list
 * store is shown at once, and a GetBlockListRequest then asks the server for a fresh copy. The
 * list is re-read from the store after any BlockListChangedEvent and after a successful block-list
 * response. refreshList switches between the list and an empty-state view.
 */
package za.co.callevik.cytetec.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import events.ResponseEvent;
import events.BlockListChangedEvent;

import app.api.GetBlockListRequest;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.Notice;

import app.realm.migrations.Database;

import app.ui.IgnoreListAdapter;

import java.util.List;

import za.co.callevik.cytetec.R;

public class BlockListActivity extends BaseEventActivity {
    private RecyclerView recyclerView;
    private IgnoreListAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_list_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));
        }

        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycler_view);
        // The RecyclerView's own size does not depend on its contents, so adapter changes do not
        // force a new layout pass.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new IgnoreListAdapter(this);
        recyclerView.setAdapter(adapter);

        // The cached list is shown before the network request, so the screen is filled even when
        // the request fails.
        refreshList();

        RestClient.getInstance().send(new GetBlockListRequest());
    }

    /**
     * A null or empty result shows the empty view instead of the list. A non-empty result replaces
     * the adapter's whole list and redraws every row.
     */
    private void refreshList() {
        List<Notice> users = Database.blockListStore.getList();
        if (users != null && !users.isEmpty()) {
            adapter.setIgnoredUsers(users);
            adapter.notifyDataSetChanged();

            // hide empty view, show recycler view
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            // hide recycler view, show empty view
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(BlockListChangedEvent event) {
        refreshList();
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * A failed response keeps whatever list is already shown but still removes the sticky event.
     * Responses for other actions are left on the bus.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_BLOCK_LIST) {
            if (event.isSuccess()) {
                refreshList();
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
