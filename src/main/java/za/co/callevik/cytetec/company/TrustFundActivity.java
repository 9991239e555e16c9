/*
 * Shows the company trust fund: the members who have contributed, and a cash-out action for the
 * current user. onCreate filters the session company's members down to those with a positive
 * contribution and notes whether the user is among them. That decides whether the cash-out button
 * opens a confirm dialog or only shows a snackbar. A confirmed cash-out sends the request under
 * loadingDialog, and the CASH_OUT_TRUST_FUND response posts the amount as a delayed message and
 * closes the screen.
 */
package za.co.callevik.cytetec.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import events.ResponseEvent;

import app.api.CashOutTrustFundRequest;
import app.api.CashOutTrustFundResponse;
import app.api.GetCompanyRequest;

import java.util.ArrayList;
import java.util.List;

import app.company.ui.TrustMembersAdapter;

import app.farm.model.Company;
import app.farm.model.Member;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.realm.migrations.AppPrefs;

import app.ui.ViewUtils;
import app.ui.ProgressDialogHelper;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class TrustFundActivity extends BaseEventActivity {
    /**
     * Built in onCreate before any early return, so onCashOutConfirmed and the response handler
     * can use it without a null check.
     */
    private ProgressDialogHelper loadingDialog;
    private RecyclerView recyclerView;
    private TrustMembersAdapter trustFundAdapter;

    private void onCashOutConfirmed(Boolean result) {
        if (result) {
            // The request is sent only when the user confirmed; a cancel does nothing.
            loadingDialog.show();
            RestClient.getInstance().send(new CashOutTrustFundRequest());
        }
    }

    private void onCashOutClicked(View itemView) {
        itemView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        final TrustFundActivity ctx = this;
        ViewUtils.showConfirmDialog(this, R.drawable.trust,
                getString(R.string.cash_out_trust),
                getString(R.string.cash_out_trust_confirm),
                0,
                (result) -> {
                    ctx.onCashOutConfirmed(result);
                });
    }

    private void onZeroTrustClicked(View itemView) {
        itemView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        ViewUtils.showSnackbar(this, getString(R.string.zero_trust_fund), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trust_fund_activity);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
        }

        // Creating the dialog before the company check means it exists even if the screen closes
        // straight away.
        loadingDialog = new ProgressDialogHelper(this);

        Company company = CyteTecApplication.getSession().company;
        if (company == null) {
            RestClient.getInstance().send(new GetCompanyRequest());
            finish();
            return;
        }

        final int userId = AppPrefs.UserId.getUserId(this);

        // iterate member list and find any members with a contribution value
        List<Member> members = company.getMembers();
        // Set only when the current user appears among the members with a positive contribution; a
        // member with a contribution of 0 counts as having none.
        boolean userHasShares = false;
        List<Member> memberList = new ArrayList<Member>();
        for (Member m: members) {
            if (m.getContribution() > 0) {
                memberList.add(m);
                if (m.getId() == userId) {
                    userHasShares = true;
                }
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        trustFundAdapter = new TrustMembersAdapter(this);
        recyclerView.setAdapter(trustFundAdapter);

        // With no contributors, the adapter is never given members, so the list stays empty.
        if (memberList.size() > 0) {
            trustFundAdapter.setMembers(memberList);
            trustFundAdapter.notifyDataSetChanged();
        }

        final View cashOutButton = findViewById(R.id.cash_out_button);
        final TrustFundActivity ctx = this;

        // Non-contributors get a dimmed button (alpha 0.5) that still responds, showing the
        // zero_trust_fund snackbar instead of the confirm dialog.
        if (userHasShares) {
            cashOutButton.setOnClickListener((view) -> {
                ctx.onCashOutClicked(view);
            });
        }
        else {
            cashOutButton.setAlpha(0.5f);
            cashOutButton.setOnClickListener((view) -> {
                ctx.onZeroTrustClicked(view);
            });
        }
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.CASH_OUT_TRUST_FUND) {
            // The dialog closes on both outcomes. On failure the screen stays open so the user can
            // try again.
            loadingDialog.dismiss();
            if (event.isSuccess()) {
                CashOutTrustFundResponse response = (CashOutTrustFundResponse) event.getResponse();
                // The cashed-out amount is formatted as currency and posted after 1000 ms, so the
                // message shows after this screen has finished.
                ViewUtils.postEventDelayed(String.format(getString(R.string.trust_fund_cashed_out), ViewUtils.formatCurrency(response.getCash())), 1000, 1);
                finish();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
