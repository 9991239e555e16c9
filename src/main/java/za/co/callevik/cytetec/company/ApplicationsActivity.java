/*
 * Shows the applications to the session's company in a list and lets the user act on them.
 * onCreate shows a loader and sends GetApplicationsRequest. The GET_APPLICATIONS response fills
 * the adapter or shows the empty view, stores the count on the company and posts a sticky
 * RefreshEvent. An ApplicationEvent sends a CompanyActionRequest, and its COMPANY_ACTION response
 * sends a fresh GetApplicationsRequest and redraws the member status line. Each event handled here
 * is removed from the sticky bus so it is not delivered again.
 */
package za.co.callevik.cytetec.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.company.ui.ApplicationsAdapter;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.api.CompanyActionRequest;
import app.api.GetApplicationsRequest;
import app.api.GetApplicationsResponse;
import events.ApplicationEvent;
import events.RefreshEvent;
import events.ResponseEvent;
import de.greenrobot.event.EventBus;
import app.farm.model.Company;
import app.farm.model.Member;
import app.ui.ProgressDialogHelper;

import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class ApplicationsActivity extends BaseEventActivity
{
    private RecyclerView recyclerView;
    private View emptyView;
    private ApplicationsAdapter adapter;
    private ProgressDialogHelper loader;

    /**
     * Shows whether the company has room for more members, and hides the line when the session has
     * no company. For example, a max of 10 with 7 members gives 3 openings, formatted into
     * company_members_not_full.
     */
    private void updateMembersStatus()
    {
        TextView statusView = findViewById( R.id.members_status );
        Company company = CyteTecApplication.getSession().company;
        if ( company != null )
        {
            statusView.setVisibility( View.VISIBLE );
            // Uses >= rather than == so that a count above the configured maximum still reads as
            // full instead of giving a negative number of openings.
            if ( company.getMemberCount() >= company.getConfiguredMaxMembers() )
            {
                statusView.setText( getString( R.string.company_members_full ) );
            }
            else
            {
                int openings = company.getConfiguredMaxMembers() - company.getMemberCount();
                statusView.setText( String.format( getString( R.string.company_members_not_full ), openings ) );
            }
        }
        else
        {
            statusView.setVisibility( View.GONE );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.applications_activity );

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null )
        {
            actionBar.setDisplayHomeAsUpEnabled( true );
            actionBar.setBackgroundDrawable( new ColorDrawable( ContextCompat.getColor( this, R.color.fw_new_blue_dark ) ) );
        }

        emptyView = findViewById( R.id.empty_view );
        recyclerView = findViewById( R.id.recycler_view );
        recyclerView.setHasFixedSize( true );
        LinearLayoutManager layoutManager = new LinearLayoutManager( this );
        recyclerView.setLayoutManager( layoutManager );
        adapter = new ApplicationsAdapter( this );
        recyclerView.setAdapter( adapter );

        loader = new ProgressDialogHelper( this );
        // The loader stays up until the GET_APPLICATIONS response dismisses it.
        loader.show();
        RestClient.getInstance().send( new GetApplicationsRequest() );

        // Reads the session company as it stands now, before any response arrives.
        updateMembersStatus();
    }

    @Override
    protected void onDestroy()
    {
        loader.dismiss();
        super.onDestroy();
    }

    public void onEventMainThread(ApplicationEvent event)
    {
        loader.show(); // dismissed on receipt of ack
        // The COMPANY_ACTION branch does not dismiss this loader itself; it sends a new
        // GetApplicationsRequest, and that reply dismisses it.
        RestClient.getInstance().send( new CompanyActionRequest( event.getMember(), event.getActionType() ) );
        // Removed after sending so that the sticky event does not repeat the action when the
        // activity registers again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(ResponseEvent responseEvent)
    {
        if ( responseEvent.getAction() == RequestAction.GET_APPLICATIONS )
        {
            // Dismissed before success is checked, so a failed request also clears the loader.
            loader.dismiss();

            if ( responseEvent.isSuccess() )
            {
                GetApplicationsResponse response = (GetApplicationsResponse) responseEvent.getBody();
                if ( response != null )
                {
                    List<Member> apps = response.getApplications();

                    Company company = CyteTecApplication.getSession().company;
                    if ( company != null )
                    {
                        // A null list and an empty list both fall through to the empty view and
                        // reset the stored application count to zero.
                        if ( apps != null && apps.isEmpty() == false )
                        {
                            emptyView.setVisibility( View.GONE );
                            recyclerView.setVisibility( View.VISIBLE );
                            adapter.setMembers( apps );
                            adapter.notifyDataSetChanged();
                            // Keeps the company's count equal to the number of rows shown; for
                            // example, 4 applications set it to 4.
                            company.setApplicationCount( apps.size() );
                        }
                        else
                        {
                            emptyView.setVisibility( View.VISIBLE );
                            recyclerView.setVisibility( View.GONE );
                            company.setApplicationCount( 0 );
                        }
                    }
                }

                // Posted sticky on every successful response, including a null body or no company,
                // so listeners that register later still receive it.
                EventBus.getDefault().postSticky( new RefreshEvent() );
            }

            // Removed for every GET_APPLICATIONS outcome, success or failure.
            EventBus.getDefault().removeStickyEvent(responseEvent);
        }
        else if ( responseEvent.getAction() == RequestAction.COMPANY_ACTION )
        {
            // Re-fetches after any COMPANY_ACTION reply, success or failure, so the loader shown
            // for the action is dismissed by the next GET_APPLICATIONS reply.
            RestClient.getInstance().send( new GetApplicationsRequest() );
            // Redraws from the session company as it is currently held.
            updateMembersStatus();
            EventBus.getDefault().removeStickyEvent(responseEvent);
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return true;
    }
}
