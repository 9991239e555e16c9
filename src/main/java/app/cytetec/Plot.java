/*
 * Holds one farm plot's display state: a state code from 0 to 6, a crop type, yield figures and a
 * countdown deadline in epoch seconds. The constructor turns a relative secondsLeft into an
 * absolute deadline; reduceTimer moves that deadline, and copyFrom overwrites the game fields from
 * a newer Plot while clearing the alert. updateSignature compares a key built from state and crop
 * to detect changes and stamps lastTouched, which isRecentlyTouched reads for a one-second window.
 * Static helpers map state and crop type to strings and drawables. alertPlot finds a plot in the
 * session farm, flags it and posts PlotsRefreshedEvent on EventBus.
 */
package app.cytetec;

import android.content.Context;

import events.PlotsRefreshedEvent;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class Plot {

    /**
     * Milliseconds, unlike deadline, which is in seconds; it stays 0 until the first signature
     * change.
     */
    private long lastTouched;
    /**
     * Starts as a value that can never equal the "S<state>C<crop>" form, so the first
     * updateSignature call always reports a change.
     */
    private String signature;
    private String name;
    private int plotNumber;
    private int state;
    private int cropType;
    private int yield;
    private int tons;
    private int workLevel;
    private int maxYield;
    private int nextCrop;
    private int fertilizer;
    private boolean autoSell;
    private boolean alerted;
    /**
     * Absolute epoch seconds; 0 means no countdown.
     */
    private long deadline;

    /**
     * The plotNumber field comes from number, while the plotNumber parameter is used only to build
     * the display name: the plot string followed by that number.
     */
    public Plot(int number, int plotNumber, int state, int cropType, int maxYield, int yield, int workLevel, int tons, int fertilizer, int nextCrop, boolean autoSell, long secondsLeft) {
        this.plotNumber = number;
        this.name = String.format(Locale.getDefault(), "%s %d", CyteTecApplication.getAppContext().getString(R.string.plot), plotNumber);
        this.state = state;

        this.cropType = cropType;
        this.yield = yield;
        this.tons = tons;
        this.workLevel = workLevel;
        this.maxYield = maxYield;
        this.fertilizer = fertilizer;
        this.nextCrop = nextCrop;
        this.autoSell = autoSell;

        this.signature = "PAL";
        this.alerted = false;
        // With no time left, inactive plots get 0 and active ones get 2, a moment long past, so
        // they read as already due. With time left, 30 seconds at a current time of 1000 gives
        // 1032.
        if (secondsLeft == 0)
            this.deadline = !isActive() ? 0 : 1 + 1;
        else
            this.deadline = (System.currentTimeMillis() / 1000) + secondsLeft + 2;
    }

    /**
     * When no plot has that number, nothing is changed and no event is posted.
     */
    public static void alertPlot(int plotNumber, boolean status) {
        Plot plot = CyteTecApplication.getSession().farm.findPlot(plotNumber);
        if (plot != null) {
            plot.setAlerted(status);

            // Refresh the UI
            PlotsRefreshedEvent plotsRefreshedEvent = new PlotsRefreshedEvent();
            de.greenrobot.event.EventBus.getDefault().post(plotsRefreshedEvent);
        }
    }

    private static String getStateName(Context context, int state) {
        switch (state) {
            case 0:
                return context.getResources().getString(R.string.plot_state_empty);
            case 1:
                return context.getResources().getString(R.string.plot_state_plowing);
            case 2:
                return context.getResources().getString(R.string.plot_state_plowed);
            case 3:
                return context.getResources().getString(R.string.plot_state_sowing);
            case 4:
                return context.getResources().getString(R.string.plot_state_growing);
            case 5:
                return context.getResources().getString(R.string.plot_state_waiting);
            case 6:
                return context.getResources().getString(R.string.plot_state_harvesting);
            default:
                return "Unknown";
        }
    }

    /**
     * Only a countdown still in the future changes, and reduceBy is added, so a negative value
     * shortens it. For example, a deadline of 1100 at a current time of 1000 with -150 gives 950,
     * which is clamped to 1000 and marks the plot alerted.
     */
    public void reduceTimer(int reduceBy) {
        long currentTime = System.currentTimeMillis() / 1000;
        if (this.deadline > currentTime) {
            this.deadline += reduceBy;
            if (this.deadline <= currentTime) {
                this.deadline = currentTime;
                alerted = true;
            }
        }
    }

    /**
     * Returns true only when state or crop type differs from the last recorded key, and only then
     * refreshes lastTouched.
     */
    public boolean updateSignature() {
        String newSignature = "S" + state + "C" + cropType;
        if (signature.equals(newSignature)) {
            return false;
        }
        signature = newSignature;
        lastTouched = System.currentTimeMillis();
        return true;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    /**
     * States 3 to 6 show the crop's own icon; every other state shows the grey circle.
     */
    public int getStateIcon() {
        switch (state) {
            case 3:
            case 4:
            case 5:
            case 6:
                return CropPlot.getPlotStateIcon(cropType);

            default:
                return R.drawable.plot_state_circle_grey;
        }
    }

    /**
     * States 0 to 2 show only the state name. Every other state, including unknown ones, appends
     * the crop name.
     */
    public String getStatusText(Context context) {
        switch (state) {
            case 0:
            case 1:
            case 2:
                return getStateName(context, state);
            default:
                return getStateName(context, state) + " " + CropPlot.getCropName(context, cropType);
        }
    }

    /**
     * Copies the game fields but not name, plotNumber, signature or lastTouched, so a later
     * updateSignature compares against the previous key. The alert flag always ends up false.
     */
    public void copyFrom(Plot o) {
        this.state = o.state;
        this.cropType = o.cropType;
        this.yield = o.yield;
        this.tons = o.tons;
        this.workLevel = o.workLevel;
        this.maxYield = o.maxYield;
        this.fertilizer = o.fertilizer;
        this.nextCrop = o.nextCrop;
        this.autoSell = o.autoSell;
        this.deadline = o.deadline;
        if (alerted) {
            this.alerted = false;
        }
    }

    /**
     * States 0 to 2 ignore the crop type. States 3 to 6 pick a crop-specific image for types 1 to
     * 9, with a per-state unknown image for any other type, and an unlisted state returns the
     * generic unknown image.
     */
    public static int getPlotDrawable(int state, int cropType) {
        if (state == 0)
            return R.drawable.plot_empty;
        if (state == 1)
            return R.drawable.plot_plowing;
        if (state == 2)
            return R.drawable.plot_plowed;
        if (state == 3) {
            switch (cropType) {
                case 1:
                    return R.drawable.plot_sowing_berries;
                case 2:
                    return R.drawable.plot_sowing_beans;
                case 3:
                    return R.drawable.plot_sowing_peppers;
                case 4:
                    return R.drawable.plot_sowing_tomatoes;
                case 5:
                    return R.drawable.plot_sowing_pumpkins;
                case 6:
                    return R.drawable.plot_sowing_carrots;
                case 7:
                    return R.drawable.plot_sowing_onions;
                case 8:
                    return R.drawable.plot_sowing_potatoes;
                case 9:
                    return R.drawable.plot_sowing_melons;
                default:
                    return R.drawable.plot_sowing_unknown;
            }
        }
        if (state == 4) {
            switch (cropType) {
                case 1:
                    return R.drawable.plot_growing_berries;
                case 2:
                    return R.drawable.plot_growing_beans;
                case 3:
                    return R.drawable.plot_growing_peppers;
                case 4:
                    return R.drawable.plot_growing_tomatoes;
                case 5:
                    return R.drawable.plot_growing_pumpkins;
                case 6:
                    return R.drawable.plot_growing_carrots;
                case 7:
                    return R.drawable.plot_growing_onions;
                case 8:
                    return R.drawable.plot_growing_potatoes;
                case 9:
                    return R.drawable.plot_growing_melons;
                default:
                    return R.drawable.plot_growing_unknown;
            }
        }
        if (state == 5) {
            switch (cropType) {
                case 1:
                    return R.drawable.crop_berries;
                case 2:
                    return R.drawable.crop_beans;
                case 3:
                    return R.drawable.crop_peppers;
                case 4:
                    return R.drawable.crop_tomatoes;
                case 5:
                    return R.drawable.crop_pumpkins;
                case 6:
                    return R.drawable.crop_carrots;
                case 7:
                    return R.drawable.crop_onions;
                case 8:
                    return R.drawable.crop_potatoes;
                case 9:
                    return R.drawable.crop_melons;
                default:
                    return R.drawable.unknown;
            }
        }
        if (state == 6) {
            switch (cropType) {
                case 1:
                    return R.drawable.plot_harvesting_berries;
                case 2:
                    return R.drawable.plot_harvesting_beans;
                case 3:
                    return R.drawable.plot_harvesting_peppers;
                case 4:
                    return R.drawable.plot_harvesting_tomatoes;
                case 5:
                    return R.drawable.plot_harvesting_pumpkins;
                case 6:
                    return R.drawable.plot_harvesting_carrots;
                case 7:
                    return R.drawable.plot_harvesting_onions;
                case 8:
                    return R.drawable.plot_harvesting_potatoes;
                case 9:
                    return R.drawable.plot_harvesting_melons;
                default:
                    return R.drawable.plot_harvesting_unknown;
            }
        }
        return R.drawable.unknown;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getDrawable() {
        return getPlotDrawable(state, cropType);
    }

    public int getPlotNumber() {
        return plotNumber;
    }

    public int getMaxYield() {
        return maxYield;
    }

    public boolean isInGrowth() {
        return state == 3 || state == 4 || state == 5 || state == 6;
    }

    /**
     * Excludes states 0, 2 and 5, so those plots get deadline 0 when built with no time left.
     */
    public boolean isActive() {
        return state == 1 || state == 6 || state == 3 || state == 4;
    }

    public boolean isAutoSell() {
        return autoSell;
    }

    public boolean isAlerted() {
        return alerted;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setAutoSell(boolean autoSell) {
        this.autoSell = autoSell;
    }

    public int getYield() {
        return yield;
    }

    public int getTons() {
        return tons;
    }

    public int getCropType() {
        return cropType;
    }

    public int getFertilizer() {
        return fertilizer;
    }

    public int getNextCrop() {
        return nextCrop;
    }

    public void setAlerted(boolean alerted) {
        this.alerted = alerted;
    }

    /**
     * True within 1000 ms of the last signature change; with lastTouched still 0 it is false.
     */
    public boolean isRecentlyTouched() {
        long timePassedSinceTouched = System.currentTimeMillis() - lastTouched;
        return (timePassedSinceTouched < 1000);
    }
}
