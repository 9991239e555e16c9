/*
 * Maps an influence card's type to its resources by building names such as "card_name_" + type and
 * looking them up by name at runtime, and keeps how many of that card the player holds. Each
 * lookup has its own fallback: an empty string for name and description, the generic cards icon
 * for the picture and dark grey for the colour.
 */
package app.farm.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import app.model.Range;
import za.co.callevik.cytetec.R;

/**
 * An influence card type (1 to 12) and how many of it the player holds. A type's name,
 * description, picture, background and colour are the card_name_N, card_desc_N, card_N,
 * card_background_N and card_color_N resources.
 */
public class PowerCard {
    private int type;
    private int count;

    public PowerCard(int type, int count) {
        this.type = type;
        this.count = count;
    }

    /**
     * The range's low end becomes the card type and its high end the count.
     */
    public PowerCard(Range src) {
        this(src.getLow(), src.getHigh());
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Uses one card (never below zero); the caller stores the card again. */
    public void consume() {
        if (count > 0) {
            count--;
        }
    }

    public String getName(Activity activity) {
        return nameForType(activity, type);
    }

    public String getDescription(Activity activity) {
        return descriptionForType(activity, type);
    }

    public int getImage() {
        return imageForType(type);
    }

    public int getColor(Activity activity) {
        return colorForType(activity, type);
    }

    private static int resource(Context context, String name, String kind) {
        // getIdentifier returns 0 when no resource of that name and kind exists, which is what
        // every caller tests for.
        return context.getResources().getIdentifier(name, kind, context.getPackageName());
    }

    public static String nameForType(Context context, int type) {
        // For example, type 3 looks up the string card_name_3 and gives an empty string if it is
        // absent.
        int res = resource(context, "card_name_" + type, "string");
        return res != 0 ? context.getString(res) : "";
    }

    public static String descriptionForType(Activity activity, int type) {
        int res = resource(activity, "card_desc_" + type, "string");
        return res != 0 ? activity.getString(res) : "";
    }

    public static int imageForType(int type) {
        int res = AlertIcons.drawable(null, "card_" + type);
        // A type with no card_N drawable gets the generic cards icon instead of 0.
        return res != 0 ? res : R.drawable.cards_icon;
    }

    public static int backgroundForType(int type) {
        // Unlike imageForType, no fallback is applied; the result is whatever AlertIcons gives.
        return AlertIcons.drawable(null, "card_background_" + type);
    }

    public static int colorForType(Activity activity, int type) {
        int res = resource(activity, "card_color_" + type, "color");
        // A missing card_color_N resource falls back to dark grey.
        return res != 0 ? activity.getResources().getColor(res) : Color.DKGRAY;
    }
}
