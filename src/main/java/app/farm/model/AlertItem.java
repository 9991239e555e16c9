package app.farm.model;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import events.AlertEvent;

import app.realm.migrations.Database;
import za.co.callevik.cytetec.R;

/**
 * An alert shown in the farm screen's alert list until it expires or the player dismisses it. Its
 * id is its expiry time in epoch seconds, so two alerts of one moment need different expiries;
 * duration is the seconds it lives, from which the caller computed that expiry.
 * type tells what it is about and subtype carries the type's value (disaster kind, level, poll
 * id, ...).
 */
public class AlertItem {
    private long id;
    private long expiresAt;
    private int type;
    private int subtype;
    private boolean dismissed;
    private String message;

    public AlertItem(long expiresAt, long duration, int type, int subtype, boolean dismissed) {
        this.id = expiresAt;
        this.expiresAt = expiresAt;
        this.type = type;
        this.subtype = subtype;
        this.dismissed = dismissed;
    }

    public AlertItem(app.model.Session src) {
        this.id = src.getEndTime();
        this.expiresAt = src.getStartTime();
        this.type = src.getLevel();
        this.subtype = src.getCount();
        this.message = src.getLabel();
        this.dismissed = src.isEnabled();
    }

    public long getId() {
        return id;
    }

    /** Epoch seconds after which the alert is purged. */
    public long getExpiresAt() {
        return expiresAt;
    }

    public int getType() {
        return type;
    }

    public int getSubtype() {
        return subtype;
    }

    /** The subtype, as the store keeps it. */
    public int getPriority() {
        return subtype;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /** The message, as the store keeps it. */
    public String getTitle() {
        return message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void save() {
        Database.AlertStore.save(this);
    }

    /**
     * Stores the alert unless one with the same id is stored already (shown or dismissed), and
     * tells the farm screen.
     */
    public void notifyIfUnread() {
        if (!Database.AlertStore.exists(this)) {
            save();
            EventBus.getDefault().post(new AlertEvent());
        }
    }

    /**
     * Marks the alert done so it leaves the list but is not raised again. With refresh the farm
     * screen is told to redraw its list (the screen's own close button fades the row itself).
     */
    public void dismiss(boolean refresh) {
        dismissed = true;
        save();
        if (refresh) {
            EventBus.getDefault().post(new AlertEvent());
        }
    }

    /** Puts a dismissed alert back in the list. */
    public void markUnread() {
        dismissed = false;
        save();
    }

    /**
     * Fills an alert row (alert_item): the title is the alert_type_N string (given the subtype),
     * the description the alert's own message, the icon the alert_type_N drawable. Returns false
     * when there is neither a title nor a message to show.
     */
    public boolean bindView(Activity activity, View view) {
        int titleRes = identifier(activity, "alert_type_" + type, "string");
        boolean hasMessage = message != null && !message.isEmpty();
        if (titleRes == 0 && !hasMessage) {
            return false;
        }
        TextView titleView = view.findViewById(R.id.alert_item_title);
        if (titleRes != 0) {
            titleView.setText(activity.getString(titleRes, subtype));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        TextView descriptionView = view.findViewById(R.id.alert_item_description);
        if (hasMessage) {
            descriptionView.setText(Html.fromHtml(message));
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        int icon = identifier(activity, "alert_type_" + type, "drawable");
        if (icon != 0) {
            ImageView iconView = view.findViewById(R.id.alert_item_image);
            iconView.setImageResource(icon);
        }
        // A rate (7), poll (21, subtype = poll id), demand vote (2, subtype = demand type) or announcement (5) row
        // opens its dialog when tapped.
        if (type == 7 || type == 21 || type == 2 || type == 5) {
            view.setOnClickListener(v -> app.ui.ViewUtils.showDialogSafely((androidx.fragment.app.FragmentActivity) activity, type == 7
                    ? app.ui.RateAppDialog.newInstance(id) : type == 21 ? app.ui.PollDialog.newInstance(subtype, message)
                    : type == 2 ? app.ui.DemandVoteDialog.newInstance(subtype, id) : app.ui.AnnouncementDialog.newInstance(id)));
        }
        return true;
    }

    private static int identifier(Context context, String name, String kind) {
        return context.getResources().getIdentifier(name, kind, context.getPackageName());
    }
}
