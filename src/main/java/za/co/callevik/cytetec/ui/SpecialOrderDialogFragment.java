/*
 * Shows the company's special-order progress as one animated bar per crop, with a claim button
 * that works only once the order is full. The dialog reads the company from the session, and if
 * none is loaded it requests one and closes at once. A claim is sent only for a CEO or director.
 * The response comes back through a sticky EventBus subscription held between onResume and
 * onPause. It closes the dialog on success or on a 410 or 412 status.
 */
package za.co.callevik.cytetec.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.analytics.CrashReporter;
import app.api.ClaimSpecialOrderRequest;
import app.api.GetCompanyRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.Company;
import app.farm.model.ResourceCounter;
import app.cytetec.CropPlot;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import events.ResponseEvent;

import de.greenrobot.event.SubscriberExceptionEvent;
import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class SpecialOrderDialogFragment extends DialogFragment {

	private View claimButton;
	private ProgressDialogHelper loadingDialog;

	/**
	 * The click animation plays for everyone. Only CEOs and directors get the loading dialog and
	 * the request; other members see a snackbar instead.
	 */
	private void onClaimClick(final Company company, View v) {
		// button click anim and claim
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.button_click);
		v.startAnimation(anim);
		if (company.isCeo() || company.isDirector()) {
			loadingDialog.show();
			RestClient.getInstance().send(new ClaimSpecialOrderRequest());
		} else {
			ViewUtils.showSnackbar(getActivity(), getString(R.string.company_only_exec), 0);
		}
	}

	/**
	 * The bar value is capped at the limit, but the text shows both raw numbers. Count 12 with
	 * limit 10 gives a full green bar and 12 and 10 in the text. Count 4 with limit 10 gives a
	 * grey bar at 4.
	 */
	private void addCropProgress(ResourceCounter res, LinearLayout cropWindow) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.soup_crop_item, cropWindow, false);
		ImageView cropItemImage = (ImageView) view.findViewById(R.id.crop_item_image);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		TextView progressText = (TextView) view.findViewById(R.id.progress_text);

		cropItemImage.setImageResource(CropPlot.getCropIcon(res.getItemId()));
		progressText.setText(String.format(getString(R.string.progress_tons), res.getCount(), res.getLimit()));

		int progress = Math.min(res.getCount(), res.getLimit());
		if (res.getCount() >= res.getLimit()) {
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.soup_progress_green));
		} else {
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.soup_progress_grey));
		}
		progressBar.setMax(res.getLimit());
		progressBar.setProgress(progress);

		// Animates the bar from 0 up to the capped value over one second.
		LevelDialogFragment.ProgressAnimation anim = new LevelDialogFragment.ProgressAnimation(progressBar, 0.0F, progress);
		anim.setStartOffset(0);
		anim.setDuration(1000);
		progressBar.startAnimation(anim);
		// add the view to crops list
		cropWindow.addView(view);
	}

	/**
	 * Rebuilds the crop list from scratch on each call, removing old rows first.
	 */
	private void bindCrops(View v) {
		Company comp = CyteTecApplication.getSession().company;
		if (comp == null) {
			// company not loaded - request it from the api
			RestClient.getInstance().send(new GetCompanyRequest());
			// close for now
			dismiss();
		} else {
			// add crops to the view
			LinearLayout cropWindow = (LinearLayout) v.findViewById(R.id.crops_list);
			cropWindow.removeAllViews();

			for (final ResourceCounter res : comp.getPlots()) {
				addCropProgress(res, cropWindow);
			}

			// claim button is green and clickable only when the order is full
			if (comp.isFull()) {
				claimButton.setBackgroundResource(R.drawable.button_green);
				// The listener captures this company snapshot. When the order isn't full, the
				// listener is cleared so the grey button ignores taps.
				claimButton.setOnClickListener(v1 -> onClaimClick(comp, v1));
			} else {
				claimButton.setBackgroundResource(R.drawable.button_grey);
				claimButton.setOnClickListener(null);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TransparentDialog);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.special_order_dialog, null);

		claimButton = v.findViewById(R.id.button_claim);
		// Created before bindCrops so that onClaimClick and the response handler have it.
		loadingDialog = new ProgressDialogHelper(getActivity());

		bindCrops(v);

		builder.setView(v);

		return builder.create();

	}

	@Override
	public void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Success shows a snackbar and closes the dialog, and 410 or 412 close it silently. Any other
	 * failure only hides the loading dialog, leaving this one open for another try.
	 * dismissAllowingStateLoss lets the close go through even after state has been saved.
	 */
	public void onEventMainThread(ResponseEvent event) {
		if (event.getAction() == RequestAction.CLAIM_SPECIAL_ORDER) {
			loadingDialog.dismiss();
			if (event.isSuccess()) {
				ViewUtils.showSnackbar(getActivity(), getString(R.string.sorder_claim_success), 1);
				dismissAllowingStateLoss();

			} else if (event.getStatusCode() == 412 || event.getStatusCode() == 410) {
				// 412 Precondition Failed or 410 Gone
				dismissAllowingStateLoss();
			}
			// Removed so this result isn't delivered again on the next sticky registration.
			EventBus.getDefault().removeStickyEvent(event);
		}
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().registerSticky(this);
	}

	/**
	 * Forwards exceptions that EventBus caught in a subscriber to the crash reporter.
	 */
	public void onEvent(SubscriberExceptionEvent ev) {
		CrashReporter.recordException(ev.throwable);
	}
}
