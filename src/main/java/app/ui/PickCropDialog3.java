/*
 * Lists the session's crops in a grid and, when one is tapped, spends the card given in the
 * arguments on that crop through a use-card request. The answer arrives as a sticky ResponseEvent
 * while the fragment is resumed. It is passed on as a BuyStatusEvent carrying the success flag.
 * The dialog closes on success or on a 409 status; any other failure leaves the grid open for
 * another pick.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import events.BuyStatusEvent;
import events.ResponseEvent;

import app.api.UseCardRequest;

import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import app.cytetec.CropManager;
import app.cytetec.CropPlot;

import app.analytics.CrashReporter;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class PickCropDialog3 extends DialogFragment {

    private int cardId;
    private int cardsAmount;
    /**
     * Created lazily on the first tap, so it can still be null when a response arrives.
     */
    private ProgressDialogHelper progressDialog;

    /**
     * Builds one grid cell for a crop. The cell is inflated against the grid for layout parameters
     * but not attached, because the caller adds it.
     */
    private View createCropView(final CropPlot cropPlot, final GridLayout gridLayout) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.pick_crop_item, gridLayout, false);
        ImageView cropImage = (ImageView) v.findViewById(R.id.crop_image);
        View cropClick = v.findViewById(R.id.crop_click);

        cropImage.setImageResource(CropPlot.getCropIcon(cropPlot.getCropType()));
        // Crops that have demand get the highlighted border; others keep the layout's default
        // background.
        if (cropPlot.hasDemand()) {
            cropClick.setBackgroundResource(R.drawable.next_crop_border_hd);
        }

        cropClick.setOnClickListener(view -> onCropClick(cropPlot, view));

        return v;
    }

    private void onCropClick(CropPlot cropPlot, View view) {
        Animation clickAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
        view.startAnimation(clickAnimation);

        // The click animation still runs, but no progress indicator is shown and no request is
        // sent once the activity is finishing.
        if (getActivity().isFinishing()) return;

        if (progressDialog == null) {
            progressDialog = new ProgressDialogHelper(getActivity());
        }
        progressDialog.show();

        //noinspection unchecked
        RestClient.getInstance().send(new UseCardRequest(cardId, cardsAmount, cropPlot.getCropType(), true));
    }

    public static PickCropDialog3 newInstance(int cardId, int amount) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_CARD_ID", cardId);
        args.putInt("EXTRA_CARDS_AMOUNT", amount);

        PickCropDialog3 fragment = new PickCropDialog3();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle mSavedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.pick_crop_dialog, null);

        // The arguments are read with no null check, so the fragment must come from newInstance.
        cardId = getArguments().getInt("EXTRA_CARD_ID");
        cardsAmount = getArguments().getInt("EXTRA_CARDS_AMOUNT");

        CropManager cropManager = CyteTecApplication.getSession().cropManager;
        List<CropPlot> cropPlots = cropManager.getCrops();

        final GridLayout gridLayout = (GridLayout) v.findViewById(R.id.grid_view);
        // Grid cells follow the order of the list returned by getCrops.
        for (int i = 0; i < cropPlots.size(); i++) {
            gridLayout.addView(createCropView(cropPlots.get(i), gridLayout));
        }
        builder.setView(v);

        // The layout's none button is hidden, so the dialog closes only after a crop is picked or
        // it is cancelled.
        v.findViewById(R.id.none_button).setVisibility(View.GONE);

        return builder.create();
    }

    @SuppressLint("unused")
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.USE_CARD) {
            // Checked for null because a sticky USE_CARD response can be delivered before any crop
            // was tapped.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Every USE_CARD result is rebroadcast, whether it succeeded or not.
            EventBus.getDefault().post(new BuyStatusEvent(event.isSuccess()));

            if (event.isSuccess()) {
                PickCropDialog3.this.dismiss();
            } else if (event.getStatusCode() == 409) {
                PickCropDialog3.this.dismiss();
            }
            // Cleared so the next registerSticky in onResume does not deliver the same result
            // again.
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
        // Sticky registration picks up a USE_CARD response posted while the dialog was paused.
        EventBus.getDefault().registerSticky(this);
    }

    /*
    CrashReporter handler
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(SubscriberExceptionEvent errorEvent) {
        CrashReporter.recordException(errorEvent.throwable);
    }
}
