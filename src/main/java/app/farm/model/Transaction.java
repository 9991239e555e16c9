package app.farm.model;

import android.content.Context;

import app.cytetec.CropPlot;
import za.co.callevik.cytetec.R;

/**
 * A ledger entry or market sale: its id, when it happened (epoch seconds), its type, a value for
 * the type (card or upgrade type, sale kind), the crop, tons, the cash moved and the eggs moved.
 */
public class Transaction {
    private long saleId;
    private long time;
    private int type;
    private int amount;
    private int itemId;
    private int quantity;
    private int balanceBefore;
    private int balanceAfter;

    public Transaction(long saleId, long time, int type, int amount, int itemId, int quantity, int cash, int eggs) {
        this.saleId = saleId;
        this.time = time;
        this.type = type;
        this.amount = amount;
        this.itemId = itemId;
        this.quantity = quantity;
        this.balanceBefore = cash;
        this.balanceAfter = eggs;
    }

    /** When it happened (epoch seconds). */
    public long getTime() {
        return time;
    }

    /** The entry's id, used to ask for the sale's details. */
    public long getSaleId() {
        return saleId;
    }

    public int getType() {
        return type;
    }

    /** The value for the type (card type, upgrade type, ...). */
    public int getSubtype() {
        return amount;
    }

    /** The crop. */
    public int getCropId() {
        return itemId;
    }

    /** Tons. */
    public int getQuantity() {
        return quantity;
    }

    /** The cash moved. */
    public int getCash() {
        return balanceBefore;
    }

    /** The eggs moved. */
    public int getEggs() {
        return balanceAfter;
    }

    /** The name of the entry's type (transaction_type_N). */
    public String getLabel(Context context) {
        int res = context.getResources().getIdentifier("transaction_type_" + type, "string", context.getPackageName());
        return res != 0 ? context.getString(res) : "";
    }

    /** The crop's icon for crop entries, else the type's icon (transaction_type_N). */
    public int getIconResource() {
        if (itemId > 0) {
            return CropPlot.getCropIcon(itemId);
        }
        int res = AlertIcons.drawable(null, "transaction_type_" + type);
        return res != 0 ? res : R.drawable.icon_alert;
    }

    /** The egg icon shown beside the eggs moved. */
    public int getEggIconResource() {
        return R.drawable.egg_gold;
    }
}
