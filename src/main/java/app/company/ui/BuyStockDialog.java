/*
 * Lets the user buy stock of one crop for the company's factory. A seek bar or a typed number
 * picks a tonnage, and the dialog shows its cost, the cash left afterwards and how many days the
 * factory needs to process it. onCreateDialog loads the company, the factory definition for its
 * type, the production rate for its level and the crop whose id newInstance placed in the
 * arguments. From these it derives the largest tonnage the user may pick. The buy button sends a
 * FactoryActionRequest with that tonnage through RestClient and closes the dialog.
 */
package app.company.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import app.api.FactoryActionRequest;
import app.dispatch.RestClient;
import app.farm.model.Company;
import app.farm.model.Factory;
import app.cytetec.CropPlot;
import app.realm.migrations.Database;
import app.ui.ViewUtils;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class BuyStockDialog extends DialogFragment {

    private final static String TAG = BuyStockDialog.class.getSimpleName();

    private CropPlot crop;
    private Company company;
    /**
     * Tonnage to buy; the seek bar listener and setQuantity both keep it equal to the bar's
     * progress.
     */
    private int selectedQuantity;
    /**
     * Upper tonnage bound, limited by free factory storage and by how many tons the cash can buy;
     * never negative once computed.
     */
    private int maxQuantity;
    /**
     * Tons processed per day at the company's factory level; it is the divisor of the duration
     * label.
     */
    private float yieldPerDay;

    private TextView
            tonsText,
            durationText,
            costText,
            cashBalanceText;

    public BuyStockDialog() {
    }

    /**
     * The arguments bundle is the only route for the crop id to reach onCreateDialog, so the
     * dialog should be created through this method.
     */
    public static BuyStockDialog newInstance(int cropId) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_CROP_ID", cropId);
        BuyStockDialog fragment = new BuyStockDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void setQuantity(int quantity, SeekBar seekBar) {
        // Clamps typed input into 0..maxQuantity before moving the bar and labels; with a limit of
        // 50, a typed 80 becomes 50 and -3 becomes 0.
        if (quantity < 0) quantity = 0;
        else if (quantity > maxQuantity) quantity = maxQuantity;
        selectedQuantity = quantity;
        updateLabels(quantity);
        seekBar.setProgress(quantity);
    }

    private void updateLabels(int tons) {
        tonsText.setText(String.format(Locale.getDefault(), "%d", tons));
        // Cost is the crop's rounded sell price times the tonnage, and the new balance subtracts
        // that cost from current cash.
        int value = crop.getRoundedSellPrice() * tons;
        costText.setText(ViewUtils.formatCurrency(value));
        cashBalanceText.setText(String.format(getString(R.string.new_cash_balance), ViewUtils.formatCurrency(company.getCash() - value)));
        // Integer tons divided by a float rate gives a float, shown with one decimal: 25 tons at
        // 10 per day shows 2.5. A rate of 0 would yield Infinity.
        float days = tons / yieldPerDay;
        String desc = String.format(Locale.getDefault(), "%.1f", days);
        durationText.setText(desc);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.buy_factory_stock_dialog, null);
        company = CyteTecApplication.getSession().company;
        // If either the company or the factory definition is missing, the dialog dismisses itself.
        // It still returns a dialog on the bare layout, because onCreateDialog must return one.
        if (company == null) {
            dismiss();
            builder.setView(view);
            return builder.create();
        }
        Factory activity = Database.FactoryStore.get(company.getFactoryType());
        if (activity == null) {
            dismiss();
            builder.setView(view);
            return builder.create();
        }
        yieldPerDay = activity.getProductionRate(company.getFactoryLevel());
        Bundle args = getArguments();
        // getInt returns 0 if the key is absent.
        int cropId = args.getInt("EXTRA_CROP_ID");
        crop = CyteTecApplication.getSession().cropManager.getCrop(cropId);
        ImageView cropImage = view.findViewById(R.id.crop_image);
        cropImage.setImageResource(CropPlot.getCropIcon(crop.getCropType()));
        TextView cropName = view.findViewById(R.id.buy_stock);
        cropName.setText(String.format(getString(R.string.buy_stock), CropPlot.getCropName(getContext(), crop.getCropType())));
        tonsText = view.findViewById(R.id.crop_tons);
        durationText = view.findViewById(R.id.duration);
        costText = view.findViewById(R.id.estimate_cost);
        cashBalanceText = view.findViewById(R.id.cash_balance);
        final SeekBar seekBar = view.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectedQuantity = progress;
                updateLabels(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Free storage is the level's maximum stock minus current stock; with a maximum of 100 and
        // 30 stored, that is 70.
        maxQuantity = activity.getMaxStock(company.getFactoryLevel()) - company.getStock();
        // When the crop has a positive rounded value, the limit is also capped at the whole tons
        // the cash can buy. For example, 5000 cash at 100 per ton gives 50, so min(50, 70) = 50.
        // The check also avoids dividing by zero.
        if (crop.getRoundedValue(false) > 0){
            maxQuantity = Math.min(company.getCash() / crop.getRoundedValue(false), maxQuantity);
        }
        // Storage above the maximum or negative cash could push the limit below zero, so it is
        // floored at 0, leaving the bar no range.
        if (maxQuantity < 0) maxQuantity = 0;
        selectedQuantity = 0;
        seekBar.setMax(maxQuantity);
        seekBar.setProgress(0);
        updateLabels(0);

        // Tapping set amount opens a small entry dialog for an exact tonnage. Input that fails to
        // parse is logged and leaves the quantity unchanged.
        view.findViewById(R.id.set_amount).setOnClickListener(new View.OnClickListener() {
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
                        try{
                            int amount = Integer.parseInt(editText.getText().toString());
                            setQuantity(amount, seekBar);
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
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        Button buyButton = view.findViewById(R.id.button_sell);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().isFinishing()) return;
                // Zero tons sends nothing and keeps the dialog open.
                if (selectedQuantity > 0) {
                    RestClient.getInstance().send(new FactoryActionRequest(3, selectedQuantity));
                    dismiss();
                }
            }
        });

        builder.setView(view);
        return builder.create();
    }
}
