/*
 * Lists the members of either the session company or the session's viewed company, chosen by the
 * EXTRA_COMPANYID extra. The adapter is told whether the list belongs to the session company, and
 * chat updates redraw its rows. Leaving by back or up clears the viewed company.
 */
package za.co.callevik.cytetec.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import events.ChatUpdatedEvent;

import java.util.List;

import app.company.ui.MemberListAdapter;

import app.farm.model.Company;
import app.farm.model.Member;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class MembersActivity extends BaseEventActivity {
    private RecyclerView recyclerView;
    private MemberListAdapter adapter;

    @Override
    public boolean onSupportNavigateUp() {
        CyteTecApplication.getSession().viewedCompany = null;
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        CyteTecApplication.getSession().viewedCompany = null;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.members_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            int color = ContextCompat.getColor(this, R.color.fw_new_blue_dark);
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }

        // Stays true only when the id matches the session company; any other id, whether it
        // matches the viewed company or nothing, makes it false.
        boolean ownCompany = true;
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            List<Member> members = null;
            // make sure it is current company or viewed company
            int companyId = extras.getInt("EXTRA_COMPANYID");
            Company company = CyteTecApplication.getSession().company;
            if (company != null && companyId == company.getCompanyId()) {
                members = company.getMembers();
            }
            else {
                company = CyteTecApplication.getSession().viewedCompany;
                if (company != null && companyId == company.getCompanyId()) {
                    members = company.getMembers();
                }
                else {
                    // With no match the adapter is still created, but it gets no members.
                    Log.e(TAG, "Cannot find correct company info to show members");
                }
                ownCompany = false;
            }

            this.recyclerView = this.findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            this.recyclerView.setLayoutManager(layoutManager);

            this.adapter = new MemberListAdapter(this, false, ownCompany);
            this.recyclerView.setAdapter(this.adapter);
            // A null or empty member list leaves the adapter with no members.
            if (members != null && members.size() > 0) {
                this.adapter.setMembers(members);
                this.adapter.notifyDataSetChanged();
            }
        }
        else {
            // Without extras the activity finishes and no adapter is created, so chat updates are
            // ignored.
            Log.e(TAG, "No companyId supplied to the activity");
            finish();
        }
    }

    /**
     * Redraws the rows with the members the adapter already holds, then removes the sticky event
     * so it is not delivered again.
     */
    public void onEventMainThread(ChatUpdatedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

}
