/*
 * Lets the player pick a fertilizer speed for a single plot (type 1), the farm's idle plots (type
 * 2) or a type 3 case priced as one unit, previews its effect and cost, and sends the choice.
 * onCreateDialog reads the arguments made by newInstance, wires seven option views and a seek bar,
 * then calls showTutorialStep. Option taps and seek moves both end in showFertilizer through the
 * seek listener, which refreshes every preview field and records selectedFertilizer. computeCost
 * turns that selection into a price from plotCount or, when apply-to-all is ticked, the farm's
 * idle plot value. The apply button rechecks that price against the eggs held before sending.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import app.api.GetFertilizersRequest;
import app.api.UpdatePlotRequest;
import app.api.UpdatePlotsRequest;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import app.dispatch.RestClient;
import events.FertilizeRequest;
import events.ToastEvent;
import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import app.farm.model.Fertilizer;
import app.farm.model.ScoreEntry;
import app.farm.model.Tutorial;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

@SuppressWarnings("WeakerAccess")
public class FertilizerDialog extends DialogFragment {
    private static final String LOG_TAG = FertilizerDialog.class.getSimpleName();

    private FarmState farm;
    private Plot plot;
    private CropPlot crop;
    /**
     * Holds 1, 2 or 3 from the TYPE argument; it decides how plotCount is set and which request
     * the apply button sends.
     */
    private int type;

    private View farmerView;
    private View applyToAllBox;
    private CheckBox applyToAllCheck;
    private SeekBar seekBar;
    private TextView nameText;
    private TextView speedText;
    private TextView yieldText;
    private TextView growText;
    private TextView harvestText;
    private TextView costText;
    private TextView demandText;
    private TextView adjustmentText;
    private View eggView;
    private TextView fertRulesText;
    private View eggsMissingView;

    /**
     * A fertilizer id, not a seek position. It starts at 0, so the first showFertilizer dims the
     * normal option before lighting the chosen one.
     */
    private int selectedFertilizer;
    /**
     * Multiplier for costs: the idle plot value for type 2, the plot's max yield for type 1, and 1
     * for type 3.
     */
    private int plotCount;
    /**
     * Number of fertilizers in the store; it sets the seek bar's range.
     */
    private int fertilizerCount;

    /**
     * The arguments are read back in onCreateDialog; ACTIVE_ID is the fertilizer id to start on
     * and is turned into a seek position there.
     */
    public static FertilizerDialog newInstance(int type, int plotId, int activeFertilizer) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putInt("PLOT_ID", plotId);
        args.putInt("ACTIVE_ID", activeFertilizer);

        FertilizerDialog fd = new FertilizerDialog();
        fd.setArguments(args);
        return fd;
    }

    /**
     * Seek positions 0 to 6 hold ids 5, 2, 1, 0, 3, 4, 6 in that order, so id 0 sits in the middle
     * at 3. Any id not listed, including unknown ones, lands on position 3.
     */
    private int toSeekPosition(int fertilizerId) {
        switch (fertilizerId) {
            case 2:
                return 1;
            case 1:
                return 2;
            case 5:
                return 0;
            case 3:
                return 4;
            case 4:
                return 5;
            case 6:
                return 6;
            case 0:
            default:
                return 3;
        }
    }

    /**
     * Inverse of toSeekPosition. Position 3 and any position outside 0 to 6 fall through to id 0,
     * so a round trip such as id 4 to position 5 to id 4 returns the same id.
     */
    private int toFertilizerId(int seekPosition) {
        switch (seekPosition) {
            case 1:
                return 2;
            case 2:
                return 1;
            case 0:
                return 5;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 6;
        }

        return 0;
    }

    /**
     * The tap only moves the seek bar; the seek listener then calls showFertilizer, so taps and
     * drags share one update path.
     */
    private void bindSpeedOption(View option, final int fertilizerId) {
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBar.setProgress(toSeekPosition(fertilizerId));
            }
        });
    }

    /**
     * One view per fertilizer id; showFertilizer dims and lights them by id.
     */
    private View ultraSlowOption;
    private View extraSlowOption;
    private View slowOption;
    private View normalOption;
    private View fastOption;
    private View extraFastOption;
    private View ultraFastOption;

    /**
     * Id 0 is free. Cash-priced fertilizers cost the count times the cash price with no cap.
     * Egg-priced ones cost the count times the egg price, limited by six times that price minus
     * ScoreEntry.getTotalScore(), with the limit floored at 0.
     */
    private int computeCost(int fertilizerId) {
        if (fertilizerId == 0) {
            return 0;
        }

        Fertilizer fertilizer = Database.FertilizerStore.get(fertilizerId);
        // Ticking apply-to-all switches to the farm's idle plot value even in a single-plot
        // dialog, so the result follows the checkbox as it is when the method is called.
        int plotCount = (applyToAllCheck.isChecked()) ? farm.sumIdlePlotValue() : this.plotCount;
        if (fertilizer.getCashCost() > 0) {
            return plotCount * fertilizer.getCashCost();
        }

        // Egg cost is capped by what is left of the allowance
        int eggsBought = ScoreEntry.getTotalScore();
        int eggCost = plotCount * fertilizer.getEggCost();
        // Example: egg price 2, a count of 10 and a total score of 4 give eggCost 20 and allowance
        // 12 - 4 = 8, so the cost is 8. With a score of 15 the allowance is -3 and the cost
        // becomes 0.
        int eggAllowance  = (fertilizer.getEggCost() * 6) - eggsBought;

        return Math.min(eggCost, eggAllowance >= 0 ? eggAllowance : 0);
    }

    private void setupSeekBar(final int initialSelection) {
        // Seven fertilizers give the range 0 to 6, matching the positions toFertilizerId knows; a
        // larger store adds positions that map to id 0.
        seekBar.setMax(fertilizerCount - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int seekPosition, boolean fromUser) {
                // Fires for programmatic setProgress as well as drags, which is how option taps
                // and the initial selection reach showFertilizer.
                int fertilizerId = toFertilizerId(seekPosition);
                showFertilizer(fertilizerId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (initialSelection == 0) {
            // If the seek bar was already at 0, then calling this will not bring up any slowest speed fertilizer
            // as the control won't change value
            showFertilizer(toFertilizerId(initialSelection));
        } else {
            seekBar.setProgress(initialSelection);
        }
    }

    @SuppressLint("DefaultLocale")
    private void showFertilizer(int fertilizerId) {
        // Dims the previous option before selectedFertilizer is overwritten; the second switch
        // then lights the new one. When old and new are the same id, the view ends at full alpha.
        switch (selectedFertilizer) {
            case 5:
                ultraSlowOption.setAlpha(0.3f);
                break;
            case 2:
                extraSlowOption.setAlpha(0.3f);
                break;
            case 1:
                slowOption.setAlpha(0.3f);
                break;
            case 0:
                normalOption.setAlpha(0.3f);
                break;
            case 3:
                fastOption.setAlpha(0.3f);
                break;
            case 4:
                extraFastOption.setAlpha(0.3f);
                break;
            case 6:
                ultraFastOption.setAlpha(0.3f);
                break;
        }

        selectedFertilizer = fertilizerId;

        // Also read for id 0, whose rate still scales the grow time when a crop is known.
        Fertilizer fertilizer = Database.FertilizerStore.get(fertilizerId);
        switch (selectedFertilizer) {
            case 5:
                ultraSlowOption.setAlpha(1f);
                break;
            case 2:
                extraSlowOption.setAlpha(1f);
                break;
            case 1:
                slowOption.setAlpha(1f);
                break;
            case 0:
                normalOption.setAlpha(1f);
                break;
            case 3:
                fastOption.setAlpha(1f);
                break;
            case 4:
                extraFastOption.setAlpha(1f);
                break;
            case 6:
                ultraFastOption.setAlpha(1f);
                break;
        }

        nameText.setText(Fertilizer.getFertilizerName(getContext(), selectedFertilizer));

        if (selectedFertilizer == 0) {
            speedText.setText(getText(R.string.na));
            yieldText.setText(String.format(Locale.getDefault(), "%.0f%%", 100f));
        } else {
            // A rate above 1 lengthens growth, so 1.25 shows "25% slower". A rate of 0.8 shows
            // "20% faster", and exactly 1 shows "0% faster".
            if (fertilizer.getRate() > 1) {
                float rateFixed = (fertilizer.getRate() * 100f) - 100;
                speedText.setText(String.format(Locale.getDefault(), "%.0f%% %s", rateFixed, getString(R.string.slower)));
            } else {
                float rateFixed = 100 - (fertilizer.getRate() * 100);
                speedText.setText(String.format(Locale.getDefault(), "%.0f%% %s", rateFixed, getString(R.string.faster)));
            }

            yieldText.setText(String.format(Locale.getDefault(), "\u00B1%.0f%%", fertilizer.getYieldSpread()*100));
        }

        if (crop == null) {
            growText.setText(getString(R.string.na));
            harvestText.setText(getString(R.string.na));
        } else {
            // Scaled by the rate and rounded down: 3600 seconds at rate 0.8 gives 2880.
            int growTimeSeconds = (int)Math.floor(crop.getGrowSeconds() * fertilizer.getRate());
            growText.setText(ViewUtils.formatDurationWithSeconds(getContext(), growTimeSeconds, true));

            // Harvest time is the plot deadline plus the scaled grow time plus the crop's upgrade
            // time, in epoch seconds, hence the multiply by 1000 for Date.
            long harvestSeconds = plot.getDeadline() + growTimeSeconds + crop.getUpgradeTime();

            Date dt = new Date(harvestSeconds * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            harvestText.setText(sdf.format(dt));
        }

        // Reset on every call so egg-only views from a previous selection do not linger.
        eggView.setVisibility(View.GONE);
        eggsMissingView.setVisibility(View.GONE);
        fertRulesText.setVisibility(View.INVISIBLE);
        if (selectedFertilizer == 0) {
            costText.setText(R.string.na);
        } else if (fertilizer.getCashCost() > 0) {
            costText.setText(String.format(Locale.getDefault(), getString(R.string.cost_per_plot), fertilizer.getEggCost()));
            costText.setText(String.format(Locale.getDefault(), "$" + getString(R.string.cost_per_plot), fertilizer.getCashCost()));
        } else if (fertilizer.getEggCost() > 0) {
            eggView.setVisibility(View.VISIBLE);
            costText.setText(String.format(Locale.getDefault(), getString(R.string.cost_per_plot), fertilizer.getEggCost()));

            fertRulesText.setVisibility(View.VISIBLE);
            // The first value is the allowance ceiling that computeCost uses (egg price times 6).
            fertRulesText.setText(String.format(getString(R.string.fertilizer_rules), fertilizer.getEggCost() * 6, 3));

            // Warns when the capped cost exceeds the eggs held; the apply button makes the same
            // comparison and refuses to send.
            int requiredEggs = computeCost(fertilizerId);
            int currentEggs = CyteTecApplication.getSession().farm.getTotalEggs(getContext());
            if (requiredEggs > currentEggs) {
                eggsMissingView.setVisibility(View.VISIBLE);
            }
        } else {
            costText.setText(R.string.free);

        }

        if (fertilizerId == 0) {
            adjustmentText.setText(R.string.na);
        } else if (crop != null) {
            // A positive estimate is shown as a loss with "-$". A negative one is negated and
            // shown as a gain with "+$".
            int estimateCash = crop.estimateYield(fertilizer.getRate());
            if (estimateCash > 0) {
                adjustmentText.setText(String.format(Locale.getDefault(), "-$" + getString(R.string.adjustment_cash), ViewUtils.formatCompactNumber(getContext(), estimateCash)));
            } else {
                adjustmentText.setText(String.format(Locale.getDefault(), "+$" + getString(R.string.adjustment_cash), ViewUtils.formatCompactNumber(getContext(), estimateCash * -1)));
            }
        } else {
            // Without a crop the adjustment comes from the yield spread: a spread of 0.2 gives 80
            // and shows "- ±80%". A spread of 1 or more is negated and shown with "+".
            float adj = 100f * (1f - fertilizer.getYieldSpread());
            if (fertilizer.getYieldSpread() < 1f) {
                adjustmentText.setText(String.format(Locale.getDefault(), "- \u00B1%.0f%%", adj));
            } else {
                adjustmentText.setText(String.format(Locale.getDefault(), "+ \u00B1%.0f%%", adj * -1));
            }
        }

        // Only a positive demand time, in epoch seconds, is shown as a clock time; otherwise the
        // view is hidden.
        long demandTime = CyteTecApplication.getSession().cropManager.getNextDemandTime();
        if (demandTime > 0L) {
            demandText.setVisibility(View.VISIBLE);
            Date dt = new Date(demandTime * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            demandText.setText(sdf.format(dt));
        } else {
            demandText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when a step is displayed. Steps up to 6 are shown only after the first market.
     * A farm above level 3 jumps straight to step 7, which the step <= 6 test then rejects on
     * every later call.
     */
    private boolean showTutorialStep() {
        final Context context = getActivity();
        final int step = AppPrefs.TutorialFertilizer.getTutorialFertilizerStep(context);
        if (step <= 6 && !Tutorial.isBeforeFirstMarket(context)) {
            FarmState farm = CyteTecApplication.getSession().farm;
            if (farm != null && farm.getLevel() > 3) {
                // Mark the tutorial as finished and skip it
                AppPrefs.TutorialFertilizer.setTutorialFertilizerStep(context, 7);
                return false;
            }

            final View tapArrow = farmerView.findViewById(R.id.tutorial_tap);
            final TextView text = (TextView) farmerView.findViewById(R.id.tutorial_text);
            farmerView.setVisibility(View.VISIBLE);
            tapArrow.setVisibility(View.VISIBLE);
            Tutorial.fadeIn(text);

            String message = "";
            switch (step) {
                case 0:
                    message = getString(R.string.tut_fertilizer_0);
                    break;

                case 1:
                    message = getString(R.string.tut_fertilizer_1);
                    break;

                case 2:
                    message = getString(R.string.tut_fertilizer_2);
                    break;

                case 3:
                    message = getString(R.string.tut_fertilizer_3);
                    break;

                case 4:
                    message = getString(R.string.tut_fertilizer_4);
                    break;

                case 5:
                    message = getString(R.string.tut_fertilizer_5);
                    break;

                case 6:
                    message = getString(R.string.tut_fertilizer_6);
                    break;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                text.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
            } else {
                text.setText(Html.fromHtml(message));
            }

            // Tapping the farmer advances to the next tutorial step
            farmerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // step is the value captured when this listener was bound. Each
                    // showTutorialStep call binds a new listener, so the next tap advances from
                    // the new step. Past 6 the farmer view is hidden and no further step is drawn.
                    int newStep = step + 1;
                    AppPrefs.TutorialFertilizer.setTutorialFertilizerStep(context, newStep);
                    if (newStep > 6) {
                        farmerView.setVisibility(View.GONE);
                    } else {
                        showTutorialStep();
                    }
                }
            });

            return true;
        }

        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FertilizerDialog dialog = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fertilizer_dialog, null);

        farm = CyteTecApplication.getSession().farm;
        farmerView = view.findViewById(R.id.farmer_john);

        applyToAllBox = view.findViewById(R.id.apply_to_all_box);
        applyToAllCheck = (CheckBox) view.findViewById(R.id.apply_to_all);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        nameText = (TextView) view.findViewById(R.id.name);
        speedText = (TextView) view.findViewById(R.id.speed);
        yieldText = (TextView) view.findViewById(R.id.yield);
        growText = (TextView) view.findViewById(R.id.grow);
        harvestText = (TextView) view.findViewById(R.id.harvest);
        costText = (TextView) view.findViewById(R.id.cost);
        eggView = view.findViewById(R.id.egg);
        fertRulesText = (TextView) view.findViewById(R.id.fert_rules);
        eggsMissingView = view.findViewById(R.id.eggs_missing);
        demandText = (TextView) view.findViewById(R.id.demand);
        adjustmentText = (TextView) view.findViewById(R.id.adjustment);

        ultraSlowOption = view.findViewById(R.id.ultra_slow);
        extraSlowOption = view.findViewById(R.id.extra_slow);
        slowOption = view.findViewById(R.id.slow);
        normalOption = view.findViewById(R.id.normal);
        fastOption = view.findViewById(R.id.fast);
        extraFastOption = view.findViewById(R.id.extra_fast);
        ultraFastOption = view.findViewById(R.id.ultra_fast);

        // Tutorial step 17 is advanced only if it is the current one.
        Tutorial.advanceIfCurrent(getActivity(), 17);
        fertilizerCount = Database.FertilizerStore.getCount();
        // Fewer than five stored fertilizers triggers a reload request and a dismissal. A dialog
        // is still built and returned because this method must not return null.
        if (fertilizerCount < 5) {
            Log.e(LOG_TAG, "Fertilizers not loaded properly. Refreshing data...");
            RestClient.getInstance().send(new GetFertilizersRequest());
            builder.setView(view);
            dismiss();
            return builder.create();
        }

        // Other type values only log and leave plotCount at 0, so computeCost yields 0 unless
        // apply-to-all is ticked.
        this.type = getArguments().getInt("TYPE");
        if (type == 2) {
            plotCount = farm.sumIdlePlotValue();
            final TextView description = (TextView) view.findViewById(R.id.description);
            description.setText(String.format(getString(R.string.fertilize_all_plots), plotCount));
            description.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            int plotNumber = getArguments().getInt("PLOT_ID");
            this.plot = farm.findPlot(plotNumber);
            // Only a plot found in state 3 is handled here; otherwise the dialog closes before any
            // options are wired.
            if (plot == null || plot.getState() != 3) {
                builder.setView(view);
                dismiss();
                return builder.create();
            }

            plotCount = plot.getMaxYield();
            // Only type 1 shows the apply-to-all box that computeCost consults.
            applyToAllBox.setVisibility(View.VISIBLE);
            if (plot != null) {
                this.crop = CyteTecApplication.getSession().cropManager.getCrop(plot.getCropType());
            }
        } else if (type == 3) {
            plotCount = 1;
            final TextView description = (TextView) view.findViewById(R.id.description);
            description.setText(getString(R.string.fertilize_auto_desc));
            description.setVisibility(View.VISIBLE);
        } else {
            Log.e(LOG_TAG, "Unknown type specified in FertilizerDialog");
        }

        bindSpeedOption(ultraSlowOption, 5);
        bindSpeedOption(extraSlowOption, 2);
        bindSpeedOption(slowOption, 1);
        bindSpeedOption(normalOption, 0);
        bindSpeedOption(fastOption, 3);
        bindSpeedOption(extraFastOption, 4);
        bindSpeedOption(ultraFastOption, 6);
        // ACTIVE_ID defaults to 0, which maps to position 3, the normal option.
        setupSeekBar(toSeekPosition(getArguments().getInt("ACTIVE_ID", 0)));

        Button cancelButton = (Button) view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        Button applyButton = (Button) view.findViewById(R.id.button_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the activity is closing.
                if (getActivity().isFinishing()) {
                    return;
                }

                int fertilizerId = selectedFertilizer;
                boolean applyToAll = applyToAllCheck.isChecked();
                // Computed before the checks so that the value tested against the eggs held is the
                // same one sent with the request.
                int costInEggs = computeCost(fertilizerId);

                // Before the first market only id 0 may be applied; any other choice shows a toast
                // and leaves the dialog open.
                if (Tutorial.isBeforeFirstMarket(getActivity()) && fertilizerId != 0) {
                    de.greenrobot.event.EventBus.getDefault().postSticky(new ToastEvent(getActivity().getString(R.string.tutorial_fertilizer), 0));
                } else {
                    Fertilizer fertilizer = Database.FertilizerStore.get(fertilizerId);
                    // Only egg-priced fertilizers are checked against the eggs held; cash prices
                    // are not checked here.
                    if (fertilizer != null && fertilizer.getCashCost() <= 0 && fertilizer.getEggCost() > 0) {
                        int currentEggs = CyteTecApplication.getSession().farm.getTotalEggs(getContext());
                        if (costInEggs > currentEggs) {
                            String errorMessage = getString(R.string.insufficient_eggs);
                            ViewUtils.showSnackbar(getActivity(), errorMessage, Snackbar.LENGTH_SHORT);
                            return;
                        }
                    }

                    // Types 2 and 3 post a FertilizeRequest on the event bus, while type 1 sends
                    // straight to the server. For types 1 and 2, id 0 sends nothing, but type 3
                    // posts even id 0. The dialog closes in every branch that gets this far.
                    if (type == 2) {
                        if (fertilizerId != 0) {
                            de.greenrobot.event.EventBus.getDefault().post(new FertilizeRequest(5, fertilizerId, costInEggs));
                        }
                    } else if (type == 1 && applyToAll) {
                        if (fertilizerId != 0) {
                            RestClient.getInstance().send(new UpdatePlotsRequest(5, fertilizerId, costInEggs));
                        }
                    } else if (type == 1) {
                        if (fertilizerId != 0) {
                            RestClient.getInstance().send(new UpdatePlotRequest(plot.getPlotNumber(), 5, fertilizerId, costInEggs));
                        }
                    } else if (type == 3) {
                        de.greenrobot.event.EventBus.getDefault().post(new FertilizeRequest(9, fertilizerId, costInEggs));
                    }

                    dialog.dismiss();
                }
            }
        });

        showTutorialStep();

        builder.setView(view);
        return builder.create();
    }
}
