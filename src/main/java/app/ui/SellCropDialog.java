/*
 * Lets the player choose how many units of one crop to sell, shows the estimated income and hands
 * the sale to SellCropActivity. onCreateDialog reads the crop id from the arguments, requests
 * fresh market data and starts the seek bar at the full stock. The quantity field is shared by the
 * seek bar, the typed-amount dialog (through setQuantity) and the sell button. Between onResume
 * and onPause the fragment is registered on the event bus for sticky events. A market response
 * updates the price and flashes the change, and a CardStateEvent marks the negotiator card as
 * used. The second-chance countdown started here is cancelled in onDestroyView.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.analytics.CrashReporter;
import app.api.GetMarketRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.CardStateEvent;
import events.ResponseEvent;
import app.cytetec.CropManager;
import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.farm.model.ConfigValue;
import app.farm.model.PowerCard;
import app.farm.model.ResourceCounter;
import app.realm.migrations.Database;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.SellCropActivity;

public class SellCropDialog extends DialogFragment
{
    private static final String TAG = SellCropDialog.class.getSimpleName();
    private Handler handler;
    private View dialogView;
    private TextView estimateIncome;
    /**
     * Only one countdown exists at a time: showSecondChance cancels the old timer before it starts
     * a new one, and onDestroyView cancels it so it does not keep updating a discarded view.
     */
    private CountDownTimer secondChanceTimer;
    private TextView cropTons;
    private TextView percentage;
    private View priceBox;
    private ImageView priceIcon;
    private TextView priceValue;
    /**
     * The per-unit sell price used by calcIncome. It is first read in onCreateDialog and then
     * replaced by updatePriceChange when market data arrives.
     */
    private float cropPrice;
    private CropPlot crop;
    private View negCard;
    private int maxQuantity;
    /**
     * The amount to sell, kept within 0..maxQuantity. The sell button reads it.
     */
    private int quantity;

    /**
     * The button appears only when card 12 has a positive count. The countdown to the end of the
     * second-chance window starts either way.
     */
    private void showSecondChance(View dialog)
    {
        final PowerCard card = Database.CardStore.get(12);
        if (card != null && card.getCount() > 0)
        {
            View btn = dialog.findViewById(R.id.second_chance);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onSecondChanceClicked(card, v);
                }
            });
        }

        if (secondChanceTimer != null)
        {
            secondChanceTimer.cancel();
            secondChanceTimer = null;
        }

        // The configured hour count is converted to seconds and added to the demand end time; for
        // example, 24 hours adds 86400.
        long endTime = crop.getDemandEndedAt() + ConfigValue.getConfigValue("second_chance_hours") * 60L * 60L;

        TextView timerText = dialog.findViewById(R.id.timer);
        secondChanceTimer = ViewUtils.startCountdown(timerText, endTime, 0L, -1);
    }

    /**
     * Clamps typed input to the stock. With a maxQuantity of 50, an input of 80 becomes 50 and -3
     * becomes 0. Moving the seek bar also triggers its progress listener, which recomputes the
     * same values.
     */
    private void setQuantity(int value, SeekBar seekBar)
    {
        if (value < 0)
        {
            value = 0;
        } else if (value > maxQuantity)
        {
            value = maxQuantity;
        }

        quantity = value;
        updateEstimate(quantity);
        seekBar.setProgress(value);
    }

    /**
     * Only true has an effect: the tile is dimmed, its click listener is removed and the overlay
     * is shown. False leaves the tile unchanged.
     */
    private void applyNegCardState(boolean enabled)
    {
        if (enabled)
        {
            negCard.setOnClickListener(null);
            negCard.setAlpha(0.5f);
            dialogView.findViewById(R.id.neg_card_overlay).setVisibility(View.VISIBLE);
            // The estimate is recomputed because calcIncome now sees the negotiator as applied and
            // adds its 3% boost.
            estimateIncome.setText(ViewUtils.formatCurrency(calcIncome(quantity)));
        }
    }

    /**
     * Compares the stored price with the session's current sell price, refreshes the estimate,
     * then shows an arrow and the whole-dollar difference that fades out over 3 seconds. For
     * example, a move from 12.0 to 15.5 gives a diff of 3.5, shown as a green "$3".
     */
    private void updatePriceChange()
    {
        float priceBefore = cropPrice;
        cropPrice = CyteTecApplication.getSession().cropManager.getCrop(crop.getCropType()).getSellPrice(true);
        updateEstimate(quantity);

        float diff = cropPrice - priceBefore;
        if (diff > 0f)
        {
            priceIcon.setImageResource(R.drawable.arrow_up_green);
            priceValue.setTextColor(ContextCompat.getColor(getContext(), R.color.fw_new_green));
            priceValue.setText(String.format(Locale.getDefault(), "$%d", (int) diff));
        } else if (diff < 0f)
        {
            priceIcon.setImageResource(R.drawable.arrow_down_red);
            priceValue.setTextColor(ContextCompat.getColor(getContext(), R.color.fw_new_red));
            // The cast happens before the multiplication, so a diff of -2.7 becomes -2 and is
            // shown as "$2".
            priceValue.setText(String.format(Locale.getDefault(), "$%d", (int) diff * -1));
        }

        // An unchanged price leaves the box in whatever visibility it had.
        if (diff != 0f)
        {
            Animation anim = new AlphaAnimation(1f, 0f);
            anim.setDuration(3000);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    priceBox.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
            priceBox.setAnimation(anim);
            priceBox.setVisibility(View.VISIBLE);
            priceBox.animate();
        }
    }

    /**
     * The percentage uses integer division, so selling 7 of 9 shows 77%. A zero maxQuantity shows
     * 0% instead of dividing by zero.
     */
    private void updateEstimate(int quantity)
    {
        int amount = calcIncome(quantity);
        estimateIncome.setText(ViewUtils.formatCurrency(amount));
        cropTons.setText(String.format(Locale.getDefault(), "%d", quantity));

        int percent = 0;
        if (maxQuantity > 0)
        {
            percent = quantity * 100 / maxQuantity;
        }
        percentage.setText(String.format(Locale.getDefault(), "%d%%", percent));
    }

    /**
     * The negotiator raises income by 3%, and the result is truncated. For example, 10 units at
     * 4.5 with the negotiator gives 46.35, which becomes 46.
     */
    private int calcIncome(int quantity)
    {
        float multiplier = 1f;
        if (CyteTecApplication.getSession().cropManager.isNegotiatorApplied())
        {
            multiplier = 1.03f;
        }
        int amount = (int) (quantity * cropPrice * multiplier);
        return amount;
    }

    /**
     * Opens the card-use dialog with this crop's type and closes this dialog. State loss is
     * allowed so the close also works after the state has been saved.
     */
    private void onSecondChanceClicked(final PowerCard card, View clickedView)
    {
        if (getActivity().isFinishing()) return;
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
        clickedView.startAnimation(anim);

        CardUseDialog cardDialog = CardUseDialog.newInstance(card.getType(), card.getCount(), false, crop.getCropType());
        ViewUtils.showDialogSafely(getActivity(), cardDialog);
        dismissAllowingStateLoss();
    }

    public static SellCropDialog newInstance(int cropType)
    {
        Bundle args = new Bundle();
        args.putInt("EXTRA_CROP_ID", cropType);
        SellCropDialog fragment = new SellCropDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.sell_crop_dialog, null);
        dialogView = v;
        builder.setView(v);

        final int cropId = getArguments().getInt("EXTRA_CROP_ID");
        crop = CyteTecApplication.getSession().cropManager.getCrop(cropId);
        ImageView cropImage = v.findViewById(R.id.crop_image);
        cropImage.setImageResource(CropPlot.getCropIcon(crop.getCropType()));

        TextView sellingCrop = v.findViewById(R.id.selling_crop);
        sellingCrop.setText(String.format(getString(R.string.selling_crop), CropPlot.getCropName(getContext(), crop.getCropType())));

        // The reply is handled in onEventMainThread(ResponseEvent) once onResume has registered
        // this fragment.
        RestClient.getInstance().send(new GetMarketRequest());

        estimateIncome = v.findViewById(R.id.estimate_income);
        cropTons = v.findViewById(R.id.crop_tons);
        percentage = v.findViewById(R.id.percentage);
        priceBox = v.findViewById(R.id.price_box);
        priceIcon = v.findViewById(R.id.price_icon);
        priceValue = v.findViewById(R.id.price_value);

        final SeekBar seekBar = v.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Runs both for user drags and for setProgress calls, so quantity and the labels
                // stay in step with the bar.
                quantity = progress;
                updateEstimate(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        maxQuantity = crop.getStock();
        // With no stock the dialog closes at once. The returned dialog has no button listeners and
        // no price set.
        if (maxQuantity == 0)
        {
            // nothing to sell, just close
            dismiss();
            return builder.create();
        }

        // The price must be set before updateEstimate, because calcIncome multiplies by it.
        cropPrice = crop.getSellPrice(true);

        seekBar.setMax(maxQuantity);
        seekBar.setProgress(maxQuantity);
        quantity = maxQuantity;
        updateEstimate(quantity);

        CropManager cropManager = CyteTecApplication.getSession().cropManager;
        FarmState farm = CyteTecApplication.getSession().farm;
        int nextPlot = farm.getNextPlotCost();
        int currentPlot = farm.getCash();
        TextView nextPlotText = v.findViewById(R.id.next_plot_short);
        // Shows how much cash is still missing for the next plot, never below zero. For example, a
        // cost of 5000 with 3200 cash shows 1800, and 6000 cash shows 0.
        nextPlotText.setText(String.format(getString(R.string.next_plot_short), ViewUtils.formatCurrency(Math.max(nextPlot - currentPlot, 0))));

        negCard = v.findViewById(R.id.neg_card);
        // Card 3 is used only while its count is positive. If it has already been applied, the
        // tile is shown as used. Otherwise a click opens the card-use dialog with crop type 0.
        // With no cards the tile is dimmed and has no listener.
        final PowerCard card = Database.CardStore.get(3);
        if (card != null && card.getCount() > 0)
        {
            if (cropManager.isNegotiatorApplied())
            {
                applyNegCardState(true);
            } else
            {
                negCard.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (getActivity().isFinishing()) return;
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
                        v.startAnimation(anim);

                        CardUseDialog cardDialog = CardUseDialog.newInstance(card.getType(), card.getCount(), false, 0);
                        ViewUtils.showDialogSafely(getActivity(), cardDialog);
                    }
                });
            }
        } else
        {
            negCard.setAlpha(0.4f);
        }

        // The order box appears only when the remaining count for this crop is positive.
        int starters = ResourceCounter.getRemaining(cropId);
        if (starters > 0)
        {
            View box = v.findViewById(R.id.order_box);
            box.setVisibility(View.VISIBLE);
            TextView text = v.findViewById(R.id.order_text);
            text.setText(String.format(Locale.getDefault(), "%d", starters));
        }

        if (cropManager.hasRecoverableCrop(cropId))
        {
            showSecondChance(v);
        }

        View button = v.findViewById(R.id.set_amount);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getActivity().isFinishing()) return;
                final Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);
                dialog.setContentView(R.layout.enter_quantity_dialog);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);

                final EditText input = dialog.findViewById(R.id.input);

                View button = dialog.findViewById(R.id.button_cancel);
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });

                button = dialog.findViewById(R.id.button_ok);
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Empty, non-numeric or too-large input throws and is only logged, so the
                        // quantity stays unchanged. The entry dialog closes either way.
                        try
                        {
                            int quantity = Integer.parseInt(input.getText().toString());
                            setQuantity(quantity, seekBar);
                        } catch (Exception e)
                        {
                            Log.e(TAG, "Invalid number");
                        }
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        final SellCropDialog self = this;
        button = v.findViewById(R.id.button_cancel);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                self.dismissAllowingStateLoss();
            }
        });


        button = v.findViewById(R.id.button_sell);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getActivity().isFinishing()) return;
                // A quantity of zero does nothing, and the dialog stays open. Otherwise the crop
                // id and amount go to SellCropActivity as extras.
                if (quantity > 0)
                {
                    Intent intent = new Intent(getContext(), SellCropActivity.class);
                    intent.putExtra("EXTRA_CROP_ID", cropId);
                    intent.putExtra("EXTRA_QUANTITY", quantity);
                    startActivity(intent);
                    self.dismiss();
                }
            }
        });

        return builder.create();
    }

    @Override
    public void onDestroyView()
    {
        if (secondChanceTimer != null)
        {
            secondChanceTimer.cancel();
            secondChanceTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Removing the sticky event stops it from being applied again on the next onResume
     * registration.
     */
    public void onEventMainThread(CardStateEvent event)
    {
        applyNegCardState(event.isEnabled());
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause()
    {
        // Unregistering here pairs with registerSticky in onResume, so events reach the fragment
        // only while it is resumed.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onPause();

        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        de.greenrobot.event.EventBus.getDefault().registerSticky(this);
    }

    /**
     * The price is refreshed only on success, but the sticky GET_MARKET response is removed either
     * way so it is not handled twice.
     */
    public void onEventMainThread(ResponseEvent event)
    {
        if (event.getAction() == RequestAction.GET_MARKET)
        {
            if (event.isSuccessful())
            {
                updatePriceChange();
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Sends exceptions thrown inside event subscribers to the crash reporter.
     */
    public void onEvent(de.greenrobot.event.SubscriberExceptionEvent event)
    {
        CrashReporter.recordException(event.throwable);
    }
}
