/*
 * Dialog that shows the player's level, the points toward the next level and an animated progress
 * bar, all read once from the session's farm state when the dialog is built. The file also
 * supplies ProgressAnimation, a view animation that moves a ProgressBar's value between two
 * numbers, which the fast-forward dialog reuses for its chest bar.
 */
package za.co.callevik.cytetec.ui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.cytetec.FarmState;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class LevelDialogFragment extends DialogFragment {
    private static final String TAG = LevelDialogFragment.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View content = inflater.inflate(R.layout.level_dialog, null);

        FarmState farmState = CyteTecApplication.getSession().farm;
        if (farmState == null) {
            return null;
        }

        // Set the font for the level text
        TextView levelText = (TextView) content.findViewById(R.id.level_text);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kirsty_ink.ttf");
        if (font != null) {
            levelText.setTypeface(font);
        } else {
            Log.e(TAG, "Unable to set font for Level text");
        }

        // Set up the progress bar
        ProgressBar bar = (ProgressBar) content.findViewById(R.id.progress);
        // The bar spans levelNext minus (levelPoints minus levelRemain) and is filled to
        // levelRemain. With next 100, points 80 and remain 30, the maximum is 50 and the bar shows
        // 30 of it.
        bar.setMax(farmState.getLevelNext() - (farmState.getLevelPoints() - farmState.getLevelRemain()));
        bar.setProgress(farmState.getLevelRemain());
        // The bar animates from 0 up to levelRemain over two seconds after a half-second delay.
        // setProgress above already holds the final value, so the end state matches it.
        Animation anim = new ProgressAnimation(bar, 0, farmState.getLevelRemain());
        anim.setStartOffset(500);
        anim.setDuration(2000);
        bar.startAnimation(anim);

        // Set the levels
        ((TextView) content.findViewById(R.id.level))
            .setText(String.format(Locale.getDefault(), "%d", farmState.getLevel()));
        ((TextView) content.findViewById(R.id.level_points))
            .setText(String.format(Locale.getDefault(), "%d", farmState.getLevelPoints()));
        ((TextView) content.findViewById(R.id.level_next))
            .setText(String.format(Locale.getDefault(), "%d", farmState.getLevelNext()));

        // Rotate the background wheel
        ImageView wheel = (ImageView) content.findViewById(R.id.wheel);
        // The wheel's rotation is loaded from an animation resource, so its speed and repeat are
        // set there.
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        wheel.startAnimation(rotate);


        // Set the layout for the dialog
        builder.setView(content);

        return builder.create();
    }

    /**
     * Overriding applyTransformation lets a plain Animation call setProgress on each frame instead
     * of moving or transforming the view.
     */
    public static class ProgressAnimation extends Animation {
        private ProgressBar progressBar;
        private float startValue;
        private float endValue;

        public ProgressAnimation(ProgressBar p, float from, float to) {
            super();
            this.progressBar = p;
            this.startValue = from;
            this.endValue = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Moves linearly across the animation's eased time from 0 to 1. For example, going
            // from 20 to 80 at time 0.5 gives 50, and the int cast truncates, so 49.9 shows as 49.
            float value = startValue + (endValue - startValue) * interpolatedTime;

            progressBar.setProgress((int) value);
        }
    }
}
