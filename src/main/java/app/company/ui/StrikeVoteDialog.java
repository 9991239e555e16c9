/*
 * Shows the player's remaining strikes and a paged list of companies, and starts a strike vote
 * once the player confirms. onCreateDialog builds the list and asks for the first page. Pages come
 * back as ResponseEvents on the EventBus, which this dialog receives only between onResume and
 * onPause. The request path and the response handler share loadingMore and allLoaded, so at most
 * one page request is outstanding at a time. A confirmed strike sends the vote request and closes
 * the dialog.
 */
package app.company.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.analytics.CrashReporter;
import app.api.FactoryActionRequest;
import app.api.GetCompaniesRequest;
import app.api.GetCompaniesResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.Company;
import app.ui.ViewUtils;

import events.CompanySelectedEvent;
import events.ResponseEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Lists the companies, 30 at a time, with a strike button on each company other than the player's
 * own. Tapping a strike button posts a CompanySelectedEvent; once confirmed, a strike vote against
 * that company is started with factory action 7.
 */
public class StrikeVoteDialog extends DialogFragment {

    private static final int PAGE_SIZE = 30;

    /**
     * Created in onCreateDialog. Responses that arrive while it is still null are not applied.
     */
    private CompaniesAdapter adapter;
    /**
     * Set before each request and cleared by any GET_COMPANIES response, whether it succeeded or
     * failed, so scrolling again can retry a page that failed.
     */
    private boolean loadingMore;
    private boolean allLoaded;

    public StrikeVoteDialog() {
    }

    /**
     * Only one request runs at a time, and none after a short page has arrived.
     */
    private void loadMoreCompanies() {
        if (allLoaded || loadingMore) {
            return;
        }
        loadingMore = true;
        // The first argument is the number of companies already shown; after two full pages it is
        // 60.
        RestClient.getInstance().send(new GetCompaniesRequest(adapter.getItemCount(), PAGE_SIZE));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.strike_vote_dialog, null);

        // When the session has no company, the strikes text keeps whatever the layout defines.
        Company company = CyteTecApplication.getSession().company;
        if (company != null) {
            TextView strikesLeft = view.findViewById(R.id.strikes_left);
            strikesLeft.setText(String.format(getString(R.string.strikes_left), company.getStrikes()));
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CompaniesAdapter(getActivity(), true);
        recyclerView.setAdapter(adapter);
        // The next page is asked for once the list is scrolled down to its end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) returning
                // false means the bottom of the list has been reached.
                if (dy > 0 && !list.canScrollVertically(1)) {
                    loadMoreCompanies();
                }
            }
        });
        // Sent before onResume registers the dialog. registerSticky can still deliver the reply if
        // it was posted as a sticky event.
        loadMoreCompanies();

        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    public void onEventMainThread(CompanySelectedEvent event) {
        // Copied before the confirm dialog opens so the lambda can still use it after this handler
        // returns.
        final int companyId = event.getCompanyId();
        ViewUtils.showConfirmDialog(getActivity(),
                R.drawable.strike,
                getString(R.string.voting_strike_head),
                String.format(getString(R.string.vote_strike_desc), event.getName()),
                0, confirmed -> {
                    // Declining leaves the strike dialog open so another company can be chosen.
                    if (confirmed) {
                        RestClient.getInstance().send(new FactoryActionRequest(7, companyId));
                        dismiss();
                    }
                });
    }

    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_COMPANIES) {
            if (event.isSuccess() && adapter != null) {
                GetCompaniesResponse response = (GetCompaniesResponse) event.getResponse();
                List<Company> companies = response.getCompanies();
                // A page shorter than PAGE_SIZE is the last one.
                if (companies.size() < PAGE_SIZE) {
                    // For example, a page of 12 or 0 companies ends the paging. Exactly 30 allows
                    // one more request, which may come back empty.
                    allLoaded = true;
                }
                adapter.addCompanies(companies);
            }
            loadingMore = false;
            // Removed so that a later registerSticky does not deliver the same page again and
            // append it twice.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onPause() {
        // Unregistered before the superclass call, so no event is handled while the dialog is
        // paused.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration also delivers the latest sticky event of each handled type that was
        // posted while the dialog was paused.
        EventBus.getDefault().registerSticky(this);
    }

    public void onEvent(SubscriberExceptionEvent event) {
        // EventBus posts this event when a subscriber method throws; the error is passed to crash
        // reporting.
        CrashReporter.recordException(event.throwable);
    }
}
