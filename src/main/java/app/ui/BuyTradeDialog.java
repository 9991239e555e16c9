/*
 * Shows a dialog for choosing how many units of one crop to trade and whether to insure the trade.
 * onCreateDialog reads the farm and crop from the session, shows a progress view and sends a
 * market request. The reply arrives over EventBus, which is registered in onResume and
 * unregistered in onPause. bindTradeData then derives the maximum amount and wires the seek bar
 * and buttons. The seek bar and the typed-quantity sub-dialog both end in updateAmountViews, and
 * the confirm button passes crop type, amount and insurance flag to the target MarketFragment.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.api.GetMarketRequest;
import app.farm.model.ConfigValue;
import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.analytics.CrashReporter;
import events.ResponseEvent;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class BuyTradeDialog extends DialogFragment {

	private static final String TAG = BuyTradeDialog.class.getSimpleName();

	private View rootView;
	private int cropId;
	private int amount;
	/**
	 * Config "trade_fee" divided by 10, so a stored 25 becomes 2.5 percent.
	 */
	private float feePercent;
	/**
	 * Upper bound for the seek bar and for the clamp in setAmount; it stays 0 until bindTradeData
	 * runs.
	 */
	private int maxAmount;
	private FarmState farm;
	private CropPlot crop;
	private TextView cropTonsText;
	private TextView cashPercentText;
	private TextView estimateCostText;
	private TextView cashBalanceText;
	/**
	 * Flipped by toggleInsurance and forwarded unchanged by sellCrop.
	 */
	private boolean insured;
	private View eggsView;

	private boolean pending;
	private View progressView;
	private TextView errorText;
	private View insuranceInfoView;
	private TextView insuranceCreditsText;
	private ImageView insuranceImage;
	private TextView insuranceDescText;
	private View insuranceDetailView;
	private boolean insuranceDetailShown;

	/**
	 * Swaps the tick icon and shows eggsView only while insured, keeping the icon, the view and
	 * the flag in step.
	 */
	private void toggleInsurance(View view) {
		if (insured) {
			insuranceImage.setImageResource(R.drawable.message_tick_bad);
			eggsView.setVisibility(View.GONE);
			insured = false;
		} else {
			insuranceImage.setImageResource(R.drawable.message_tick_good);
			eggsView.setVisibility(View.VISIBLE);
			insured = true;
		}
	}

	/**
	 * Each tap on the info view flips the detail panel; a tap on the panel itself always hides it
	 * through hideInsuranceDetail.
	 */
	private void toggleInsuranceDetail(View view) {
		if (insuranceDetailShown) {
			insuranceDetailView.setVisibility(View.GONE);
			insuranceDetailShown = false;
		} else {
			insuranceDetailView.setVisibility(View.VISIBLE);
			insuranceDetailShown = true;
		}
	}

	private void hideInsuranceDetail(View view) {
		insuranceDetailView.setVisibility(View.GONE);
		insuranceDetailShown = false;
	}

	/**
	 * Empty or non-numeric text makes parseInt throw, which is logged and leaves amount unchanged;
	 * the sub-dialog is dismissed in both cases.
	 */
	private void confirmQuantity(EditText enterQuantityInput, SeekBar seekBar, Dialog dialog, View view) {
		try {
			int num = Integer.parseInt(enterQuantityInput.getText().toString());
			setAmount(num, seekBar);
		} catch (Exception e) {
			Log.e(TAG, "Invalid number");
		}
		dialog.dismiss();
	}

	private static void dismissDialog(Dialog dialog, View view) {
		dialog.dismiss();
	}

	/**
	 * Returns early so no sub-dialog is shown over an activity that is finishing.
	 */
	private void showQuantityDialog(SeekBar seekBar, View view) {
		if (getActivity().isFinishing()) {
			return;
		}
		Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);
		dialog.setContentView(R.layout.enter_quantity_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		final EditText enterQuantityInput = ((EditText) dialog.findViewById(R.id.input));
		dialog.findViewById(R.id.button_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
		dialog.findViewById(R.id.button_ok).setOnClickListener(v -> confirmQuantity(enterQuantityInput, seekBar, dialog, v));
		dialog.show();
	}

	private void cancelTrade(BuyTradeDialog dialog, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
		// Unlike dismiss, this still closes the dialog after the host's state has been saved.
		dialog.dismissAllowingStateLoss();
	}

	private void sellCrop(BuyTradeDialog dialog, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
		if (getActivity().isFinishing()) {
			return;
		}
		// With amount 0 nothing happens and the dialog stays open; with no target fragment the
		// dialog closes without posting a trade.
		if (amount > 0) {
			MarketFragment marketFragment = (MarketFragment) getTargetFragment();
			if (marketFragment != null) {
				marketFragment.postTradeUpdate(crop.getCropType(), amount, insured);
			}
			dialog.dismiss();
		}
	}

	/**
	 * The crop id travels in the arguments bundle under the key that onCreateDialog reads back.
	 */
	public static BuyTradeDialog newInstance(int cropId) {
		Bundle arguments = new Bundle();
		arguments.putInt("EXTRA_CROP_ID", cropId);
		BuyTradeDialog buyTradeDialog = new BuyTradeDialog();
		buyTradeDialog.setArguments(arguments);
		return buyTradeDialog;
	}

	/**
	 * Clamps into [0, maxAmount], so typing 80 with maxAmount 50 gives 50 and -3 gives 0.
	 * setProgress then fires onProgressChanged, which repeats the same assignment.
	 */
	private void setAmount(int i, SeekBar seekBar) {
		if (i < 0) {
			i = 0;
		} else if (i > maxAmount) {
			i = maxAmount;
		}
		this.amount = i;
		updateAmountViews(i);
		seekBar.setProgress(i);
	}

	private void setupButtons() {
		// Shows the insurance credit cost taken from config.
		insuranceCreditsText.setText(String.valueOf(ConfigValue.getConfigValue("trade_insure_credits")));
		insuranceImage.setOnClickListener(temp -> toggleInsurance(temp));
		insuranceInfoView.setOnClickListener(temp -> toggleInsuranceDetail(temp));
		insuranceDetailView.setOnClickListener(temp -> hideInsuranceDetail(temp));
		insuranceDescText.setText(String.format(Locale.getDefault(), getString(R.string.trade_insurance_desc), 1));
	}

	/**
	 * Runs after each market or farm response. If the crop is gone it returns, leaving the seek
	 * bar unwired and only the progress view hidden.
	 */
	private void bindTradeData(View root) {
		crop = CyteTecApplication.getSession().cropManager.getCrop(cropId);
		if (crop == null) {
			return;
		}
		farm = CyteTecApplication.getSession().farm;
		// Negative cash counts as 0, so buyLimit cannot go below zero because of debt.
		int totalCash = Math.max(0, farm.getCash());
		// Remaining trade capacity, which is negative when current trades exceed the capacity.
		int freeSpace = CyteTecApplication.getSession().getTradeCapacity() - CyteTecApplication.getSession().sumTrades();
		int buyLimit = Math.min(freeSpace, totalCash);
		// Unit cost including the fee, with trade_fee in tenths of a percent: price 40 and fee 25
		// give 40 * 1.025 = 41.0.
		double currentProfitLoss = Math.max(crop.getClampedSellPrice(), 1) * (1.0f + ConfigValue.getConfigValue("trade_fee") / 1000.0f);
		// Cap the amount by free space and cash, counting the trade fee
		maxAmount = buyLimit / (int) Math.ceil(currentProfitLoss) - 1;
		// For example, buyLimit 1000 and unit cost 41 give 1000 / 41 - 1 = 23. A negative
		// freeSpace would give a negative result, which is raised to 0 here.
		if (maxAmount < 0) {
			maxAmount = 0;
		}
		// Chooses the message: if cash covers more than one unit, the limit comes from capacity or
		// rounding; otherwise the player lacks cash.
		if (maxAmount <= 0) {
			if (totalCash > (int) Math.ceil(currentProfitLoss)) {
				errorText.setText(String.format("%s\n%s", getString(R.string.trade_limit_reached_1), getString(R.string.trade_limit_reached_2)));
			} else {
				errorText.setText(R.string.insufficient_cash);
			}
			errorText.setVisibility(View.VISIBLE);
		}
		int feePerc = (int) ConfigValue.getConfigValue("trade_fee");
		feePercent = (float) feePerc / 10.0f;
		((TextView) root.findViewById(R.id.fee)).setText(String.format(Locale.getDefault(), getString(R.string.trade_fee), feePercent));
		TextView limitText = ((TextView) root.findViewById(R.id.limits_head));
		TextView profitLimitText = ((TextView) root.findViewById(R.id.limits_profit));
		TextView limitDescText = ((TextView) root.findViewById(R.id.limits_desc));
		// At or above the trading limit, only the over-limit text is shown. Otherwise the current
		// trading total and the limit are shown in compact form.
		if (farm.getTrading() >= ConfigValue.getConfigValue("trading_limit")) {
			limitText.setText(R.string.trade_limit_reached);
			profitLimitText.setVisibility(View.GONE);
			limitDescText.setVisibility(View.VISIBLE);
			limitDescText.setText(R.string.trade_limit_over);
		} else {
			profitLimitText.setText(String.format(getString(R.string.trade_max_value),
				ViewUtils.formatCompactNumber(getActivity(), farm.getTrading()),
				ViewUtils.formatCompactNumber(getActivity(), ConfigValue.getConfigValue("trading_limit"))));
		}
		SeekBar seekBar = (SeekBar) root.findViewById(R.id.seek_bar);
		// Fires for drags and for setProgress calls alike, so amount always mirrors the bar.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				amount = progress;
				updateAmountViews(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		// Each rebind resets the selection to zero before the new maximum takes effect.
		amount = 0;
		seekBar.setMax(maxAmount);
		seekBar.setProgress(0);
		updateAmountViews(0);
		// Opens the typed-quantity sub-dialog, which reuses this seek bar so both inputs stay in
		// sync.
		root.findViewById(R.id.set_amount).setOnClickListener(v -> showQuantityDialog(seekBar, v));
		((Button) root.findViewById(R.id.button_cancel)).setOnClickListener(v -> cancelTrade(BuyTradeDialog.this, v));
		((Button) root.findViewById(R.id.button_sell)).setOnClickListener(v -> sellCrop(BuyTradeDialog.this, v));
		setupButtons();
	}

	/**
	 * Recomputes the quantity, estimated cost, share of cash and resulting balance from one value.
	 */
	private void updateAmountViews(int value) {
		cropTonsText.setText(String.format(Locale.getDefault(), "%d", value));
		// This uses getRoundedSellPrice and the fee in percent, truncated to int, e.g. 23 * 40 * 1.025 = 943.
		int estimatedCost = (int) (value * Math.max(crop.getRoundedSellPrice(), 1) * (1.0f + (feePercent / 100.0f)));
		estimateCostText.setText(ViewUtils.formatCurrency(estimatedCost));
		// For example, a cost of 943 against cash of 1000 gives 94.3, shown as "94%".
		float percEstimate = ((float) estimatedCost / (float) farm.getCash()) * 100.0f;
		cashPercentText.setText(String.format(Locale.getDefault(), "%.0f%%", percEstimate));
		// The new balance is current cash minus the estimate, so it can show a negative figure.
		cashBalanceText.setText(String.format(getString(R.string.new_cash_balance), ViewUtils.formatCurrency(farm.getCash() - estimatedCost)));
	}

	/**
	 * Builds the dialog shell, then waits for the market reply before filling the trade figures.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.buy_trade_dialog, null);
		this.rootView = rootView;
		farm = CyteTecApplication.getSession().farm;
		// onCreateDialog must still return a Dialog, so with no farm it dismisses and returns one
		// holding the bare layout.
		if (farm == null) {
			dismiss();
			builder.setView(rootView);
			return builder.create();
		}
		cropId = getArguments().getInt("EXTRA_CROP_ID");
		crop = CyteTecApplication.getSession().cropManager.getCrop(cropId);
		// Same early exit when the argument's crop id is not known to the session's crop manager.
		if (crop == null) {
			dismiss();
			builder.setView(rootView);
			return builder.create();
		}
		((ImageView) rootView.findViewById(R.id.crop_image)).setImageResource(CropPlot.getCropIcon(crop.getCropType()));
		cropTonsText = (TextView) rootView.findViewById(R.id.crop_tons);
		cashPercentText = (TextView) rootView.findViewById(R.id.cash_percentage);
		estimateCostText = (TextView) rootView.findViewById(R.id.estimate_cost);
		cashBalanceText = (TextView) rootView.findViewById(R.id.cash_balance);
		errorText = ((TextView) rootView.findViewById(R.id.error));
		insuranceInfoView = rootView.findViewById(R.id.insurance_info);
		eggsView = rootView.findViewById(R.id.eggs);
		insuranceCreditsText = ((TextView) rootView.findViewById(R.id.insurance_credits));
		insuranceImage = ((ImageView) rootView.findViewById(R.id.insurance_image));
		insuranceDescText = ((TextView) rootView.findViewById(R.id.insurance_desc));
		insuranceDetailView = rootView.findViewById(R.id.insurance_detail);
		insured = false;
		insuranceDetailShown = false;
		pending = false;
		progressView = rootView.findViewById(R.id.progress);
		// Stays visible until onEventMainThread receives a GET_MARKET or GET_FARM response.
		progressView.setVisibility(View.VISIBLE);
		// The reply is delivered back as a ResponseEvent to onEventMainThread.
		RestClient.getInstance().send(new GetMarketRequest());
		builder.setView(rootView);
		return builder.create();
	}

	/**
	 * Called on the main thread, so views can be updated directly. Removing the sticky event stops
	 * the next registerSticky from delivering it again.
	 */
	public void onEventMainThread(ResponseEvent event) {
		if (event.getAction() == RequestAction.GET_MARKET) {
			progressView.setVisibility(View.GONE);
			bindTradeData(rootView);
			EventBus.getDefault().removeStickyEvent(event);
		} else if (event.getAction() == RequestAction.GET_FARM) {
			progressView.setVisibility(View.GONE);
			bindTradeData(rootView);
			EventBus.getDefault().removeStickyEvent(event);
		}
	}

	@Override
	public void onPause() {
		// Events posted while paused are not delivered here; registerSticky in onResume hands over
		// the latest sticky response.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Exceptions thrown inside EventBus subscribers are sent to the crash reporter instead of
	 * being lost.
	 */
	public void onEvent(SubscriberExceptionEvent errorEvent) {
		CrashReporter.recordException(errorEvent.throwable);
	}

}
