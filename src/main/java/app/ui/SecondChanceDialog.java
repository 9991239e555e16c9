/*
 * Offers a crop for a follow-up sale after its demand has ended, with a countdown to the end of
 * that window. If the crop manager reports the crop as recoverable, the available panel shows
 * stock, current value, demand price and expected income. A sell tap there opens SellCropActivity
 * with sale type 3 and the stock read when the dialog was built. Otherwise only the unavailable
 * panel is shown. The countdown timer started in onCreateDialog is cancelled in onDestroyView.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import app.farm.model.ConfigValue;

import app.cytetec.CropManager;
import app.cytetec.CropPlot;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.SellCropActivity;

public class SecondChanceDialog extends DialogFragment {

    private int cropId;
    /**
     * Held so onDestroyView can stop the countdown; it stays null when the crop is not
     * recoverable.
     */
    private CountDownTimer timer;

    /**
     * Starts the sale screen with the crop id, the quantity captured when the dialog was built and
     * sale type 3, then closes this dialog.
     */
    private void sellCrop(int quantity, View view) {
        Intent intent = new Intent(getContext(), SellCropActivity.class);
        intent.putExtra("EXTRA_CROP_ID", cropId);
        intent.putExtra("EXTRA_QUANTITY", quantity);
        intent.putExtra("EXTRA_SALE_TYPE", 3);
        startActivity(intent);
        dismissAllowingStateLoss();
    }

    public static SecondChanceDialog newInstance(int cropId) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_CROP_ID", cropId);

        SecondChanceDialog fragment = new SecondChanceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle mSavedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.second_chance_dialog, null);
        View availableView = v.findViewById(R.id.available);
        View unavailableView = v.findViewById(R.id.unavailable);

        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(this::onCancelClick);

        TextView sell = (TextView) v.findViewById(R.id.sell);

        // Defaults to 0 when the argument is missing.
        cropId = getArguments().getInt("EXTRA_CROP_ID", 0);

        CropManager cropManager = CyteTecApplication.getSession().cropManager;
        if (cropManager.hasRecoverableCrop(cropId)) {
            CropPlot cropPlot = cropManager.getCrop(cropId);
            // The stock is captured once, so a later stock change is not reflected in the quantity
            // the sell button sends.
            int quantity = cropPlot.getStock();

            availableView.setVisibility(View.VISIBLE);
            unavailableView.setVisibility(View.GONE);

            // With zero stock the sell button gets neither the red background nor a listener, so
            // tapping it does nothing.
            if (cropPlot.getStock() > 0)
            {
                sell.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_button_back_red));
                sell.setOnClickListener(view -> sellCrop(quantity, view));
            }

            // The upgraded price at the previous demand price is truncated to int. For example,
            // 12.7 becomes 12, and 5 tons of stock then give an income of 60.
            int sellValue = (int)cropPlot.getUpgradedPrice(cropPlot.getDemandPrevPrice());
            int incomeValue = cropPlot.getStock() * sellValue;

            v.findViewById(R.id.crop_circle).setBackgroundResource(CropPlot.getPlotStateIcon(cropId));
            ImageView cropImage = (ImageView) v.findViewById(R.id.crop_image);
            cropImage.setImageResource(CropPlot.getCropIcon(cropId));

            TextView stockpile = (TextView) v.findViewById(R.id.stockpile);
            stockpile.setText(String.format(Locale.getDefault(), "%d %s", cropPlot.getStock(),
                getString(R.string.tons)));
            TextView current = (TextView) v.findViewById(R.id.current);
            // The current value uses the crop's rounded value, while demand and income use the
            // truncated sellValue above.
            current.setText(ViewUtils.formatCurrency(cropPlot.getRoundedValue(true)));
            TextView demand = (TextView) v.findViewById(R.id.demand);
            demand.setText(ViewUtils.formatCurrency(sellValue));
            TextView income = (TextView) v.findViewById(R.id.income);
            income.setText(ViewUtils.formatCurrency(incomeValue));

            // The config value is in hours and is turned into seconds, so 24 adds 86400 to
            // getDemandEndedAt. The long literals keep the product in long arithmetic.
            long val = cropPlot.getDemandEndedAt() + ConfigValue.getConfigValue("second_chance_hours") * 60L * 60L;

            // The countdown runs down to val, the end of the demand plus the configured number of
            // hours.
            timer = ViewUtils.startCountdown((TextView) v.findViewById(R.id.timer),
                val, 0L, -1);
        } else {
            unavailableView.setVisibility(View.VISIBLE);
            availableView.setVisibility(View.GONE);
        }

        builder.setView(v);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the timer from updating a view that is being destroyed; clearing the
        // field prevents a second cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    private void onCancelClick(View view) {
        dismiss();
    }
}
