/*
 * Shows a dialog in which the player picks one crop for a demand vote or a bribe. onCreateDialog
 * reads the demand type and alert timestamp from the arguments, sends GetDemandsRequest and sets
 * the description text for the type. The reply reaches onEventMainThread only while the fragment
 * is registered on EventBus, between onResume and onPause. A successful reply makes showCrops
 * build one tile per crop with createCropView, and tiles are clickable only for crops the reply
 * marks as demanded. A click goes through onCropClicked to submitVote, which either opens
 * BribeDialog or sends VoteDemandRequest, and then closes this dialog.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;
import java.util.Locale;

import app.api.GetDemandsRequest;
import app.api.GetDemandsResponse;
import app.api.VoteDemandRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import de.greenrobot.event.EventBus;
import events.ErrorEvent;
import events.ResponseEvent;
import app.farm.model.DemandItem;
import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import app.analytics.CrashReporter;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class DemandVoteDialog extends DialogFragment {
    private static final String TAG = DemandVoteDialog.class.getSimpleName();

    /**
     * Kept from onCreateDialog so that onEventMainThread can swap the loading and loaded views and
     * reach the crop grid.
     */
    private View dialogView;
    /**
     * Read from the arguments: 8, 9 and 10 pick a description text, and 11 also changes the
     * heading and sends the vote through BribeDialog instead of a request.
     */
    private int demandType;
    /**
     * Passed on unchanged with every vote, whether it goes to VoteDemandRequest or to BribeDialog.
     */
    private long alertRemoteAt;

    /**
     * Builds one crop tile whose figure is the crop's stock plus the tons in every farm plot of
     * the same crop type, for example stock 5 plus plots holding 3 and 4 gives "12" followed by
     * the short tons label. Returns null when the farm has no plots.
     */
    private View createCropView(FarmState farm, CropPlot vegetable, boolean purchaseAvailable, GridLayout container) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View cropView = inflater.inflate(R.layout.pick_crop_item, container, false);
        final ImageView cropImage = cropView.findViewById(R.id.crop_image);
        final View vegetableClick = cropView.findViewById(R.id.crop_click);
        final TextView cropTons = cropView.findViewById(R.id.crop_tons);
        final View unavailable = cropView.findViewById(R.id.unavailable);

        cropImage.setImageResource(CropPlot.getCropIcon(vegetable.getCropType()));

        // The highlighted border follows the crop's own demand flag and is set whether or not the
        // tile can be clicked.
        if (vegetable.hasDemand()) {
            vegetableClick.setBackgroundResource(R.drawable.next_crop_border_hd);
        }
        
        
        int tons = vegetable.getStock();
        final List<Plot> plots = farm.getPlots();
        // With no plots there is nothing to count, so the tile is dropped; showCrops skips nulls,
        // so one ErrorEvent is posted per crop and the grid stays empty.
        if (plots == null || plots.size() == 0) {
            EventBus.getDefault().post(new ErrorEvent(23));
            return null;
        }
        
        for (Plot plot : plots) {
            if (plot.getCropType() == vegetable.getCropType()) {
                // Add what is still standing in the plots of this crop.
                tons += plot.getTons();
            }
        }

        cropTons.setVisibility(View.VISIBLE);
        cropTons.setText(String.format(Locale.getDefault(), "%d%s", tons, getString(R.string.tons_short)));

        // Only crops listed as demanded by the server can be voted for; the others get no click
        // listener, a dimmed icon and the unavailable overlay.
        if (purchaseAvailable) {
            cropImage.setAlpha(1.00f);
            vegetableClick.setOnClickListener(v -> onCropClicked(vegetable, v));
        } else {
            vegetableClick.setOnClickListener(null);
            cropImage.setAlpha(0.70f);
            unavailable.setVisibility(View.VISIBLE);
        }

        return cropView;
    }


    /**
     * Both branches end by dismissing; dismissAllowingStateLoss avoids an exception if the
     * activity has already saved its state.
     */
    private void submitVote(int cropId) {
        // Type 11 is a bribe, handled in its own dialog
        if (demandType == 11) {
            BribeDialog dialog = BribeDialog.newInstance(cropId, alertRemoteAt);
            ViewUtils.showDialogSafely(getActivity(), dialog);
        } else {
            // Fire and forget: this dialog does not handle the vote's response, because it
            // dismisses itself right after sending.
            RestClient.getInstance().send(new VoteDemandRequest(cropId, alertRemoteAt, 0, demandType));
        }
        this.dismissAllowingStateLoss();
    }
    /**
     * The click animation plays first, then the vote is skipped if the activity is closing, so no
     * request is sent and no dialog is shown for a dying screen. The crop type serves as the crop
     * id.
     */
    private void onCropClicked(CropPlot crop, View v) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
        v.startAnimation(animation);
        if (getActivity().isFinishing()) {
            return;
        }
        submitVote(crop.getCropType());
    }

    /**
     * The values travel in the argument Bundle so they survive fragment recreation; the keys must
     * match the ones read in onCreateDialog.
     */
    public static DemandVoteDialog newInstance(int demandType, long alertRemoteAt) {
        Bundle args = new Bundle();
        args.putInt("DEMAND_TYPE", demandType);
        args.putLong("ALERT_REMOTE_AT", alertRemoteAt);
        DemandVoteDialog frag = new DemandVoteDialog();
        frag.setArguments(args);
        return frag;
    }

    /**
     * A crop is purchasable when any DemandItem with the same crop type reports isDemanded; every
     * crop is checked against the whole demanded list, which must not be null.
     */
    private void showCrops(View dialogView, List<DemandItem> demanded) {
        final FarmState farm = CyteTecApplication.getSession().farm;
        final List<CropPlot> crops = CyteTecApplication.getSession().cropManager.getCrops();
        final GridLayout container = dialogView.findViewById(R.id.grid_view);
        for (int i = 0; i < crops.size(); i++) {
            boolean purchaseAvailable = false;
            for (DemandItem item : demanded) {
                if (item.getCropType() == crops.get(i).getCropType() && item.isDemanded()) {
                    purchaseAvailable = true;
                }
            }
            View cropView = createCropView(farm, crops.get(i), purchaseAvailable, container);
            if (cropView != null) {
                container.addView(cropView);
            }
        }
    }

    /**
     * The demands request is sent here, before the dialog is shown; a demand type outside 8 to 11
     * leaves the layout's own heading and description in place.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.demand_vote_dialog, null);
        this.dialogView = dialogView;
        demandType = getArguments().getInt("DEMAND_TYPE");
        alertRemoteAt = getArguments().getLong("ALERT_REMOTE_AT");

        // Sent again on every creation, including after the fragment is recreated.
        RestClient.getInstance().send(new GetDemandsRequest());
        final TextView heading = dialogView.findViewById(R.id.heading);
        final TextView description = dialogView.findViewById(R.id.description);

        switch (demandType) {
            case 8:
                description.setText(Html.fromHtml(getString(R.string.demand_vote_most_desc)));
                break;
            case 9:
                description.setText(Html.fromHtml(getString(R.string.demand_vote_second_most_desc)));
                break;
            case 10:
                description.setText(Html.fromHtml(getString(R.string.demand_vote_least_desc)));
                break;
            case 11: {
                heading.setText(R.string.bribe_heading);
                description.setText(Html.fromHtml(getString(R.string.demand_bribe_description)));
                break;
            }
        }

        builder.setView(dialogView);

        return builder.create();
    }

    /**
     * Reacts only to GET_DEMANDS replies; the loading view is swapped for the loaded one in both
     * outcomes, and a failed reply closes the dialog.
     */
    public void onEventMainThread(ResponseEvent result) {
        if (result.getAction() == RequestAction.GET_DEMANDS) {
            dialogView.findViewById(R.id.vote_loading).setVisibility(View.GONE);
            dialogView.findViewById(R.id.vote_loaded).setVisibility(View.VISIBLE);
            if (result.isSuccess()) {
                GetDemandsResponse response = (GetDemandsResponse) result.getBody();
                showCrops(dialogView, response.getCrops());
            } else {
                this.dismiss();
            }
            // Removing the sticky event stops a later registerSticky from delivering the same
            // reply again and adding a second set of tiles.
            EventBus.getDefault().removeStickyEvent(result);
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
     * EventBus posts this event when a subscriber method throws; here the throwable is passed to
     * the crash reporter.
     */
    public void onEvent(de.greenrobot.event.SubscriberExceptionEvent error) {
        CrashReporter.recordException(error.throwable);
    }
}
