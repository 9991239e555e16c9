/*
 * Shows the session's crops in a grid for the player to pick one, then sends a
 * FactoryActionRequest for the chosen crop type. createCropItem builds each cell, dimming crops
 * that have demand or are unavailable and giving them no click action. onCropClicked needs two
 * taps on the same crop: the first records it in selectedCropId and shows a toast, and the second
 * sends the request and closes the dialog.
 */
package app.company.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.api.FactoryActionRequest;
import app.dispatch.RestClient;
import app.cytetec.CropPlot;

import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class PickCropDialog extends DialogFragment {
    /**
     * Crop type tapped once and awaiting a second tap; reset to 0 each time the dialog is created.
     */
    private int selectedCropId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View rootView = inflater.inflate(R.layout.pick_crop_dialog, null);
        View noneButton = rootView.findViewById(R.id.none_button);
        // The none option is hidden, so the player must pick a crop or dismiss the dialog.
        noneButton.setVisibility(View.GONE);
        selectedCropId = 0;

        List<CropPlot> crops = CyteTecApplication.getSession().cropManager.getCrops();
        GridLayout grid = (GridLayout) rootView.findViewById(R.id.grid_view);

        for(int i=0; i<crops.size(); i++) {
            CropPlot crop = crops.get(i);
            View icon = createCropItem(crop, grid);
            grid.addView(icon);
        }

        builder.setView(rootView);
        return builder.create();
    }

    private View createCropItem(final CropPlot crop, GridLayout parent) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.pick_crop_item, parent, false);
        ImageView image = view.findViewById(R.id.crop_image);
        View container = view.findViewById(R.id.crop_click);

        image.setImageResource(CropPlot.getCropIcon(crop.getCropType()));

        // A crop with demand is treated the same as an unavailable one.
        if(crop.hasDemand() || !crop.isAvailable()) {
            container.setBackgroundResource(R.drawable.border_grey_dark);
            container.setOnClickListener(null);
            container.setAlpha(0.4f);
        } else {
            container.setOnClickListener(v -> onCropClicked(crop, v));
        }

        return view;
    }

    private void onCropClicked(CropPlot crop, View v) {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
        v.startAnimation(anim);

        // The click animation still plays when the activity is finishing; only the request and the
        // toast are skipped.
        if (getActivity().isFinishing()) {
            return;
        }

        // Tapping a different crop only moves the selection: tapping A, then B, then B again sends
        // B.
        if (selectedCropId == crop.getCropType()) {
            RestClient.getInstance().send(new FactoryActionRequest(6, crop.getCropType()));
            dismiss();
        } else {
            selectedCropId = crop.getCropType();
            Toast toast = Toast.makeText(getActivity(), getString(R.string.tap_crop_again_to_confirm), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
