/*
 * Lists companies in pages of 30, fetched by offset as the user scrolls down. loadMoreCompanies
 * sends GetCompaniesRequest with the adapter's item count as the offset. It is guarded by
 * loadingMore, which allows one request in flight, and by allLoaded, which stops paging after a
 * short page. The GET_COMPANIES response appends the page and clears loadingMore. The scroll
 * listener is attached only between onResume and onPause.
 */
package za.co.callevik.cytetec.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.GetCompaniesRequest;
import app.api.GetCompaniesResponse;
import app.company.ui.CompaniesAdapter;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.ResponseEvent;
import de.greenrobot.event.EventBus;
import app.farm.model.Company;
import app.ui.ProgressDialogHelper;

import java.util.List;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class CompaniesListActivity extends BaseEventActivity
{
    private RecyclerView recyclerView;
    private CompaniesAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ProgressDialogHelper loader;
    /**
     * True while a page request is in flight; every GET_COMPANIES response clears it, whether it
     * succeeded or not.
     */
    private boolean loadingMore;
    /**
     * Set once a page returns fewer than 30 companies; after that no more requests are sent.
     */
    private boolean allLoaded;

    /**
     * Fetches the next page when a downward scroll brings the first visible position plus 3 up to
     * the number of items off screen. For example, with 30 loaded, 8 visible and the first visible
     * at 19, 22 <= 22, so it loads.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled( recyclerView, dx, dy );

            if ( dy > 0 )
            {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = 3 + layoutManager.findFirstVisibleItemPosition();
                if ( loadingMore ) return; // only one request at a time
                if ( ( totalItemCount - visibleItemCount ) <= firstVisibleItem )
                {
                    Log.d( TAG, "Fetching more entries....." );
                    loadMoreCompanies();
                }
            }
        }
    };

    private void loadMoreCompanies()
    {
        if ( allLoaded )
        {
            return;
        }

        if ( loadingMore == false )
        {
            loadingMore = true;
            loader.show(); // dismissed on receipt of ack
            // The offset is the number already loaded; for example, after two full pages it asks
            // for up to 30 starting at 60.
            RestClient.getInstance().send( new GetCompaniesRequest( adapter.getItemCount(), 30 ) );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.companies_list_activity );

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null )
        {
            actionBar.setDisplayHomeAsUpEnabled( true );
            actionBar.setBackgroundDrawable( new ColorDrawable( ContextCompat.getColor( this, R.color.fw_new_blue_dark ) ) );
        }

        recyclerView = findViewById( R.id.recycler_view );
        layoutManager = new LinearLayoutManager( this );
        recyclerView.setLayoutManager( layoutManager );
        adapter = new CompaniesAdapter( this, false );
        recyclerView.setAdapter( adapter );

        loader = new ProgressDialogHelper( this );
        // First page, at offset 0 because the adapter is empty.
        loadMoreCompanies();
    }

    @Override
    protected void onDestroy()
    {
        loader.dismiss();
        super.onDestroy();
    }

    public void onEventMainThread(ResponseEvent responseEvent)
    {
        if ( responseEvent.getAction() == RequestAction.GET_COMPANIES )
        {
            // Dismissed on failure too.
            loader.dismiss();
            if ( responseEvent.isSuccess() )
            {
                GetCompaniesResponse response = (GetCompaniesResponse) responseEvent.getBody();
                if ( response != null )
                {
                    List<Company> matches = response.getCompanies();
                    // A short page means no more are available; for example, 12 returned sets
                    // allLoaded.
                    if ( matches.size() < 30 )
                    {
                        allLoaded = true;
                    }
                    adapter.addCompanies( matches );
                }
            }

            // Cleared after a failure as well, so scrolling can retry.
            loadingMore = false;

            EventBus.getDefault().removeStickyEvent(responseEvent);
        }
    }

    @Override
    public void onPause()
    {
        // Paging listens for scrolls only while the activity is in the foreground.
        recyclerView.removeOnScrollListener( scrollListener );
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        recyclerView.addOnScrollListener( scrollListener );
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return true;
    }
}
