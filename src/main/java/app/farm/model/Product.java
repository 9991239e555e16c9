package app.farm.model;

import android.app.Activity;
import android.content.Context;

import app.model.DetailedRecord;

/**
 * A product of the egg shop: its store id, name, type, the gold and silver eggs it gives and the
 * bonus percentage; deals (type above 1) also carry the up-sell product, hours of manager,
 * freezer and insurance, cards, tokens, tickets, level points, influence and the time window.
 */
public class Product {
    private String key;
    private String fallbackName;
    private int quantity;
    private int price;
    private int level;
    private int sortOrder;

    private String label;
    private int cost;
    private int bonus;
    private int rank;
    private String description;
    private int count;
    private int tier;
    private int unlockLevel;
    private int iconRes;
    private long expiresAt;
    private long readyAt;

    public Product(String key, String fallbackName, int type, int gold, int silver, int bonusPercent) {
        this.key = key;
        this.fallbackName = fallbackName;
        this.quantity = type;
        this.price = gold;
        this.level = silver;
        this.sortOrder = bonusPercent;
    }

    public Product(DetailedRecord src) {
        this.key = src.getCode();
        this.fallbackName = src.getName();
        this.quantity = src.getIndex();
        this.price = src.getCount();
        this.level = src.getWeight();
        this.sortOrder = src.getFlags();
        this.label = src.getDescription();
        this.cost = src.getMode();
        this.bonus = src.getSize();
        this.rank = src.getScore();
        this.expiresAt = src.getStartTime();
        this.readyAt = src.getEndTime();
        this.description = src.getTag();
        this.count = src.getTotal();
        this.tier = src.getLower();
        this.unlockLevel = src.getUpper();
        this.iconRes = src.getExtra();
    }

    /**
     * The deal's contents: up-sell product, hours of manager, freezer and insurance, the card ids
     * (comma separated), tokens, raffle tickets, level points and influence.
     */
    public void setAttributes(String upSell, int manager, int freezer, int insurance, String cards, int tokens,
                              int tickets, int points, int influence) {
        this.label = upSell;
        this.cost = manager;
        this.bonus = freezer;
        this.rank = insurance;
        this.description = cards;
        this.count = tokens;
        this.tier = tickets;
        this.unlockLevel = points;
        this.iconRes = influence;
    }

    /** The seconds until the deal starts and until it ends. */
    public void setTimers(int startIn, int endIn) {
        long now = System.currentTimeMillis() / 1000L;
        this.expiresAt = now + startIn;
        this.readyAt = now + endIn;
    }

    /** The store product id. */
    public String getKey() {
        return key;
    }

    public String getId() {
        return key;
    }

    public String getFallbackName() {
        return fallbackName;
    }

    /** The name shown for the product: its name, or the store id when it has none. */
    public String getName(Context context) {
        return fallbackName == null || fallbackName.isEmpty() ? key : fallbackName;
    }

    public String getDisplayName(Activity activity) {
        return getName(activity);
    }

    /** The product type. */
    public int getQuantity() {
        return quantity;
    }

    /** Gold eggs. */
    public int getPrice() {
        return price;
    }

    /** Silver eggs. */
    public int getLevel() {
        return level;
    }

    /** The bonus percentage. */
    public int getSortOrder() {
        return sortOrder;
    }

    /** The up-sell product's store id. */
    public String getLabel() {
        return label;
    }

    /** Hours of manager. */
    public int getCost() {
        return cost;
    }

    /** Hours of freezer. */
    public int getBonus() {
        return bonus;
    }

    /** Hours of insurance. */
    public int getRank() {
        return rank;
    }

    /** The card ids, comma separated. */
    public String getDescription() {
        return description;
    }

    /** Tokens (feathers). */
    public int getCount() {
        return count;
    }

    /** Raffle tickets. */
    public int getTier() {
        return tier;
    }

    /** Level points. */
    public int getUnlockLevel() {
        return unlockLevel;
    }

    /** Influence. */
    public int getIconRes() {
        return iconRes;
    }

    /** When the deal starts (epoch seconds). */
    public long getExpiresAt() {
        return expiresAt;
    }

    /** When the deal ends (epoch seconds). */
    public long getReadyAt() {
        return readyAt;
    }
}
