/*
 * Shows a read-only information dialog for one crop, whose id is passed through newInstance's
 * arguments. onCreateDialog fetches the crop from the session's crop manager and fills in its
 * name, icons, speed class, sow, grow, harvest and total times, and its current and starting
 * prices. Opening it may also move the tutorial forward. The fragment registers with EventBus only
 * to pass subscriber exceptions on to the crash reporter.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import app.farm.model.Tutorial;
import app.cytetec.CropPlot;
import app.analytics.CrashReporter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class CropInfoDialog extends DialogFragment {

    private int cropId;

    public static CropInfoDialog newInstance(int cropId) {
        Bundle args = new Bundle();
        args.putInt("CROP_ID", cropId);
        CropInfoDialog fragment = new CropInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TransparentDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.crop_info_dialog, null);
        builder.setView(view);

        // The id is read from the arguments, so it is restored if the fragment is recreated.
        cropId = getArguments().getInt("CROP_ID");

        CropPlot crop = CyteTecApplication.getSession().cropManager.getCrop(cropId);

        // Opening this dialog is what moves the tutorial on when it is at the step given here.
        Tutorial.advanceIfCurrent(getActivity(), 28);

        view.findViewById(R.id.crop_circle).setBackgroundResource(CropPlot.getPlotStateIcon(cropId));
        ((ImageView) view.findViewById(R.id.crop_image)).setImageResource(CropPlot.getCropIcon(cropId));
        ((TextView) view.findViewById(R.id.crop_name)).setText(CropPlot.getCropName(getActivity(), cropId));
        ((TextView) view.findViewById(R.id.crop_type)).setText(crop.getSpeedClassName(getActivity()));

        View tableLayout = view.findViewById(R.id.table_layout);
        tableLayout.setBackgroundColor(CropPlot.getCropColor(getActivity(), cropId));
        // Drawable alpha runs from 0 to 255, so 80 tints the table at roughly a third of full
        // strength.
        tableLayout.getBackground().setAlpha(80);

        // The upgrade time is shown as both the sow time and the harvest time, and the total is
        // twice that plus the grow time; for example 30 and 120 seconds give 180.
        int plantSeconds = crop.getUpgradeTime();
        int growSeconds = crop.getGrowSeconds();

        ((TextView) view.findViewById(R.id.crop_sow_time)).setText(ViewUtils.formatDurationWithSeconds(getContext(), plantSeconds, true));
        ((TextView) view.findViewById(R.id.crop_grow_time)).setText(ViewUtils.formatDurationWithSeconds(getContext(), growSeconds, true));
        ((TextView) view.findViewById(R.id.crop_harvest_time)).setText(ViewUtils.formatDurationWithSeconds(getContext(), plantSeconds, true));
        ((TextView) view.findViewById(R.id.crop_total_time)).setText(ViewUtils.formatDurationWithSeconds(getContext(), plantSeconds * 2 + growSeconds, true));

        ((TextView) view.findViewById(R.id.crop_current_price)).setText(String.format(Locale.getDefault(), "$%d", crop.getRoundedSellPrice()));
        ((TextView) view.findViewById(R.id.crop_starting_price)).setText(String.format(Locale.getDefault(), "$%d", crop.getBaseSellPrice()));
        ((TextView) view.findViewById(R.id.crop_starting_sow_cost)).setText(String.format(Locale.getDefault(), "$%d", crop.getBaseSeedPrice()));
        ((TextView) view.findViewById(R.id.crop_starting_pi)).setText(String.format(Locale.getDefault(), "$%d", crop.getBaseProfitIndex()));

        return builder.create();
    }

    @Override
    public void onPause() {
        // Registration matches onResume, so the exception forwarder is only active while the
        // dialog is in front.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
    }

    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }

}
