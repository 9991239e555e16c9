package app.farm.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import za.co.callevik.cytetec.CyteTecApplication;

/**
 * Shows a player's badge icon (badge_N drawables); badge 0 hides the icon.
 */
public class AlertIcons {

    public static void bindIcon(Context context, ImageView view, int badge) {
        if (view == null) {
            return;
        }
        int res = badge > 0 ? drawable(context, "badge_" + badge) : 0;
        if (res == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(res);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The id of the app drawable with the given name, 0 when the app has none.
     */
    static int drawable(Context context, String name) {
        if (context == null) {
            context = CyteTecApplication.getAppContext();
        }
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
