/*
 * Shows a slider-driven dialog for selling the company's factory product. For the chosen tonnage
 * it shows estimated income, the resulting cash balance and the share of the company's product.
 * onCreateDialog reads the session company and crop, then sets the slider range from the company's
 * product. The slider and a typed amount in a small quantity dialog both end in updateLabels. The
 * sell button sends a FactoryActionRequest with action code 4 and the selected tons, then closes.
 * The dialog dismisses itself at once when there is no session company or nothing to sell.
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
import app.farm.model.ConfigValue;
import app.farm.model.Factory;
import app.cytetec.CropPlot;
import app.ui.ViewUtils;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Helper which shows the dialog to sell factory products and submit the details to the service
 */
public class SellFactoryProductDialog extends DialogFragment {

    private static final String TAG = SellFactoryProductDialog.class.getSimpleName();

    /**
     * Tons currently chosen, kept between 0 and maxTons; this is the amount sent when selling.
     */
    private int selectedTons;
    /**
     * Upper bound for both the slider and typed amounts, equal to the company's product when the
     * dialog was created.
     */
    private int maxTons;

    private TextView tonsLabel, percentLabel, incomeLabel, cashLabel;

    private CropPlot product;
    private Company company;

    /**
     * Clamps a typed amount before storing it, so 150 with maxTons 120 becomes 120 and -5 becomes
     * 0, then moves the slider to match.
     */
    private void setTons(int tons, SeekBar seekBar) {
        if(tons < 0)
            tons = 0;
        else if(tons > maxTons)
            tons = maxTons;
        selectedTons = tons;

        updateLabels(tons);
        // Moving the slider can also fire onProgressChanged, which stores the same value and
        // redraws the labels again.
        seekBar.setProgress(tons);
    }

    /**
     * Relies on the label views, product and company set in onCreateDialog.
     */
    private void updateLabels(int tons) {
        tonsLabel.setText(String.format(Locale.getDefault(), "%d", tons));
        // When the static_factory_selling config value is 0, the rounded sell price is used;
        // otherwise the base price is used.
        int cropValue = ConfigValue.getConfigValue("static_factory_selling") == 0 ? product.getRoundedSellPrice() : product.getBaseSellPrice();
        // Uses the selectedTons field, not the tons argument, so callers store the field first.
        // For example, 10 tons at a crop value of 5 gives 10 * 5 * 3 = 150.
        int estimatedIncome = selectedTons * cropValue * 3;
        incomeLabel.setText(ViewUtils.formatCurrency(estimatedIncome));
        // The new balance is the company's current cash plus the estimate.
        cashLabel.setText(String.format(getString(R.string.new_cash_balance), ViewUtils.formatCurrency(company.getCash() + estimatedIncome)));
        // Integer percentage of the maximum, truncated, so 1 of 3 tons shows 33%; a maxTons of 0
        // shows 0% without dividing.
        int p = maxTons > 0 ? (tons * 100) / maxTons : 0;
        percentLabel.setText(String.format(Locale.getDefault(), "%d%%", p));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View view = getActivity().getLayoutInflater().inflate(R.layout.sell_factory_product_dialog, null);

        company = CyteTecApplication.getSession().company;
        // dismiss is requested, but a Dialog is still built and returned, because onCreateDialog
        // must return one.
        if(company == null) {
            dismiss();
            builder.setView(view);
            return builder.create();
        }

        // The factory type serves as the crop id for the product lookup and as the key for the
        // displayed type name.
        int productId = company.getFactoryType();
        product = CyteTecApplication.getSession().cropManager.getCrop(productId);

        ((ImageView) view.findViewById(R.id.crop_image)).setImageResource(CropPlot.getCropIcon(product.getCropType()));
        ((TextView) view.findViewById(R.id.sell_product)).setText(String.format(getString(R.string.selling_products), Factory.getTypeName(getContext(), productId)));
        tonsLabel = (TextView) view.findViewById(R.id.crop_tons);
        percentLabel = (TextView) view.findViewById(R.id.percentage);
        incomeLabel = (TextView) view.findViewById(R.id.estimate_income);
        cashLabel = (TextView) view.findViewById(R.id.cash_balance);

        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // The listener is attached before the range is set, so progress changes caused by setMax
        // or setProgress also update selectedTons and the labels.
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

        // Zero or negative product closes the dialog before the slider gets a range.
        maxTons = company.getProduct();
        // If the company has nothing to sell, just close the dialog
        if(maxTons <= 0) {
            dismiss();
            builder.setView(view);
            return builder.create();
        }
        // Labels are drawn explicitly, since setting progress to its current value of 0 may not
        // call the listener.
        selectedTons = 0;
        seekBar.setMax(maxTons);
        seekBar.setProgress(0);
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
                            setTons(Integer.parseInt(input.getText().toString()), seekBar);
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
        final SellFactoryProductDialog dialog = this;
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

                        // Sends action code 4 with the chosen tons, then closes without waiting
                        // for a reply.
                        RestClient.getInstance().send(new FactoryActionRequest(4,
                                selectedTons));
                        dialog.dismiss();
                    }
                }
        );

        builder.setView(view);
        return builder.create();
    }
}
