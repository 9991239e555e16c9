package app.farm.model;

import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;

/**
 * An open trade (a contract to deliver a crop): its id, the crop, the tons, the price paid, the
 * fee and whether it is insured.
 */
public class Slot {
    private int slotId;
    private int rank;
    private int level;
    private int price;
    private int count;
    private boolean active;

    public Slot(int slotId, int cropId, int quantity, int price, int fee, boolean insured) {
        this.slotId = slotId;
        this.rank = cropId;
        this.level = quantity;
        this.price = price;
        this.count = fee;
        this.active = insured;
    }

    public int getSlotId() {
        return slotId;
    }

    /** The crop. */
    public int getCropId() {
        return rank;
    }

    /** Tons. */
    public int getTons() {
        return level;
    }

    /** The price paid for the trade. */
    public int getPrice() {
        return price;
    }

    /** The fee. */
    public int getFee() {
        return count;
    }

    /** Whether the trade is insured. */
    public boolean isInsured() {
        return active;
    }

    private static List<Slot> openTrades() {
        return CyteTecApplication.getSession() != null ? CyteTecApplication.getSession().trades : null;
    }

    /** The open trade with the given id, null when there is none. */
    public static Slot findBySlotId(int slotId) {
        List<Slot> trades = openTrades();
        if (trades != null) {
            for (Slot slot : trades) {
                if (slot.slotId == slotId) {
                    return slot;
                }
            }
        }
        return null;
    }

    /** Drops a trade that was sold from the open trades. */
    public static void removeBySlotId(int slotId) {
        List<Slot> trades = openTrades();
        if (trades != null) {
            for (int i = trades.size() - 1; i >= 0; i--) {
                if (trades.get(i).slotId == slotId) {
                    trades.remove(i);
                }
            }
        }
    }
}
