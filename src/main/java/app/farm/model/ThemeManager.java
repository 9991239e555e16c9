package app.farm.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Calendar;

import sound.SoundAlerts;
import za.co.callevik.cytetec.R;

/**
 * The seasonal theme (christmas in December, halloween in October). A theme is active only when
 * the app bundles its pictures: theme_NAME_chicken, theme_NAME_splash, theme_NAME_image_N (the
 * pictures of the main screen's theme box) and the theme_NAME_intro sound.
 */
public class ThemeManager {
    private static String theme;

    /** Picks the theme of the current season. */
    public static void loadTheme(Activity activity) {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        String name = null;
        if (month == Calendar.DECEMBER) {
            name = "christmas";
        } else if (month == Calendar.OCTOBER) {
            name = "halloween";
        }
        if (name != null && resource(activity, "theme_" + name + "_chicken", "drawable") == 0) {
            name = null;
        }
        theme = name;
    }

    public static boolean isThemed() {
        return theme != null;
    }

    private static int resource(Context context, String name, String kind) {
        if (context == null) {
            return AlertIcons.drawable(null, name);
        }
        return context.getResources().getIdentifier(name, kind, context.getPackageName());
    }

    /** Fills the main screen's theme box with the theme's pictures. */
    public static void applyThemeImages(Activity activity) {
        if (!isThemed()) {
            return;
        }
        View box = activity.findViewById(resource(activity, "theme_images_box", "id"));
        if (!(box instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) box;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int res = resource(activity, "theme_" + theme + "_image_" + (i + 1), "drawable");
            if (child instanceof ImageView && res != 0) {
                ((ImageView) child).setImageResource(res);
            }
        }
    }

    /** The chicken, in the theme's dress when a theme is on. */
    public static void setChickenImage(ImageView view) {
        int res = isThemed() ? resource(view.getContext(), "theme_" + theme + "_chicken", "drawable") : 0;
        view.setImageResource(res != 0 ? res : R.drawable.chicken);
    }

    /** The splash screen's picture of the theme, when a theme is on. */
    public static void setSplashImage(ImageView view) {
        int res = isThemed() ? resource(view.getContext(), "theme_" + theme + "_splash", "drawable") : 0;
        if (res != 0) {
            view.setImageResource(res);
        }
    }

    /** Plays the theme's intro sound, when a theme is on. */
    public static void playIntro(Context context) {
        int res = isThemed() ? resource(context, "theme_" + theme + "_intro", "raw") : 0;
        if (res != 0) {
            SoundAlerts.playSound(context, res);
        }
    }
}
