/*
 * Shows the company office hub: it reads the session company and wires each button to a company
 * screen, gated by the user's role. CEOs and directors get the applications, broadcast, voting and
 * plots screens, and only the CEO gets settings and directors; everyone else gets dimmed buttons
 * that explain the restriction. Leaving the company runs as a chain: showLeaveConfirmation, then
 * the confirm dialog, then confirmLeaveCompany sends the request, and the LEAVE_COMPANY
 * ResponseEvent closes the screen. loadingDialog is the state shared by that chain and onDestroy.
 * A RefreshEvent re-reads the session to update the applications badge.
 */
package za.co.callevik.cytetec.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import events.RefreshEvent;
import events.ResponseEvent;

import app.api.GetCompanyRequest;
import app.api.LeaveCompanyRequest;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import java.util.Locale;

import app.company.ui.ChooseMemberDialog;

import app.farm.model.Company;

import app.realm.migrations.AppPrefs;

import app.ui.ViewUtils;
import app.ui.ProgressDialogHelper;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class OfficeActivity extends BaseEventActivity {
    /**
     * Created lazily on the first confirmed leave and dismissed by the LEAVE_COMPANY handler and
     * onDestroy; it stays null if the user never confirms, which is why each use checks for null.
     */
    private ProgressDialogHelper loadingDialog;

    private void showLeaveConfirmation(final Context context, Company company, int userId, View itemView) {
        // A finishing activity gets no confirm dialog, so the leave flow can't start while the
        // screen is closing.
        if (isFinishing()) {
            return;
        }

        itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
        final OfficeActivity ctx = this;

        String message = "";
        // The founder sees the founder warning followed by a single space and the same description
        // every member sees; other members see only the description.
        if (company.getFounderId() == userId) {
            message += (getString(R.string.leave_company_founder) + " " + getString(R.string.leave_company_description));
        }
        else {
            message += getString(R.string.leave_company_description);
        }

        ViewUtils.showConfirmDialog(this, R.drawable.company,
                getString(R.string.leave_company_heading),
                message,
                0,
                (result) -> {
                    // The callback passes on the user's choice, and confirmLeaveCompany acts only
                    // when it is true.
                    ctx.confirmLeaveCompany(context, result);
                });
    }

    private void confirmLeaveCompany(Context context, Boolean result) {
        if (result) {
            // The helper is built once and reused for later leave attempts in the same activity.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialogHelper(context);
            }
            loadingDialog.show();

            // The send returns nothing; the result comes back as a LEAVE_COMPANY ResponseEvent,
            // handled at the end of this class.
            RestClient.getInstance().send(new LeaveCompanyRequest());
        }
    }

    private void openSoupShop(Context context, Company company, View itemView) {
        itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
        // The company checked here is the instance captured in onCreate, not a fresh session read.
        // A soup quantity of zero shows the feature-disabled snackbar instead of opening the shop,
        // which uses this same value as its required tons.
        if (company.getSoupQuantity() == 0) {
            ViewUtils.showSnackbar(this, getString(R.string.app_feature_disabled), 0);
        }
        else {
            startActivity(new Intent(context, SoupShopActivity.class));
        }
    }

    private void startFounderVote(View itemView) {
        if (isFinishing()) {
            return;
        }

        itemView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        ChooseMemberDialog voteDialog = new ChooseMemberDialog();
        ViewUtils.showDialogSafely(this, voteDialog);
    }

    private void updateApplicationsCounter() {
        // The session is read on every call rather than using the onCreate copy, so a RefreshEvent
        // shows the current count. With no session company it requests one and leaves the badge as
        // it was.
        Company company = CyteTecApplication.getSession().company;
        if (company == null) {
            RestClient.getInstance().send(new GetCompanyRequest());
            return;
        }
        TextView tv = (TextView) findViewById(R.id.apps_counter);
        // For example, a count of 3 shows "3" in the default locale's digits; 0 or less hides the
        // badge entirely.
        if (company.getApplicationCount() > 0) {
            tv.setText(String.format(Locale.getDefault(), "%d", company.getApplicationCount()));
            tv.setVisibility(View.VISIBLE);
        }
        else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.office_activity);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
        }

        // userId decides whether the founder vote button appears; companyId is passed to the
        // transactions screen as EXTRA_COMPANYID.
        final int userId = AppPrefs.UserId.getUserId(this);
        final int companyId = AppPrefs.CompanyId.getCompanyId(this);
        Company company = CyteTecApplication.getSession().company;
        // Without a session company no button can be wired, so the screen asks for the company and
        // closes at once; the user must open it again after the data arrives.
        if (company == null) {
            RestClient.getInstance().send(new GetCompanyRequest());
            finish();
            return;
        }

        final OfficeActivity ctx = this;

        findViewById(R.id.button_leave).setOnClickListener((view) -> {
            ctx.showLeaveConfirmation(ctx, company, userId, view);
        });

        findViewById(R.id.button_transactions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.button_click));
                Intent next = new Intent(ctx, CompanyTransactionsActivity.class);
                next.putExtra("EXTRA_COMPANYID", companyId);
                startActivity(next);
            }
        });

        findViewById(R.id.button_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.button_click));
                Intent next = new Intent(ctx, CompaniesListActivity.class);
                startActivity(next);
            }
        });

        findViewById(R.id.button_soup).setOnClickListener((itemView) -> {
            ctx.openSoupShop(ctx, company, itemView);
        });

        final View applicationsButton = findViewById(R.id.button_applications);
        final View broadcastButton = findViewById(R.id.button_broadcast);
        final View votingButton = findViewById(R.id.button_vote);
        final View plotsButton = findViewById(R.id.button_info);

        // Non-directors still get click listeners on the dimmed buttons (alpha 0.4), so a tap
        // shows the only_directors snackbar instead of doing nothing.
        if (company.isCeo() || company.isDirector()) {
            applicationsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.button_click));
                    Intent next = new Intent(ctx, ApplicationsActivity.class);
                    startActivity(next);
                }
            });

            // The badge is filled at creation only for these roles, but the RefreshEvent handler
            // updates it for any role.
            updateApplicationsCounter();

            broadcastButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.button_click));
                    Intent next = new Intent(ctx, CompanyMessageActivity.class);
                    startActivity(next);
                }
            });

            votingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.button_click));
                    Intent next = new Intent(ctx, CompanyVotingActivity.class);
                    startActivity(next);
                }
            });

            plotsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.button_click));
                    Intent next = new Intent(ctx, CompanyPlotsActivity.class);
                    startActivity(next);
                }
            });
        }
        else {
            applicationsButton.setAlpha(0.4f);
            applicationsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.only_directors), Snackbar.LENGTH_LONG).show();
                }
            });

            broadcastButton.setAlpha(0.4f);
            broadcastButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.only_directors), Snackbar.LENGTH_LONG).show();
                }
            });

            votingButton.setAlpha(0.4f);
            votingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.only_directors), Snackbar.LENGTH_LONG).show();
                }
            });

            plotsButton.setAlpha(0.4f);
            plotsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.only_directors), Snackbar.LENGTH_LONG).show();
                }
            });
        }

        final View settingsButton = findViewById(R.id.button_settings);
        final View directorsButton = findViewById(R.id.button_directors);
        // Settings and directors need the CEO role alone, so a director who passed the check above
        // still gets dimmed buttons and the only_ceo snackbar here.
        if (company.isCeo()) {
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.button_click));
                    Intent next = new Intent(ctx, CompanySettingsActivity.class);
                    startActivity(next);
                }
            });

            directorsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.button_click));
                    Intent next = new Intent(ctx, DirectorsActivity.class);
                    startActivity(next);
                }
            });
        }
        else {
            settingsButton.setAlpha(0.4f);
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.only_ceo), Snackbar.LENGTH_LONG).show();
                }
            });

            directorsButton.setAlpha(0.4f);
            directorsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.only_ceo), Snackbar.LENGTH_LONG).show();
                }
            });
        }

        final View voteButton = findViewById(R.id.founder_vote_button);
        // The listener is cleared for non-founders as well as the button being hidden, so no vote
        // dialog can open from it.
        if (userId == company.getFounderId()) {
            voteButton.setVisibility(View.VISIBLE);
            voteButton.setOnClickListener((view) -> {
                ctx.startFounderVote(view);
            });
        }
        else {
            voteButton.setVisibility(View.GONE);
            voteButton.setOnClickListener(null);
        }
    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed before super.onDestroy so it doesn't stay attached to a
        // window that is going away.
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

    public void onEventMainThread(RefreshEvent event) {
        updateApplicationsCounter();
        // Removing the sticky event after handling stops it from being delivered again to a
        // subscriber that registers later.
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(ResponseEvent event) {
        // Other actions are ignored and left sticky. For a leave response the dialog closes on
        // both outcomes, but the screen finishes only on success, so a failure leaves the user on
        // the office screen.
        if (event.getAction() == RequestAction.LEAVE_COMPANY) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (event.isSuccess()) {
                finish();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
