/*
 * Shows a grid of the session's crops in a dialog whose behaviour depends on a mode number passed
 * in the arguments. Mode 1 posts a plant event for one plot, mode 2 asks to confirm sowing, and
 * mode 3 asks to confirm building a factory. onCreateDialog reads the arguments into fields,
 * builds one cell per crop with createCropItem, and optionally wires a none button. Clicks go
 * through handleSelection; confirmed choices send a request through the shared RestClient and
 * dismiss the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.greenrobot.event.EventBus;
import app.dispatch.RestClient;
import events.ErrorEvent;
import events.PlotPlantEvent;
import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import app.farm.model.Factory;
import app.api.FactoryActionRequest;
import app.api.UpdatePlotRequest;
import app.api.UpdatePlotsRequest;
import app.realm.migrations.Database;

import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class PickCropDialog extends DialogFragment {

    private static final String TAG = PickCropDialog.class.getSimpleName();

    /**
     * Holds the dialog mode read from EXTRA_TYPE, not a picked crop; the crop the user picks
     * travels separately as a method parameter.
     */
    private int cropType;
    private int plotId;

    private void onCropClicked(CropPlot crop, View v) {

        // The click animation plays even when the activity is gone; only the selection is skipped
        // in that case.
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
        v.startAnimation(animation);

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
       this.handleSelection(crop.getCropType());
    }

    private void onNoneClicked(View v) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The none choice is passed on as crop type 0, so in mode 1 it is posted as the plant
        // event's crop and in mode 2 it goes to the sow confirmation.
        this.handleSelection(0);
    }

    public static PickCropDialog newInstance(int cropType, int plotId, boolean includeNone) {

        Bundle bundle = new Bundle();
        bundle.putInt( "EXTRA_TYPE", cropType);
        bundle.putInt( "EXTRA_PLOT_ID", plotId);
        // Kept in the arguments bundle so the values survive the fragment being recreated;
        // onCreateDialog reads them back.
        bundle.putBoolean( "EXTRA_SHOW_NOTHING", includeNone);

        final PickCropDialog fragment = new PickCropDialog();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void setHeading(View view) {

        final TextView heading = (TextView) view.findViewById(R.id.heading);
        // Only mode 3 sets a heading; other modes keep the layout's own heading text and log an
        // error.
        if (cropType == 3) {
            heading.setText(R.string.choose_factory);
        } else {
            Log.e(TAG, "Invalid crop chosen type");
        }
    }

    private View createCropItem(FarmState farm, CropPlot crop, GridLayout parent) {

        View item = LayoutInflater.from(getActivity()).inflate(R.layout.pick_crop_item, parent, false);

        final ImageView cropImage = (ImageView) item.findViewById(R.id.crop_image);
        final View cropClick = item.findViewById(R.id.crop_click);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;

		Log.e(TAG, "WIDTH = "+width);

        // On screens narrower than 750 pixels the crop image is forced to an 80 dp square.
        if (width < 750) {
            int px = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    80,
                    getResources().getDisplayMetrics());
            cropImage.getLayoutParams().width = px;
            cropImage.getLayoutParams().height = px;
        }

        cropImage.setImageResource(CropPlot.getCropIcon(crop.getCropType()));
        if (crop.hasDemand()) {
            cropClick.setBackgroundResource(R.drawable.next_crop_border_hd);
        }

        switch (cropType) {

            case 2:

                View infoBox = item.findViewById(R.id.info_box);
                TextView time = (TextView) item.findViewById(R.id.item_time);
                TextView cost = (TextView) item.findViewById(R.id.item_cost);
                infoBox.setVisibility(View.VISIBLE);

                // Total time is the grow time plus two upgrade periods; for example 600 s of
                // growing and a 120 s upgrade give 840 s.
                int durationTotal = crop.getGrowSeconds() + (2 * crop.getUpgradeTime());

                time.setText(ViewUtils.formatDurationWithSeconds(getContext(), durationTotal, false));
                cost.setText(ViewUtils.formatCurrency(crop.getRoundedSeedPrice()));

                final TextView cropBadge = (TextView) item.findViewById(R.id.crop_badge);
                cropBadge.setVisibility(View.VISIBLE);
                // The rounded profit index picks the badge: 2.6 rounds to 3 and shows +3 on green,
                // -2 shows -2 on red, and anything that rounds to 0, such as 0.4 or -0.4, hides
                // it.
                int rate = Math.round(crop.getProfitIndex(true));
                if (rate > 0) {
                    cropBadge.setText(String.format(Locale.getDefault(), "+%d", rate));
                    cropBadge.setBackgroundResource(R.drawable.circle_green);
                } else if (rate < 0) {
                    cropBadge.setText(String.format(Locale.getDefault(), "%d", rate));
                    cropBadge.setBackgroundResource(R.drawable.circle_red);
                } else {
                    cropBadge.setVisibility(View.GONE);
                }
                break;

            case 3:

                // In mode 3 the crop type is used as a factory key, and the cell shows that
                // factory's build time and build cost.
                Factory factory = Database.FactoryStore.get(crop.getCropType());

                View infoBox2 = item.findViewById(R.id.info_box);
                TextView time2 = (TextView) item.findViewById(R.id.item_time);
                TextView cost2 = (TextView) item.findViewById(R.id.item_cost);

                infoBox2.setVisibility(View.VISIBLE);

                time2.setText(ViewUtils.formatDurationWithSeconds(getContext(), factory.getBuildTime(), false));
                cost2.setText(ViewUtils.formatCompactNumber(getActivity(), factory.getBuildCost()));
                break;

            default:

                // Other modes show total tons held: stock plus the tons on every plot growing this
                // crop, so stock 5 with plots of 3 and 4 tons shows 12.
                int cropTotal = crop.getStock();
                List<Plot> plots = farm.getPlots();
                // With no plots an ErrorEvent is posted and null is returned; onCreateDialog skips
                // null cells, so the post repeats for each crop.
                if (plots == null || plots.size() == 0) {
                    EventBus.getDefault().post(new ErrorEvent(23));
                    return null;
                }

                for (Plot plot : plots) {
                    if (plot.getCropType() == crop.getCropType()) {
                        cropTotal += plot.getTons();
                    }
                }

                final TextView cropTons = (TextView) item.findViewById(R.id.crop_tons);
                cropTons.setVisibility(View.VISIBLE);
                cropTons.setText(String.format(Locale.getDefault(), "%d%s", cropTotal, getString(R.string.tons_short)));
                break;
        }

        cropClick.setOnClickListener(clicked -> onCropClicked(crop, clicked));

        return item;
    }

    /**
     * this.cropType is the mode, while the parameter is the crop the user picked; mode 1 acts at
     * once, modes 2 and 3 wait for a confirm dialog, and any other mode does nothing.
     */
    private void handleSelection(int cropType) {

        if (this.cropType == 1) {
            EventBus.getDefault().post(new PlotPlantEvent(plotId, cropType));
            dismiss();
        } else if (this.cropType == 2) {
            showSowConfirm(this, cropType);
        } else if (this.cropType == 3) {
            showConstructConfirm(this, cropType);
        }
    }

    private void showConstructConfirm(PickCropDialog dialog, int cropType) {

        ViewUtils.showConfirmDialog(getActivity(), Factory.getDrawable(cropType, 1), getString(R.string.construct), null, 0, (confirmed) -> {
            onConstructConfirmed(cropType, dialog, confirmed);
        });
    }

    /**
     * Static and handed the dialog explicitly, so the callback acts only on that fragment; nothing
     * is sent when the user declines.
     */
    private static void onConstructConfirmed(int cropType, PickCropDialog dialog, Boolean confirmed) {
        if (confirmed) {
            RestClient.getInstance().send(new FactoryActionRequest(1, cropType));
            dialog.dismiss();
        }
    }

    private void showSowConfirm(PickCropDialog dialog, int cropType) {

        ViewUtils.showCheckboxDialog(getActivity(), CropPlot.getCropIcon(cropType),
                String.format("%1$s %2$s?", getString(R.string.plot_sow_action), CropPlot.getCropName(getContext(), cropType)), 0, (response) -> {
                    onSowConfirmed(cropType, dialog, response);
                });
    }

    private void onSowConfirmed(int cropType, PickCropDialog dialog, Integer response) {

        // Response 1 updates just this dialog's plot, and response 2 sends an UpdatePlotsRequest
        // that carries no plot id; any other response leaves the dialog open.
        if (response == 1) {
            RestClient.getInstance().send(new UpdatePlotRequest(plotId, 2, cropType, 0));
            dialog.dismiss();
        } else if (response == 2) {
            RestClient.getInstance().send(new UpdatePlotsRequest(2, cropType, 0));
            dialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.pick_crop_dialog, null);

        // These fields must be filled before setHeading and createCropItem run, since both read
        // cropType.
        cropType = getArguments().getInt("EXTRA_TYPE");
        plotId = getArguments().getInt("EXTRA_PLOT_ID");
        boolean showNothing = getArguments().getBoolean("EXTRA_SHOW_NOTHING");

        setHeading(view);

        // The farm and the crop list come from the shared session and are used directly, so both
        // must be loaded before the dialog is created.
        FarmState farm = CyteTecApplication.getSession().farm;
        List<CropPlot> crops = CyteTecApplication.getSession().cropManager.getCrops();

        GridLayout grid = (GridLayout) view.findViewById(R.id.grid_view);

        for (int i=0; i<crops.size(); i++) {
            View v = createCropItem(farm, crops.get(i), grid);
            if (v != null) {
                grid.addView(v);
            }
        }
        builder.setView(view);

        View noneButton = view.findViewById(R.id.none_button);
        // When the none option is not requested, the button is hidden rather than left without a
        // listener.
        if (showNothing) {
            noneButton.setOnClickListener(clicked ->  onNoneClicked(clicked));
        } else {
            noneButton.setVisibility(View.GONE);
        }
        return builder.create();
    }
}
