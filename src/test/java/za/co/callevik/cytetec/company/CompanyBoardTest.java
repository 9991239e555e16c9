/*
 * Checks the company office's directors, broadcast and settings screens, driven from the company
 * tab. Each test first founds a company with a member, then opens the office. It checks the result
 * both on screen and in the server's company record or broadcasts. position reads a member's rank
 * from that record, and editText finds a dialog's input field.
 */
package za.co.callevik.cytetec.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.R;

/** The office's board parts: directors, broadcasts and the company's settings. */
public class CompanyBoardTest extends CompanyTestBase {

    /**
     * The office action is clicked only once the company card is visible, so the tab shows the
     * joined company first. next() returns the OfficeActivity started from main.
     */
    private OfficeActivity openOffice() {
        openMain();
        View tab = companyTab();
        waitUntil("the company card shows", () -> tab.findViewById(R.id.company_in).getVisibility() == View.VISIBLE);
        click(tab, R.id.office_action);
        return next(main, OfficeActivity.class);
    }

    /**
     * Linear search of the members array by "userid". Returns that member's "position", or 0 when
     * the user is not a member.
     */
    private static int position(JSONObject company, int userId) {
        org.json.JSONArray members = company.optJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.optJSONObject(i).optInt("userid") == userId) return members.optJSONObject(i).optInt("position");
        }
        return 0;
    }

    /** The CEO promotes a member to director and demotes him again from the directors screen. */
    @Test
    public void promoteAndDemoteDirector() throws Exception {
        // foundCompanyWithMember returns the member's JSON, whose "userid" is checked against the
        // list rows below.
        int memberId = foundCompanyWithMember().getInt("userid");
        int me = AppPrefs.UserId.getUserId(context);
        OfficeActivity office = openOffice();
        click(office.getWindow().getDecorView(), R.id.button_directors);
        DirectorsActivity directors = next(office, DirectorsActivity.class);
        // Row 0 holds the member. Its action text must read promote before the click, which moves
        // the member to position 2 on the server.
        View item = row(directors, 0);
        TextView action = item.findViewById(R.id.member_action);
        assertTrue(texts(item).contains("Farmer" + memberId));
        waitUntil("the member can be promoted", () -> context.getString(R.string.promote).equals(action.getText().toString()));
        click(item, R.id.member_action);
        waitUntil("the member is a director", () -> position(server.world().companyOf(me), memberId) == 2);
        // Row 0 is fetched again after the change. It must show the director label with a demote
        // action, which moves the member back to position 3.
        View director = row(directors, 0);
        TextView demote = director.findViewById(R.id.member_action);
        waitUntil("the director can be demoted", () -> context.getString(R.string.demote).equals(demote.getText().toString()));
        assertTrue(texts(director).contains(context.getString(R.string.position_director)));
        click(director, R.id.member_action);
        waitUntil("the director is a member again", () -> position(server.world().companyOf(me), memberId) == 3);
    }

    /** The CEO broadcasts a message to the directors only; the screen closes once it is sent. */
    @Test
    public void broadcastToDirectors() throws Exception {
        foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        OfficeActivity office = openOffice();
        click(office.getWindow().getDecorView(), R.id.button_broadcast);
        CompanyMessageActivity message = next(office, CompanyMessageActivity.class);
        // The directors-only choice is ticked before sending. The message is sent trimmed, so "
        // Board meeting at noon " arrives without outer spaces.
        click(message.getWindow().getDecorView(), R.id.directors_only);
        ((EditText) message.findViewById(R.id.message_input)).setText("  Board meeting at noon ");
        click(message.getWindow().getDecorView(), R.id.button_send);
        waitUntil("the screen closes", message::isFinishing);
        // The first broadcast recorded for this CEO is read, and it must carry directors set to
        // true.
        JSONObject sent = server.world().broadcastsOf(me).get(0);
        assertEquals("Board meeting at noon", sent.getString("message"));
        assertTrue(sent.getBoolean("directors"));
    }

    /** The CEO renames the company and sets its motto; a name shorter than six letters cannot be sent. */
    @Test
    public void settingsNameAndMotto() throws Exception {
        foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        OfficeActivity office = openOffice();
        click(office.getWindow().getDecorView(), R.id.button_settings);
        CompanySettingsActivity settings = next(office, CompanySettingsActivity.class);
        // The screen opens with the name the company was founded with.
        assertEquals("Home Farms", ((TextView) settings.findViewById(R.id.company_name)).getText().toString());

        click(settings.getWindow().getDecorView(), R.id.setting_name_button);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = editText(input);
        // A four-letter name leaves OK disabled. A longer one enables it, and the new name shows
        // once the server accepts it.
        name.setText("Farm");
        assertTrue(!input.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        name.setText("Harvest Holdings");
        tap(input.getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("the screen shows the new name",
                () -> "Harvest Holdings".equals(((TextView) settings.findViewById(R.id.company_name)).getText().toString()));

        click(settings.getWindow().getDecorView(), R.id.setting_slogan_button);
        AlertDialog motto = (AlertDialog) ShadowDialog.getLatestDialog();
        // The motto dialog is found the same way as the name dialog; its text is saved with OK.
        editText(motto).setText("Grow together");
        tap(motto.getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("the screen shows the motto",
                () -> "Grow together".equals(((TextView) settings.findViewById(R.id.company_slogan)).getText().toString()));
        // The server's record must hold both the new name and the motto, not only the screen.
        JSONObject company = server.world().companyOf(me);
        assertEquals("Harvest Holdings", company.getString("name"));
        assertEquals("Grow together", company.getString("slogan"));
    }

    /**
     * Breadth-first walk from the dialog's decor view. It returns the first EditText it meets, or
     * throws if the dialog has none.
     */
    private static EditText editText(AlertDialog dialog) {
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        todo.add(dialog.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no input in the dialog");
    }
}
