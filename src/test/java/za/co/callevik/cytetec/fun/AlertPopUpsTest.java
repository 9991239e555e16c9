/*
 * Checks that tapping the farm screen's alert rows opens the matching pop-up, and that each
 * pop-up's buttons dismiss the alert. Each alert is built and announced through alert(). Its row
 * is then found by its type's title string and tapped, and the newest dialog is driven. The
 * outcome is read back from Database.AlertStore by the alert's id. Only the poll waits, since its
 * dismissal follows the server's answer.
 */
package za.co.callevik.cytetec.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.farm.model.AlertItem;
import app.realm.migrations.Database;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.farm.FarmTestBase;

/** The farm screen's alert rows of type 7 (rate), 21 (poll) and 5 (announcement) open their pop-ups. */
public class AlertPopUpsTest extends FarmTestBase {

    /**
     * Searches only the direct children of alerts_section and returns the first whose texts
     * include the title. On a miss it fails with every text of the section, so the message shows
     * what was listed.
     */
    private View alertRow(String title) {
        ViewGroup alerts = farm().findViewById(R.id.alerts_section);
        for (int i = 0; i < alerts.getChildCount(); i++) {
            if (texts(alerts.getChildAt(i)).contains(title)) return alerts.getChildAt(i);
        }
        throw new AssertionError("no alert " + title + " in " + texts(alerts));
    }

    /**
     * Builds an alert of the given expiry, type and subtype, sets its message and calls
     * notifyIfUnread. It then idles the main looper so anything that call posted to the main
     * thread has run before a row is looked up.
     */
    private static AlertItem alert(long expiresAt, int type, int subtype, String message) {
        AlertItem item = new AlertItem(expiresAt, 3600, type, subtype, false);
        item.setMessage(message);
        item.notifyIfUnread();
        ShadowLooper.idleMainLooper();
        return item;
    }

    @Test
    public void alertRowsOpenRatePollAndAnnouncement() {
        openMain();
        long now = System.currentTimeMillis() / 1000;
        AlertItem rate = alert(now + 3600, 7, 0, null);
        AlertItem poll = alert(now + 3601, 21, 4, "More crops next season?");
        AlertItem news = alert(now + 3602, 5, 0, "Spring <b>sale</b> today");

        // poll: yes goes to POST /poll/4; the answer closes the dialog and the poll's alert
        tap(alertRow(main.getString(R.string.alert_type_21)));
        View dialog = latestDialog();
        assertTrue(texts(dialog).containsAll(java.util.Arrays.asList("More crops next season?", main.getString(R.string.no), main.getString(R.string.yes))));
        tap(dialog.findViewById(R.id.button_yes));
        waitUntil("the poll's alert is dismissed", () -> Database.AlertStore.get(poll.getId()).isDismissed());

        // announcement: the message shows; done dismisses its alert
        tap(alertRow(main.getString(R.string.alert_type_5)));
        dialog = latestDialog();
        // The markup in the message must be rendered, so the shown text reads without the tags.
        assertTrue(texts(dialog).toString(), texts(dialog).contains("Spring sale today"));
        tap(dialog.findViewById(R.id.button_done));
        // Checked without waiting, because done dismisses the announcement's alert on the tap
        // itself.
        assertTrue(Database.AlertStore.get(news.getId()).isDismissed());

        // rate: "love it" then the store button opens the Play Store page and dismisses the alert
        tap(alertRow(main.getString(R.string.alert_type_7)));
        dialog = latestDialog();
        tap(dialog.findViewById(R.id.button_good));
        tap(dialog.findViewById(R.id.store_button));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=za.co.callevik.cytetec", store.getDataString());
        assertTrue(Database.AlertStore.get(rate.getId()).isDismissed());
        assertTrue(app.realm.migrations.AppPrefs.RateApp.isRateAppActive(main));
    }
}
