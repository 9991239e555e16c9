/*
 * Lets the user choose an amount between zero and the company's brokerage, either by dragging a
 * seek bar or by typing a number. It shows that amount, its share of the brokerage and the cash
 * balance after adding it. The seek bar listener and setAmount both keep selectedAmount and the
 * labels in step. onCreateDialog must load the company and maxAmount before the first updateLabels
 * call. Pressing transfer posts a sticky BrokerageTransferEvent carrying the amount and closes the
 * dialog.
 */
package app.company.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import app.farm.model.Company;
import app.ui.ViewUtils;
import de.greenrobot.event.EventBus;
import events.BrokerageTransferEvent;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class BrokerageTransferDialog extends DialogFragment {

    /**
     * Set in onCreateDialog only after the company check passes, so they stay null if the dialog
     * exits at that point.
     */
    private TextView
            valueText,
            percentageText,
            cashBalanceText;

    private Company company;
    /**
     * Upper bound for both the seek bar and typed amounts, taken from the company's brokerage; it
     * is positive whenever the controls are wired.
     */
    private int maxAmount;
    /**
     * Amount a transfer will send; the seek bar listener and setAmount both keep it equal to the
     * bar's progress.
     */
    private int selectedAmount;

    private static final String TAG = BrokerageTransferDialog.class.getSimpleName();

    public BrokerageTransferDialog() {
    }

    /** View click listeners */
    private void onTransferClick(View view) {
        // Avoids posting while the hosting activity is closing.
        if (getActivity().isFinishing())
            return;

        // A zero amount does nothing and leaves the dialog open. postSticky keeps the event on the
        // bus, so a subscriber that registers later still receives it.
        if (selectedAmount > 0) {
            EventBus.getDefault().postSticky(new BrokerageTransferEvent(selectedAmount));
            dismissAllowingStateLoss();
        }
    }

    private void onCancelClick(View view) {
        dismissAllowingStateLoss();
    }

    private void setAmount(int amount, SeekBar seekBar) {
        // Clamps typed input into 0..maxAmount before moving the bar and labels; with a brokerage
        // of 400, a typed 500 becomes 400 and -5 becomes 0.
        if (amount < 0) amount = 0;
        else if (amount > maxAmount) amount = maxAmount;
        selectedAmount = amount;
        updateLabels(amount);
        // Moving the bar can also fire onProgressChanged, which writes the same value to
        // selectedAmount and the labels again.
        seekBar.setProgress(amount);
    }

    private void updateLabels(int amount) {
        valueText.setText(ViewUtils.formatCurrency(amount));
        // The new balance adds the transferred amount to the company's cash.
        int balance = company.getCash() + amount;
        cashBalanceText.setText(String.format(getString(R.string.new_cash_balance), ViewUtils.formatCurrency(balance)));
        // Integer percentage of the brokerage, truncated: 150 of 400 gives 15000 / 400 = 37. The
        // zero check avoids dividing by zero.
        int percent = maxAmount > 0 ? amount * 100 / maxAmount : 0;
        percentageText.setText(String.format(Locale.getDefault(), "%d%%", percent));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.brokerage_transfer_dialog, null);
        // With no company in the session, the dialog dismisses itself but still returns a dialog
        // built on the bare layout, because onCreateDialog must return one.
        company = CyteTecApplication.getSession().company;
        if (company == null){
            dismiss();
            builder.setView(view);
            return builder.create();
        }

        valueText = view.findViewById(R.id.value);
        percentageText = view.findViewById(R.id.percentage);
        cashBalanceText = view.findViewById(R.id.cash_balance);
        final SeekBar seekBar = view.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectedAmount = progress;
                updateLabels(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        maxAmount = company.getBrokerage();
        // A brokerage of zero or less leaves nothing to transfer, so the dialog closes the same
        // way before any button gets a listener.
        if (maxAmount <= 0) {
            dismiss();
            builder.setView(view);
            return builder.create();
        }
        // Starting at zero means the transfer button does nothing until the user picks an amount.
        selectedAmount = 0;
        seekBar.setMax(maxAmount);
        seekBar.setProgress(0);
        updateLabels(0);

        // Tapping the value opens a small entry dialog for typing an exact amount.
        view.findViewById(R.id.value).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().isFinishing()) return;
                final Dialog c = new Dialog(getActivity(), R.style.TransparentDialog);
                c.setContentView(R.layout.enter_quantity_dialog);
                c.setCanceledOnTouchOutside(true);
                c.setCancelable(true);
                final EditText editText = c.findViewById(R.id.input);
                c.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c.dismiss();
                    }
                });
                c.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A blank, non-numeric or out-of-range entry throws, is logged and
                            // leaves the amount unchanged; either way the entry dialog closes.
                            int amount = Integer.parseInt(editText.getText().toString());
                            setAmount(amount, seekBar);
                        } catch (Exception e) {
                            Log.e(TAG, "Invalid number");
                        }
                        c.dismiss();
                    }
                });
                c.show();
            }
        });
        Button cancelButton = view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this::onCancelClick);
        Button deployButton = view.findViewById(R.id.button_transfer);
        deployButton.setOnClickListener(this::onTransferClick);

        builder.setView(view);
        return builder.create();
    }
}
