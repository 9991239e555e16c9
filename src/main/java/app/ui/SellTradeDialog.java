/*
 * Shows a sell confirmation for one market slot, rebuilt from the bundle arguments. It displays
 * the estimated cash and trading changes and the resulting cash balance. The estimate combines the
 * crop's clamped sell price, the slot's insurance floor and a trading limit read through
 * ConfigValue. Pressing sell passes the slot id to the target MarketFragment's openSellTrade and
 * closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.farm.model.ConfigValue;
import app.farm.model.Slot;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class SellTradeDialog extends DialogFragment {

    private static final String TAG = BuyTradeDialog.class.getSimpleName();

    /**
     * Handles the sell button clicked event.
     */
    private void onSellClicked(Slot slot, View v) {

        if (getActivity().isFinishing()) {
            return;
        }

        // Only a positive slot id is acted on; with an id of 0 or below, the dialog stays open.
        if (slot.getSlotId() > 0) {

            // The target fragment must be a MarketFragment set by the caller; if none is set, the
            // dialog still closes without opening the trade.
            final MarketFragment fragment = (MarketFragment) getTargetFragment();
            if (fragment != null) {
                fragment.openSellTrade(slot.getSlotId());
            }

            dismiss();
        }
    }

    /**
     * Creates a new instance of this dialog fragment.
     */
    public static SellTradeDialog newInstance(int slot, int crop, int offer, int demand, int commission, boolean trading) {

        Bundle args = new Bundle();
        args.putInt("EXTRA_TRADE_ID", slot);
        args.putInt("EXTRA_CROP_ID", crop);
        args.putInt("EXTRA_QUANTITY", offer);
        args.putInt("EXTRA_COST", demand);
        args.putInt("EXTRA_FEE", commission);
        args.putBoolean("EXTRA_INSURED", trading);

        final SellTradeDialog fragment = new SellTradeDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.sell_trade_dialog, null);

        FarmState farm = CyteTecApplication.getSession().farm;

        // onCreateDialog must return a Dialog, so a missing farm, or a missing crop below, still
        // yields a built empty dialog after dismiss is requested.
        if (farm == null) {
            dismiss();
            builder.setView(view);
            return builder.create();
        }

        Slot slot = new Slot(getArguments().getInt("EXTRA_TRADE_ID"),
                getArguments().getInt("EXTRA_CROP_ID"),
                getArguments().getInt("EXTRA_QUANTITY"),
                getArguments().getInt("EXTRA_COST"),
                getArguments().getInt("EXTRA_FEE"),
                getArguments().getBoolean("EXTRA_INSURED"));

        CropPlot crop = CyteTecApplication.getSession().cropManager.getCrop(slot.getCropId());

        if (crop == null) {
            dismiss();
            builder.setView(view);
            return builder.create();
        }

        ImageView cropImage = (ImageView) view.findViewById(R.id.crop_image);
        cropImage.setImageResource(CropPlot.getCropIcon(crop.getCropType()));

        TextView nextPlot = (TextView) view.findViewById(R.id.next_plot);
        nextPlot.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.next_plot),
                ViewUtils.formatCurrency(farm.getNextPlotCost())));

        // Expected proceeds are the clamped sell price, floored at 1, times the slot's tons,
        // rounded up; for example 2.5 per ton on 7 tons gives 18.
        float demand = (float) Math.ceil(Math.max(1.0f, crop.getClampedSellPrice()) * slot.getTons());
        if (slot.isInsured()) {
            // Insured slots guarantee the net price plus one percent by integer division: price
            // 1000 and fee 50 give 950 + 9 = 959, which replaces any lower demand.
            int offer = (slot.getPrice() - slot.getFee()) + (slot.getPrice() - slot.getFee()) / 100;
            if (demand < offer) {
                demand = (float) Math.ceil(offer);
            }
        }

        float tradeDelta = demand - slot.getPrice();

        // The trade estimate is the gain over the asking price, truncated toward zero.
        int trust = (int) tradeDelta;
        int earnings = 0;

        // Earnings depend on the room left under the configured limit. A farm already at the limit
        // earns just the price. Crossing the limit earns the price plus the remaining room, so
        // limit 1000 and trading 900 earn price + 100. Otherwise the full demand is earned.
        if (farm.getTrading() >= ConfigValue.getConfigValue("trading_limit")) {
            earnings = slot.getPrice();
        } else if (farm.getTrading() + tradeDelta >= ConfigValue.getConfigValue("trading_limit")) {
            earnings = slot.getPrice() + (int) ConfigValue.getConfigValue("trading_limit") - farm.getTrading();
        } else {
            earnings = (int) demand;
        }

        TextView est1 = (TextView) view.findViewById(R.id.estimate_cash);

        // A zero estimate sets neither colour nor text, so the layout's default is shown.
        if (earnings > 0) {
            est1.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.fw_market_pos));
            est1.setText(String.format("+%1$s", ViewUtils.formatCurrency(earnings)));
        } else if (earnings < 0) {
            est1.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.fw_market_neg));
            est1.setText(String.format("-%1$s", ViewUtils.formatCurrency(Math.abs(earnings))));
        }

        TextView est2 = (TextView) view.findViewById(R.id.estimate_trade);
        if (trust > 0) {
            est2.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.fw_market_pos));
            est2.setText(String.format("+%1$s", ViewUtils.formatCurrency(trust)));
        } else if (trust < 0) {
            est2.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.fw_market_neg));
            est2.setText(String.format("-%1$s", ViewUtils.formatCurrency(Math.abs(trust))));
        }

        TextView balance = (TextView) view.findViewById(R.id.cash_balance);
        // The new balance is current cash plus the earnings estimate, not the trade estimate.
        balance.setText(String.format(getString(R.string.new_cash_balance), ViewUtils.formatCurrency(farm.getCash() + earnings)));

        Button cancelButton = (Button) view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(clicked -> onCancelClicked(clicked));

        Button sellButton = (Button) view.findViewById(R.id.button_sell);
        sellButton.setOnClickListener(clicked -> onSellClicked(slot, clicked));

        builder.setView(view);
        return builder.create();
    }

    /**
     * Handles the cancel button clicked event.
     */
    private void onCancelClicked(View v) {

        // Allows state loss so the dismiss still goes through after onSaveInstanceState, where a
        // plain dismiss would raise an exception.
        dismissAllowingStateLoss();
    }
}
