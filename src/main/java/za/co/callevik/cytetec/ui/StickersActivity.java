/*
 * Shows a paged list of stickers: it asks the server for 20 entries starting at the adapter's
 * current count, appends each reply to the adapter, and requests the next page when a downward
 * scroll nears the end of the list. isLoading keeps at most one request in flight, and allLoaded
 * stops paging once a page comes back short. Replies arrive as ResponseEvent on the main thread,
 * and the scroll listener is attached only between onResume and onPause.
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

import app.api.GetStickersRequest;
import app.api.GetStickersResponse;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import java.util.List;

import app.farm.model.StickerMessage;

import app.ui.MessageListAdapter;
import app.ui.ProgressDialogHelper;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;

public class StickersActivity extends BaseEventActivity {
    
    private RecyclerView stickerList;
    
    private View emptyView;
    
    private MessageListAdapter stickerAdapter;
    
    /**
     * Set when a page holds fewer than 20 stickers; from then on loadMoreStickers does nothing.
     */
    private boolean allLoaded;
    
    /**
     * True from sending a page request until its reply, successful or not, has been handled.
     */
    private boolean isLoading;
    
    private LinearLayoutManager layoutManager;
    
    private ProgressDialogHelper stickerLoader;
    
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls count; the items beyond the visible children are compared with
            // the first visible position plus 3. Example: 40 items, 8 visible children, first
            // visible at 30 gives 32 <= 33, so a page loads.
            if (dy > 0) {
                int firstVisibleItem = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                int triggerThreshold = layoutManager.findFirstVisibleItemPosition() + 3;
                if (!isLoading && itemCount - firstVisibleItem <= triggerThreshold) {
                    Log.d(TAG, "Fetching more entries");
                    loadMoreStickers();
                }
            }
        }
    };
    
    /**
     * The offset is the adapter's current count, so each page follows the last; after 40 items the
     * request asks for 20 starting at 40.
     */
    private void loadMoreStickers() {
        if (allLoaded) {
            return;
        }
        if (!isLoading) {
            isLoading = true;
            stickerLoader.show();
            RestClient.getInstance().send(new GetStickersRequest(stickerAdapter.getItemCount(), 20));
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity);
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
        }
        
        emptyView = findViewById(R.id.empty_view);
        stickerList = (RecyclerView)findViewById(R.id.recycler_view);
        stickerList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        stickerList.setLayoutManager(layoutManager);
        stickerAdapter = new MessageListAdapter(this);
        stickerList.setAdapter(stickerAdapter);
        
        stickerLoader = new ProgressDialogHelper(this);
        // The first page loads here, before any scroll.
        loadMoreStickers();
    }
    
    @Override
    protected void onDestroy() {
        stickerLoader.dismiss();
        super.onDestroy();
    }
    
    public void onEventMainThread(ResponseEvent event) {
        RequestAction action = event.getAction();
        
        if (action == RequestAction.GET_STICKERS) {
            stickerLoader.dismiss();
            
            // A failed reply leaves the list as it was but still clears isLoading below, so the
            // next downward scroll tries again.
            if (event.isSuccess()) {
                GetStickersResponse response = (GetStickersResponse)event.getBody();
                if (response != null) {
                    List<StickerMessage> stickers = response.getStickers();
                    if (stickers.size() < 20) {
                        allLoaded = true;
                    }
                    
                    stickerAdapter.addMessages(stickers);
                    
                    // The empty view shows only when the adapter is still empty after this page.
                    if (stickerAdapter.getItemCount() > 0) {
                        stickerList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        stickerList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            isLoading = false;
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
    
    @Override
    public void onPause() {
        // The listener is attached only while the activity is resumed, so no page request starts
        // from a scroll at any other time.
        stickerList.removeOnScrollListener(scrollListener);
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        stickerList.addOnScrollListener(scrollListener);
    }
    
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
