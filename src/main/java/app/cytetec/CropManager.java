/*
 * Keeps nine crop plots, loaded from the database store or freshly built, and works out demand
 * views over them. setNextDemand records the upcoming demand's type and due time.
 * assignDemandRanks then reads that type, sorts a copy of the list and writes ranks back onto the
 * plots, so it must run after setNextDemand for the ranks to reflect a new type.
 * getRecoverableCrops filters plots by their past demand and a configured time window, and
 * hasRecoverableCrop searches that result. The name and description lookups map demand ids 1 to 13
 * to string resources.
 */
package app.cytetec;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.farm.model.AlertItem;
import app.farm.model.ConfigValue;
import app.realm.migrations.Database;

import za.co.callevik.cytetec.R;

/**
 * Holds exactly nine crop plots, kept in crop-type order so that type n sits at index n - 1. It
 * also holds the next demand's type, which decides which three available crops get demand ranks.
 */
public class CropManager {

    private static final String LOG_TAG = "g";

    /**
     * Replaced as a whole when the stored list is unusable, because getCrop maps a type to an
     * index and depends on the list holding exactly nine entries in type order.
     */
    private List<CropPlot> crops;
    /**
     * Absolute epoch seconds, set only by setNextDemand.
     */
    private long nextDemandTime;
    private long startTime;
    /**
     * 0 means no sort mode and clears every rank; 2, 3, 12 and 13 select a sort; any other value
     * leaves available crops unranked at -1.
     */
    private int nextDemandType;
    /**
     * Starts false on construction and changes only through setNegotiatorApplied.
     */
    private boolean negotiatorApplied;
    private AlertItem disasterAlert;

    public CropManager() {

        // Get stored crops and make sure there's 9, if not, initialize all
        crops = Database.CropStore.getCrops();
        // A null result, or any count other than nine, discards the stored data and builds fresh
        // plots typed 1 to 9, so a partial list is never patched.
        if(crops == null || crops.size() != 9) {
            crops = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                crops.add(new CropPlot(i + 1));
            }
        }

        negotiatorApplied = false;
    }

    /**
     * Returns null for a missing or empty list or a type below 1; for example, type 4 reads index
     * 3. A type above the list size throws IndexOutOfBoundsException.
     */
    public CropPlot getCrop(int demandType) {
        if (crops == null || crops.isEmpty() || demandType < 1)
            return null;
        return crops.get(demandType - 1);
    }

    /**
     * An id outside 1 to 13 falls through the switch to an empty string, while getDemandName falls
     * back to the unknown resource instead.
     */
    public String getDemandDescription(Context context, int demandId) {

        switch (demandId) {
            case 1:
                return context.getResources().getString(R.string.demand_type_1_desc);

            case 2:
                return context.getResources().getString(R.string.demand_type_2_desc);

            case 3:
                return context.getResources().getString(R.string.demand_type_3_desc);

            case 4:
                return context.getResources().getString(R.string.demand_type_4_desc);

            case 5:
                return context.getResources().getString(R.string.demand_type_5_desc);

            case 6:
                return context.getResources().getString(R.string.demand_type_6_desc);

            case 7:
                return context.getResources().getString(R.string.demand_type_7_desc);

            case 8:
                return context.getResources().getString(R.string.demand_type_8_desc);

            case 9:
                return context.getResources().getString(R.string.demand_type_9_desc);

            case 10:
                return context.getResources().getString(R.string.demand_type_10_desc);

            case 11:
                return context.getResources().getString(R.string.demand_type_11_desc);

            case 12:
                return context.getResources().getString(R.string.demand_type_12_desc);

            case 13:
                return context.getResources().getString(R.string.demand_type_13_desc);
        }

        return "";

    }

    /**
     * Each id from 1 to 13 maps to its own string resource; any other id returns the unknown
     * string.
     */
    public String getDemandName(Context context, int demandId) {

        switch (demandId) {
            case 1:
                return context.getResources().getString(R.string.demand_type_1);

            case 2:
                return context.getResources().getString(R.string.demand_type_2);

            case 3:
                return context.getResources().getString(R.string.demand_type_3);

            case 4:
                return context.getResources().getString(R.string.demand_type_4);

            case 5:
                return context.getResources().getString(R.string.demand_type_5);

            case 6:
                return context.getResources().getString(R.string.demand_type_6);

            case 7:
                return context.getResources().getString(R.string.demand_type_7);

            case 8:
                return context.getResources().getString(R.string.demand_type_8);

            case 9:
                return context.getResources().getString(R.string.demand_type_9);

            case 10:
                return context.getResources().getString(R.string.demand_type_10);

            case 11:
                return context.getResources().getString(R.string.demand_type_11);

            case 12:
                return context.getResources().getString(R.string.demand_type_12);

            case 13:
                return context.getResources().getString(R.string.demand_type_13);
        }

        return context.getResources().getString(R.string.unknown);

    }

    /**
     * Builds a new list on every call, in crop-type order, and reads the configured window again
     * for each crop that is not in demand.
     */
    public List<CropPlot> getRecoverableCrops() {
        List<CropPlot> recoverableCrops = new ArrayList<>();
        for (CropPlot crop : crops) {
            if (crop.hasDemand())
                continue;
            // A crop is recoverable when it is not in demand, had a demand price before, and its
            // demand ended after now minus second_chance_hours in seconds. For example, 24
            // hours reaches back 86400 seconds. End times in the future also qualify.
            if (crop.getDemandEndedAt() > StringUtils.now() - ConfigValue.getConfigValue("second_chance_hours") * 60L * 60L && crop.getDemandPrevPrice() > 0) {
                recoverableCrops.add(crop);
            }
        }
        return recoverableCrops;
    }

    /**
     * Recomputes the whole filter on each call, so the answer follows the current time and
     * configuration.
     */
    public boolean hasRecoverableCrop(int type) {
        List<CropPlot> recoverableCrops = getRecoverableCrops();
        for (CropPlot crop : recoverableCrops) {
            if (crop.getCropType() == type)
                return true;
        }
        return false;
    }

    /**
     * Delegates to each plot's own recalculate, in type order.
     */
    public void recalculateAll() {
        Log.d(LOG_TAG, "Recalculating all crops...");
        for (CropPlot crop : crops) {
            crop.recalculate();
        }
    }

    /**
     * whenStarted is stored as given, while whenReadyIn is relative seconds that get turned into
     * an absolute time.
     */
    public void setNextDemand(long whenStarted, long whenReadyIn, int nextDemandType) {
        this.nextDemandType = nextDemandType;
        this.startTime = whenStarted;
        // nextDemandTime is absolute epoch seconds with a 2-second margin. For example, a current
        // time of 1000 and whenReadyIn of 60 gives 1062.
        this.nextDemandTime = (System.currentTimeMillis() / 1000) + whenReadyIn + 2;
    }

    /**
     * Sets each crop's demand rank: 0 means unavailable or cleared, 1 to 3 are the top ranks by the
     * next demand's sort, and -1 means available but unranked.
     */
    public void assignDemandRanks() {

        // No sort mode, clear the priorities
        if (nextDemandType == 0) {
            for (int i = 0; i < crops.size(); i++) {
                CropPlot crop = crops.get(i);
                crop.setDemandRank(0);

            }
            return;
        }

        // A copy is sorted so that crops keeps its type order, which getCrop and the rank loop
        // below rely on.
        List<CropPlot> sortedCrops = new ArrayList<>(crops);

        switch (nextDemandType) {
            // Mode 2 sorts by profit index, highest first; mode 3 by profit index, lowest first;
            // mode 12 by sell price change, highest first; mode 13 by seed price change, lowest
            // first.
            case 2:
                Collections.sort(sortedCrops, new Comparator<CropPlot>() {
                    @Override
                    public int compare(CropPlot o1, CropPlot o2) {
                        // Putting o2 first reverses Float.compareTo's natural order, so the
                        // highest profit index comes first.
                        return Float.valueOf(o2.getProfitIndex(false)).compareTo(o1.getProfitIndex(false));
                    }
                });
                break;

            case 3:
                Collections.sort(sortedCrops, new Comparator<CropPlot>() {
                    @Override
                    public int compare(CropPlot o1, CropPlot o2) {
                        return Float.valueOf(o1.getProfitIndex(false)).compareTo(o2.getProfitIndex(false));
                    }
                });
                break;

            case 12:
                Collections.sort(sortedCrops, new Comparator<CropPlot>() {
                    @Override
                    public int compare(CropPlot o1, CropPlot o2) {
                        return Float.valueOf(o2.getSellPriceChange(false)).compareTo(o1.getSellPriceChange(false));
                    }
                });
                break;

            case 13:
                Collections.sort(sortedCrops, new Comparator<CropPlot>() {
                    @Override
                    public int compare(CropPlot o1, CropPlot o2) {
                        // Ascending order, so the smallest seed price change takes rank 1.
                        return Float.valueOf(o1.getSeedPriceChange()).compareTo(o2.getSeedPriceChange());
                    }
                });
                break;

            default:
                // Types without a sort mode give no top three: available crops get -1 and the rest
                // get 0.
                for (int i = 0; i < crops.size(); i++) {
                    CropPlot crop = crops.get(i);
                    if (crop.isAvailable()) {
                        crop.setDemandRank(-1);
                    } else {
                        crop.setDemandRank(0);
                    }
                }
                return;
        }

        // Get active crop types for top 3
        int active = 0;
        // Slots that are not filled keep 0. With fewer than three qualifying crops, only the
        // filled slots award ranks, as long as no crop has type 0.
        int[] activeCrops = new int[3];
        for (int i = 0; i < sortedCrops.size(); i++) {
            CropPlot crop = sortedCrops.get(i);
            // Crops in demand never take a top slot. An available crop in demand still ends up with
            // -1 in the loop below.
            if (!crop.isAvailable() || crop.hasDemand())
                continue;
            activeCrops[active] = crop.getCropType();
            active++;
            // Stopping at three keeps the index inside the three-slot array.
            if (active == 3)
                break;
        }

        // Set priorities
        for (int i = 0; i < crops.size(); i++) {
            CropPlot crop = crops.get(i);
            if (!crop.isAvailable()) {
                crop.setDemandRank(0);
                continue;
            }
            if (crop.getCropType() == activeCrops[0]) {
                crop.setDemandRank(1);
            } else if (crop.getCropType() == activeCrops[1]) {
                crop.setDemandRank(2);
            } else if (crop.getCropType() == activeCrops[2]) {
                crop.setDemandRank(3);
            } else {
                crop.setDemandRank(-1);
            }
        }
    }

    /**
     * Returns the live list, so changes a caller makes to it act on this manager's crops.
     */
    public List<CropPlot> getCrops() {
        return crops;
    }

    public long getNextDemandTime() {
        return nextDemandTime;
    }

    public int getNextDemandType() {return nextDemandType;}

    public AlertItem getDisasterAlert() {
        return disasterAlert;
    }

    public boolean isNegotiatorApplied() {
        return negotiatorApplied;
    }

    public void setNegotiatorApplied(boolean negotiatorApplied) {
        this.negotiatorApplied = negotiatorApplied;
    }

    public void setDisasterAlert(AlertItem disasterAlert) {
        this.disasterAlert = disasterAlert;
    }
}
