/*
 * Shows the session company's members as a directors list, with the configured maximum number of
 * directors above it. onCreate requires a company in the session, sets up an empty adapter and
 * asks the server for fresh company data behind a progress dialog. The list is built only when
 * that GET_COMPANY response succeeds. Actions raised from the list arrive as
 * CompanyActionResultEvent and are sent to the server, and a successful COMPANY_ACTION response
 * rebuilds the list from the session company again.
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

import events.CompanyActionResultEvent;
import events.ResponseEvent;

import app.api.CompanyActionRequest;
import app.api.GetCompanyRequest;

import java.util.ArrayList;
import java.util.List;

import app.company.ui.DirectorsAdapter;

import app.farm.model.Company;
import app.farm.model.ConfigValue;
import app.farm.model.Member;

import app.ui.ProgressDialogHelper;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class DirectorsActivity extends BaseEventActivity {
    private RecyclerView recyclerView;
    private DirectorsAdapter adapter;
    private ProgressDialogHelper refreshHelper;
    private View emptyView;

    /**
     * Rebuilds the adapter contents from the session company's members. Position 2 members go
     * first, then every member whose position is neither 1 nor 2, each group keeping its original
     * order. For positions 3, 2, 1, 2 the result is the second member, then the fourth, then the
     * first. If nothing remains, the empty view replaces the list and the adapter keeps whatever
     * members it held before.
     */
    private void refreshList() {
        List<Member> nomineeList = new ArrayList<>();
        List<Member> otherList = new ArrayList<>();
        List<Member> memberList = CyteTecApplication.getSession().company.getMembers();
        for (int i = 0; i < memberList.size(); i++)
        {
            Member member = memberList.get(i);
            switch(member.getPosition())
            {
                case 1:
                    // members with status 1 are not listed
                    break;
                case 2:
                    nomineeList.add(member);
                    break;
                default:
                    otherList.add(member);
                    break;
            }
        }
        nomineeList.addAll(otherList);
        if (nomineeList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setMembers(nomineeList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directors_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            int color = ContextCompat.getColor(this, R.color.fw_new_blue_dark);
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }

        TextView maxDirectors = this.findViewById(R.id.max_directors);
        // The format string receives the raw config value for cpy_dir_max.
        maxDirectors.setText(String.format(this.getString(R.string.max_directors), ConfigValue.getConfigValue("cpy_dir_max")));

        Company company = CyteTecApplication.getSession().company;
        if (company == null)
        {
            // quit as something strange happened here
            RestClient.getInstance().send(new GetCompanyRequest());
            finish();
            return;
        }

        this.emptyView = this.findViewById(R.id.empty_view);
        this.recyclerView = this.findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);

        // The founder id is given to the adapter only once here; later refreshes replace only its
        // member list.
        this.adapter = new DirectorsAdapter(this, company.getFounderId());
        this.recyclerView.setAdapter(this.adapter);

        refreshHelper = new ProgressDialogHelper(this);
        // The list stays empty until the company request below answers, and the progress dialog
        // covers that wait.
        refreshHelper.show();
        RestClient.getInstance().send(new GetCompanyRequest());
    }

    @Override
    protected void onDestroy() {
        if (this.refreshHelper != null) {
            this.refreshHelper.dismiss();
        }
        super.onDestroy();
    }


    /**
     * The member and action reported by the list are forwarded to the server behind the progress
     * dialog. The sticky event is removed so it is not delivered again when the activity registers
     * anew.
     */
    public void onEventMainThread(CompanyActionResultEvent event) {
        refreshHelper.show();
        RestClient.getInstance().send(new CompanyActionRequest(event.getMember(), event.getAction()));
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Both handled actions behave the same way: the dialog is closed, and the list is rebuilt only
     * on success, so a failure leaves the current list in place. Responses for other actions are
     * ignored and their events left on the bus.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_COMPANY) {
            this.refreshHelper.dismiss();
            if (event.isSuccess()) {
                this.refreshList();
            }
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.COMPANY_ACTION) {
            this.refreshHelper.dismiss();
            if (event.isSuccess()) {
                this.refreshList();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
