/*
 * Shows a dialog that fetches life saver entries from the server and lists each as a row with a
 * plot image and payout. It sums the payouts into a total and, when the total is positive, lets
 * the user accept, which sends a use-card request carrying the card amount and that total. Replies
 * arrive as ResponseEvents over EventBus, handled on the main thread. The fragment registers in
 * onResume and unregisters in onPause. The loader progress dialog is shown while each request is
 * pending and is dismissed when its reply arrives or when the view is destroyed.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import events.BuyStatusEvent;
import events.ResponseEvent;

import app.api.GetLifeSaverInfoRequest;
import app.api.GetLifeSaverInfoResponse;
import app.api.UseCardRequest;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import java.net.HttpURLConnection;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import app.analytics.CrashReporter;

import app.cytetec.Plot;

import za.co.callevik.cytetec.R;

public class LifeSaverDialogFragment extends DialogFragment {

    private Handler handler;
    private View pageView;
    private TableLayout cardsTable;
    private TextView cancelButton;
    private TextView acceptButton;
    /**
     * Read from the fragment arguments in onCreateDialog and sent unchanged with the accept
     * request.
     */
    private int cardsAmount;
    /**
     * Sum of payouts from the most recent populateRows call; this exact value is sent when the
     * user accepts.
     */
    private int total;
    private TextView totalView;

    /**
     * Created in onCreateDialog; shown before each request and dismissed by the matching response
     * branch or by onDestroyView.
     */
    private ProgressDialogHelper loader;

    public LifeSaverDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates with the table as parent but without attaching, so the row gets the table's layout
     * params while the caller decides when to add it.
     */
    private View createRow(GetLifeSaverInfoResponse.LifeSaverInfo lifeSaver, TableLayout table) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.life_saver_row_item, table, false);
        ImageView imageView = row.findViewById(R.id.plot);
        // The drawable is picked from both the entry's state and its crop.
        imageView.setImageResource(Plot.getPlotDrawable(lifeSaver.state, lifeSaver.crop));

        TextView payout = row.findViewById(R.id.payout);
        payout.setText(ViewUtils.formatCurrency(lifeSaver.payout));
        return row;
    }

    /**
     * Stops here if the host activity is already finishing, so no loader is shown and no request
     * is sent.
     */
    private void onAcceptClick(View v) {
        if (getActivity().isFinishing()) {
            return;
        }

        loader.show();
        // The outcome comes back as a USE_CARD ResponseEvent, handled in onEventMainThread.
        RestClient.getInstance().send(new UseCardRequest(11, cardsAmount, total, true));
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void requestLifeSaverInfo() {
        loader.show();
        RestClient.getInstance().send(new GetLifeSaverInfoRequest());
    }

    /**
     * Puts cardsAmount in the arguments Bundle under the same key onCreateDialog reads, so the
     * value survives the fragment being recreated by the system.
     */
    public static LifeSaverDialogFragment newInstance(int cardsAmount) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_CARDS_AMOUNT", cardsAmount);
        LifeSaverDialogFragment fragment = new LifeSaverDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the table and resets total before adding rows, so a repeated response neither
     * duplicates rows nor double-counts. Example: payouts 50 and 30 give a total of 80 and an
     * active accept button.
     */
    private void populateRows(List<GetLifeSaverInfoResponse.LifeSaverInfo> lifeSaverList) {
        pageView.setVisibility(View.VISIBLE);
        cardsTable.removeAllViews();
        total = 0;
        for (GetLifeSaverInfoResponse.LifeSaverInfo lifeSaverInfo : lifeSaverList) {
            total += lifeSaverInfo.payout;
            View row = createRow(lifeSaverInfo, cardsTable);
            cardsTable.addView(row);
        }
        totalView.setText(ViewUtils.formatCurrency(total));
        // With an empty list or an all-zero payout list the total stays 0 and the accept listener
        // is removed. The background color is changed only in the positive branch.
        if (total > 0) {
            acceptButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_button_back_red));
            acceptButton.setOnClickListener(this::onAcceptClick);
        } else {
            acceptButton.setOnClickListener(null);
        }
    }

    /**
     * Views are looked up before requestLifeSaverInfo because the response handler, populateRows,
     * writes into them.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null root because the view has no parent until the AlertDialog takes it
        // through setView.
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.life_saver_dialog, null);

        pageView = rootView.findViewById(R.id.page);
        cardsTable = rootView.findViewById(R.id.table);
        cancelButton = rootView.findViewById(R.id.button_cancel);
        acceptButton = rootView.findViewById(R.id.button_accept);
        totalView = rootView.findViewById(R.id.total);
        cancelButton.setOnClickListener(this::onCancelClick);

        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance.
        Bundle args = getArguments();
        cardsAmount = args.getInt("EXTRA_CARDS_AMOUNT");

        handler = null;

        loader = new ProgressDialogHelper(getActivity());

        // The request goes out while the dialog is being built; rows appear only after the
        // GET_LIFE_SAVER_INFO response is handled.
        requestLifeSaverInfo();

        builder.setView(rootView);
        return builder.create();
    }

    /**
     * Dismisses the progress dialog so it is not left on screen after this dialog's view is gone.
     */
    @Override
    public void onDestroyView() {
        if (loader != null) {
            loader.dismiss();
        }

        super.onDestroyView();
    }

    /**
     * Dispatches on the response's action. Responses for any other action are ignored and left in
     * place.
     */
    public void onEventMainThread(ResponseEvent responseEvent) {
        if (responseEvent.getAction() == RequestAction.GET_LIFE_SAVER_INFO) {
            loader.dismiss();
            if (responseEvent.isSuccess()) {
                populateRows(((GetLifeSaverInfoResponse) responseEvent.getResponse()).getLifeSavers());
            } else {
                // Could not be loaded - dismiss
                dismiss();
            }
            // Removing the sticky event stops registerSticky from delivering the same response
            // again on the next onResume.
            EventBus.getDefault().removeStickyEvent(responseEvent);
        } else if (responseEvent.getAction() == RequestAction.USE_CARD) {
            loader.dismiss();
            // The buy status is broadcast for both success and failure. The dialog closes on
            // success or on HTTP 409; any other failure keeps it open so accept can be pressed
            // again.
            EventBus.getDefault().post(new BuyStatusEvent(responseEvent.isSuccess()));
            if (responseEvent.isSuccess()) {
                dismiss();
            } else if (responseEvent.getStatusCode() == HttpURLConnection.HTTP_CONFLICT) { // 409
                dismiss();
            }
            EventBus.getDefault().removeStickyEvent(responseEvent);
        }
    }

    /**
     * Unregistering while paused means responses are not handled here until onResume registers
     * again.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerSticky also delivers the latest sticky event of each subscribed type, so a
        // response posted as sticky while paused is still handled.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * EventBus posts SubscriberExceptionEvent when a subscriber method throws; the exception is
     * passed on to crash reporting.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
