/*
 * Lets the player choose a crop for a second chance, built from the session's crop manager. If no
 * crop is recoverable, it opens SecondChanceDialog with type 0 right away and dismisses itself.
 * Otherwise it fills a grid with every crop from getCrops, greys out those that are not
 * recoverable and leaves them without a click action. Tapping an enabled crop opens
 * SecondChanceDialog for that crop type and closes this dialog.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import app.cytetec.CropManager;
import app.cytetec.CropPlot;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class PickCropDialog2 extends DialogFragment {


    private CropManager cropInventory;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.pick_crop_dialog, null);

        cropInventory = CyteTecApplication.getSession().cropManager;
        // Hide the None button
        view.findViewById(R.id.none_button).setVisibility(View.GONE);

        // Decide which dialog to show
        boolean hasRecoverable = !cropInventory.getRecoverableCrops().isEmpty();
        // onCreateDialog must still return a Dialog, so the view is set even though the dialog is
        // dismissed at once.
        if (!hasRecoverable) {
            // No recoverable crops left: show SecondChanceDialog directly and do not display this dialog
            SecondChanceDialog.newInstance(0).show(getActivity().getSupportFragmentManager(), "SecondChanceDialog");
            dismissAllowingStateLoss();
            builder.setView(view);
        } else {
            List<CropPlot> cropList = CyteTecApplication.getSession().cropManager.getCrops();
            
            // Fill the grid with one item per crop
            GridLayout gridView = (GridLayout) view.findViewById(R.id.grid_view);
            
            // The grid lists all crops, not only recoverable ones; createCropView decides per crop
            // whether it can be tapped.
            for (int i=0; i < cropList.size(); i++) {
                gridView.addView(createCropView(cropList.get(i), gridView));
            }
            
            builder.setView(view);
        }

        return builder.create();
    }

    private View createCropView(CropPlot crop, GridLayout parent) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pick_crop_item, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.crop_image);
        View click = view.findViewById(R.id.crop_click);
        
        imageView.setImageResource(CropPlot.getCropIcon(crop.getCropType()));
        
        // Grey out if not recoverable
        if (!cropInventory.hasRecoverableCrop(crop.getCropType())) {
            click.findViewById(R.id.unavailable).setVisibility(View.VISIBLE);
            // Clearing the listener makes a greyed crop inert even if a listener had been set
            // earlier.
            click.setOnClickListener(null);
            imageView.setAlpha(0.5f);
        } else {
            click.setOnClickListener(v -> onCropSelected(crop, v));
        }

        return view;
    }

    /**
     * The click animation starts before the finishing check, and the new dialog is shown before
     * this one is dismissed.
     */
    private void onCropSelected(CropPlot crop, View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

        if (getActivity().isFinishing()) return;

        SecondChanceDialog.newInstance(crop.getCropType()).show(getActivity().getSupportFragmentManager(), "SecondChanceDialog");
        dismiss();
    }

}
