/*
 * Lets the player take a loan by spending cards. onCreateDialog shows a progress overlay and sends
 * GetLoansRequest, and the GET_LOANS reply fills the table with one row per loan. Tapping a row
 * stores its amount and makes the OK button send UseCardRequest. The USE_CARD reply posts
 * BuyStatusEvent and closes the dialog on success or status 409. Replies arrive through EventBus
 * only between onResume and onPause.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import app.analytics.CrashReporter;
import app.api.GetLoansRequest;
import app.api.GetLoansResponse;
import app.api.UseCardRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import de.greenrobot.event.SubscriberExceptionEvent;
import de.greenrobot.event.EventBus;
import events.BuyStatusEvent;
import events.ResponseEvent;
import app.farm.model.Loan;

import za.co.callevik.cytetec.R;

public class LoanDialog extends DialogFragment {
    private View page;
    private TableLayout table;
    private TextView okButton;
    private TextView cancelButton;

    /**
     * The card count comes from the arguments; the selected amount stays 0 until a loan row is
     * tapped, and both values go into the use-card request.
     */
    private int cardsAmount;
    private int selectedAmount;

    /**
     * Shown while either request is pending and dismissed when its reply arrives or the view is
     * destroyed.
     */
    private ProgressDialogHelper loading;


    /**
     * Every row shows the loan amount and its cost, and tapping anywhere on the row selects that
     * loan.
     */
    private View createLoanRow(Loan loan, TableLayout container) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.loan_row_item, container, false);
        View loanRow = view.findViewById(R.id.row);
        TextView loanAmount = view.findViewById(R.id.loan);
        TextView cost = view.findViewById(R.id.cost);

        loanAmount.setText(ViewUtils.formatCurrency(loan.getLoanAmount()));
        cost.setText(ViewUtils.formatCurrency(loan.getCost()));
        loanRow.setOnClickListener(v -> onLoanClicked(loan, v));
        return view;
    }

    private void onLoanClicked(Loan loan, View v) {
        showAmount(loan.getLoanAmount());
    }
    
    private void onCancelClicked(View v) {
        this.dismiss();
    }

    /**
     * Reachable only through the listener that showAmount installs, so a loan has been chosen by
     * then; nothing is sent if the activity is closing.
     */
    private void useCards(View v) {
        if (getActivity().isFinishing()) {
            return;
        }
        
        loading.show();
        RestClient.getInstance().send(new UseCardRequest(10, cardsAmount, selectedAmount, true));
    }
    
    /**
     * The OK button gets its click action only here, labelled with the chosen amount; tapping
     * another row replaces the selection.
     */
    private void showAmount(int loan) {
        selectedAmount = loan;
        okButton.setText(ViewUtils.formatCurrency(loan));
        okButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_button_back_red));
        okButton.setOnClickListener(this::useCards);
    }

    public static LoanDialog newInstance(int cards) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_CARDS_AMOUNT", cards);
        LoanDialog frag = new LoanDialog();
        frag.setArguments(args);
        return frag;
    }

    /**
     * The page becomes visible only once loans have arrived, and each loan is appended as a new
     * table row.
     */
    private void showLoans(List<Loan> loans) {
        page.setVisibility(View.VISIBLE);
        for (Loan l : loans) {
            final View loanView = createLoanRow(l, table);
            table.addView(loanView);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.loan_dialog, null);

        page = dialogView.findViewById(R.id.page);
        table = dialogView.findViewById(R.id.table);
        cancelButton = dialogView.findViewById(R.id.cancel);
        okButton = dialogView.findViewById(R.id.ok);
        cancelButton.setOnClickListener(this::onCancelClicked);
        // Reset on each creation so that no earlier selection carries over.
        selectedAmount = 0;
        cardsAmount = getArguments().getInt("EXTRA_CARDS_AMOUNT");

        loading = new ProgressDialogHelper(getActivity());
        loading.show();
        RestClient.getInstance().send(new GetLoansRequest());

        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        if (loading != null) {
            loading.dismiss();
        }
        super.onDestroyView();
    }


    /**
     * Handles two replies: the loan list, and the result of spending cards.
     */
    public void onEventMainThread(ResponseEvent result) {
        if (result.getAction() == RequestAction.GET_LOANS) {
            loading.dismiss();
            if (result.isSuccess()) {
                GetLoansResponse response = (GetLoansResponse) result.getBody();
                showLoans(response.getLoans());
            } else {
                this.dismiss();
            }
            EventBus.getDefault().removeStickyEvent(result);
        } else if (result.getAction() == RequestAction.USE_CARD) {
            loading.dismiss();
            // Posted for both outcomes so that other screens can react to the purchase result.
            EventBus.getDefault().post(new BuyStatusEvent(result.isSuccess()));

            // A success or a 409 status closes the dialog; any other failure keeps it open, so the
            // player can tap OK again.
            if (result.isSuccess()) {
                this.dismiss();
            } else if (result.getStatusCode() == 409) {
                this.dismiss();
            }
            // Clearing the sticky reply prevents it from being handled again after the next
            // registerSticky.
            EventBus.getDefault().removeStickyEvent(result);
        }
    }

    @Override
    public void onPause() {
        // Unregistering while paused keeps replies from reaching views that are not shown.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration delivers a reply that is already stored, so one that arrived while
        // paused is still handled.
        EventBus.getDefault().registerSticky(this);
    }


    /**
     * Records exceptions thrown by EventBus subscribers with the crash reporter.
     */
    public void onEvent(SubscriberExceptionEvent error) {
        CrashReporter.recordException(error.throwable);
    }
}
