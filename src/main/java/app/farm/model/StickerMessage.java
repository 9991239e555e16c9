package app.farm.model;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A sticker another player (or the game, anonymously) sent: the sticker, the message with it, the
 * sender's id and name and when it came (epoch seconds). Also keeps the sticker prices (default
 * and per item) the server gave.
 */
public class StickerMessage {
    private static Map<Integer, Integer> defaultPrices = new HashMap<>();
    private static Map<Integer, Integer> itemPrices = new HashMap<>();

    private int stickerId;
    private String message;
    private int userId;
    private String senderName;
    private boolean anonymous;
    private int timestamp;

    public StickerMessage(int stickerId, String message, int userId, String senderName, boolean anonymous,
                          int timestamp) {
        this.stickerId = stickerId;
        this.message = message != null ? message : "";
        this.userId = userId;
        this.senderName = senderName;
        this.anonymous = anonymous;
        this.timestamp = timestamp;
    }

    public int getStickerId() {
        return stickerId;
    }

    public String getMessage() {
        return message;
    }

    public int getUserId() {
        return userId;
    }

    public String getSenderName() {
        return senderName;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public int getTimestamp() {
        return timestamp;
    }

    /** Shows the sticker received, with its sender and message. */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        int icon = getStickerDrawable(stickerId);
        if (icon != 0) {
            builder.setIcon(icon);
        }
        if (!anonymous && senderName != null) {
            builder.setTitle(senderName);
        }
        if (!message.isEmpty()) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /** The sticker_N drawable, 0 when there is none. */
    public static int getStickerDrawable(int stickerId) {
        return AlertIcons.drawable(null, "sticker_" + stickerId);
    }

    /** The sticker's price: its own price, else the default one, else 0. */
    public static int getStickerPrice(int stickerId) {
        Integer price = itemPrices.get(stickerId);
        if (price == null) {
            price = defaultPrices.get(stickerId);
        }
        return price != null ? price : 0;
    }

    public static boolean hasStickerPrices() {
        return !defaultPrices.isEmpty() || !itemPrices.isEmpty();
    }

    public static void setStickerPrices(Map<Integer, Integer> defaults, Map<Integer, Integer> items) {
        defaultPrices = defaults != null ? defaults : new HashMap<>();
        itemPrices = items != null ? items : new HashMap<>();
    }

    /**
     * The stickers with a known price, in id order; before the prices are known, stickers 1 to
     * the configured number of stickers.
     */
    public static List<Integer> getAvailableStickers() {
        TreeSet<Integer> ids = new TreeSet<>(defaultPrices.keySet());
        ids.addAll(itemPrices.keySet());
        if (ids.isEmpty()) {
            long count = ConfigValue.getConfigValue("stickers");
            for (int i = 1; i <= count; i++) {
                ids.add(i);
            }
        }
        return Collections.unmodifiableList(new ArrayList<>(ids));
    }
}
