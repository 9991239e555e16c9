/*
 * Shows a slider-driven dialog for selling factory stock. For the chosen tons it shows the total
 * sale value, the resulting cash balance and a duration derived from the factory's production
 * rate. onCreateDialog looks up the session company, its Factory in Database.FactoryStore and the
 * matching crop, and dismisses itself at once if any of these is missing. The slider range is the
 * company's stock, and the slider and a typed amount in a small quantity dialog both feed
 * updateLabels. The sell button sends a FactoryActionRequest with action code 5 and the selected
 * tons.
 */
package app.company.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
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

/**
 * Helper which shows the dialog to sell factory stock and submit the details to the service
 */
public class SellFactoryStockDialog extends DialogFragment {

    private static final String TAG = BuyStockDialog.class.getSimpleName();

    /**
     * Tons currently chosen, kept between 0 and maxStock; this is the amount sent when selling.
     */
    private int selectedTons;
    /**
     * The company's stock when the dialog was created, used as the slider maximum and the clamp
     * for typed amounts.
     */
    private int maxStock;
    /**
     * Production rate of the factory at the company's current level; tons are divided by it for
     * the duration label.
     */
    private float pricePerTon;

    private TextView tonsLabel, durationLabel, costLabel, cashLabel;

    private CropPlot stock;
    private Company company;

    /**
     * Creates the fragment with an empty argument bundle; the dialog reads its data from the
     * session and the database.
     */
    public static SellFactoryStockDialog newInstance() {
        Bundle args = new Bundle();
        SellFactoryStockDialog fragment = new SellFactoryStockDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clamps typed input into 0..maxStock, so 80 with 50 in stock becomes 50; it stores the value
     * first, then moves the slider to match.
     */
    private void setStockAmount(int tons, SeekBar seekBar) {
        if(tons < 0)
            tons = 0;
        else if(tons > maxStock)
            tons = maxStock;
        selectedTons = tons;

        updateLabels(tons);
        seekBar.setProgress(tons);
    }

    /**
     * The total is the rounded sell price times tons, so 12 tons at 40 gives 480; this total is
     * also added to the company's cash for the new balance label.
     */
    private void updateLabels(int tons) {
        tonsLabel.setText(String.format(Locale.getDefault(), "%d", tons));
        int total = stock.getRoundedSellPrice() * tons;
        costLabel.setText(ViewUtils.formatCurrency(total));
        cashLabel.setText(String.format(getString(R.string.new_cash_balance), ViewUtils.formatCurrency(company.getCash() + total)));
        // Float division shown with one decimal, so 25 tons at a rate of 10 displays 2.5.
        float duration = tons / pricePerTon;
        durationLabel.setText(String.format(Locale.getDefault(), "%.1f", duration));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View view = getActivity().getLayoutInflater().inflate(R.layout.sell_factory_stock_dialog, null);

        company = CyteTecApplication.getSession().company;
        // dismiss is requested, but a Dialog is still built and returned, because onCreateDialog
        // must return one.
        if(company == null) {
            dismiss();
            builder.setView(view);
            return builder.create();
        }

        int factoryType = company.getFactoryType();
        // The factory definition is read from the local store by the company's factory type.
        Factory factory = Database.FactoryStore.get(factoryType);
        if(factory == null) {
            dismiss();
            builder.setView(view);
            return builder.create();
        }
        // The rate is taken for the company's factory level, so the duration changes as the
        // factory is upgraded.
        pricePerTon = factory.getProductionRate(company.getFactoryLevel());
        // The crop is looked up by the factory's own type, which supplies the icon, name and sell
        // price.
        stock = CyteTecApplication.getSession().cropManager.getCrop(factory.getFactoryType());
        if(stock == null) {
            dismiss();
            builder.setView(view);
            return builder.create();
        }

        ((ImageView) view.findViewById(R.id.crop_image)).setImageResource(CropPlot.getCropIcon(stock.getCropType()));
        ((TextView) view.findViewById(R.id.sell_stock)).setText(String.format(getString(R.string.sell_stock), CropPlot.getCropName(getContext(), stock.getCropType())));
        tonsLabel = (TextView) view.findViewById(R.id.crop_tons);
        durationLabel = (TextView) view.findViewById(R.id.duration);
        costLabel = (TextView) view.findViewById(R.id.estimate_cost);
        cashLabel = (TextView) view.findViewById(R.id.cash_balance);

        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // The listener is attached before the range is set, so progress changes from setMax or
        // setProgress also update selectedTons and the labels.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectedTons = progress;
                updateLabels(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Read once; a stock of 0 gives a slider with no range, and the sell button then sends
        // nothing.
        maxStock = company.getStock();
        selectedTons = 0;
        seekBar.setMax(maxStock);
        seekBar.setProgress(0);
        // Labels are drawn explicitly, since setting progress to its current value of 0 may not
        // call the listener.
        updateLabels(selectedTons);

        // Handle button listeners for manual entry
        view.findViewById(R.id.set_amount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips opening the quantity window while the activity is finishing.
                if (getActivity().isFinishing())
                    return;

                final Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);
                dialog.setContentView(R.layout.enter_quantity_dialog);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);

                final EditText input = (EditText) dialog.findViewById(R.id.input);
                (dialog.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                (dialog.findViewById(R.id.button_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty or non-numeric text makes parseInt throw; the error is logged, the
                        // amount stays as it was, and the quantity window closes either way.
                        try {
                            setStockAmount(Integer.parseInt(input.getText().toString()), seekBar);
                        } catch (Exception e) {
                            Log.e(TAG, "Invalid number");
                        }

                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
        final SellFactoryStockDialog dialog = this;
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissAllowingStateLoss();
            }
        });

        // On button listeners for the sell button
        (view.findViewById(R.id.button_sell)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With zero tons selected, nothing is sent and the dialog stays open.
                        if (getActivity().isFinishing() || selectedTons <= 0)
                            return;

                        // Sends action code 5 with the chosen tons, then closes without waiting
                        // for a reply.
                        RestClient.getInstance().send(new FactoryActionRequest(5,
                                selectedTons));
                        dialog.dismiss();
                    }
                }
        );

        builder.setView(view);
        return builder.create();
    }
}
