/*
 * Exercises the company screens reached from the main screen's company tab: finding and applying
 * to another player's company, accepting an application and leaving from the office, and chatting
 * in the boardroom. Each test sets up players, companies and messages through direct server calls
 * before openMain. It then clicks through the screens, taking each started activity with next.
 * Server answers arrive asynchronously, so each check waits on a view or on the server's world
 * state instead of reading it at once.
 */
package za.co.callevik.cytetec.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.company.ui.JoinCompanyDialog;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.R;

public class CompanyOfficeTest extends CompanyTestBase {

    /** From the company tab, list the companies, open one, see its members, and apply to join it. */
    @Test
    public void findCompanyAndApply() throws Exception {
        // The rival founds its company before this player registers, so the list already holds a
        // row when it opens.
        JSONObject rival = otherPlayer("rival-device");
        call(rival.getString("token"), "POST", "/company", "{\"name\":\"Rival Farms\"}");
        register();
        // the tutorial's first work, plowing, raises the farm's stage: the player may join
        call(AppPrefs.AccessToken.getAccessToken(context), "POST", "/plot/1", "{\"action\":1}");
        openMain();
        // The join button's text carries the egg reward, 5 here, formatted into the string
        // resource.
        assertTrue(texts(companyTab()).contains(String.format(context.getString(R.string.company_join_egg_reward), 5)));
        click(companyTab(), R.id.company_join);
        CompaniesListActivity list = next(main, CompaniesListActivity.class);
        View item = row(list, 0);
        assertTrue(texts(item).contains("Rival Farms"));
        tap(item);
        CompanyInfoActivity info = next(list, CompanyInfoActivity.class);
        com.google.android.material.appbar.CollapsingToolbarLayout title = info.findViewById(R.id.collapsing_toolbar);
        // The title is set only once the company's page has loaded, so it is waited for rather
        // than read at once.
        waitUntil("the company's page shows", () -> "Rival Farms".equals(String.valueOf(title.getTitle())));

        click(info.getWindow().getDecorView(), R.id.button_members);
        MembersActivity members = next(info, MembersActivity.class);
        // The founder is the only member, shown as "Farmer" followed by its user id.
        assertTrue(texts(row(members, 0)).contains("Farmer" + rival.getInt("userid")));

        click(info.getWindow().getDecorView(), R.id.button_join);
        Dialog dialog = dialog(info, JoinCompanyDialog.class).getDialog();
        click(dialog.getWindow().getDecorView(), R.id.button_apply);
        int rivalId = rival.getInt("userid");
        // The server counts applications on the company record; exactly 1 shows the single apply
        // arrived.
        waitUntil("the application reaches the company",
                () -> server.world().companyOf(rivalId).optInt("applications") == 1);
    }

    /** A founder accepts an application in the office; a member leaves the company from the office. */
    @Test
    public void officeAcceptsApplicationAndLeaves() throws Exception {
        register();
        int me = AppPrefs.UserId.getUserId(context);
        call(AppPrefs.AccessToken.getAccessToken(context), "POST", "/company", "{\"name\":\"Home Farms\"}");
        JSONObject applicant = otherPlayer("applicant-device");
        // The applicant applies to this player's company, whose id is read from the server's world
        // by the founder's user id.
        call(applicant.getString("token"), "POST", "/company/apply/" + server.world().companyOf(me).getInt("company"), null);
        openMain();

        View tab = companyTab();
        waitUntil("the company card shows", () -> tab.findViewById(R.id.company_in).getVisibility() == View.VISIBLE);
        click(tab, R.id.office_action);
        OfficeActivity office = next(main, OfficeActivity.class);
        click(office.getWindow().getDecorView(), R.id.button_applications);
        ApplicationsActivity apps = next(office, ApplicationsActivity.class);
        View item = row(apps, 0);
        assertTrue(texts(item).contains("Farmer" + applicant.getInt("userid")));
        click(item, R.id.button_accept);
        // Accepting takes the last row away, which brings up the empty view.
        waitUntil("no application is left", () -> apps.findViewById(R.id.empty_view).isShown());
        waitForAnswers();   // the company the accept reloads, which would otherwise land after the leave

        click(office.getWindow().getDecorView(), R.id.button_leave);
        // Leaving asks for confirmation first; the latest dialog is that prompt.
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.getWindow().getDecorView(), R.id.button_ok);
        waitUntil("the office closes after leaving", office::isFinishing);
        // Once the player has left, the tab falls back to the card for joining or creating a
        // company.
        waitUntil("the tab offers to join or create a company", () -> tab.findViewById(R.id.company_out).isShown());
    }

    /** The boardroom shows the members' messages and sends the player's own, newest at the top. */
    @Test
    public void boardroomChat() throws Exception {
        // joinRivalCompany leaves this player a member, so the rival's token can post two messages
        // before the boardroom opens.
        JSONObject rival = joinRivalCompany();
        call(rival.getString("token"), "POST", "/company/chat", "{\"message\":\"Welcome aboard\"}");
        call(rival.getString("token"), "POST", "/company/chat", "{\"message\":\"Meeting at noon\"}");
        openMain();
        View tab = companyTab();
        waitUntil("the company card shows", () -> tab.findViewById(R.id.company_in).getVisibility() == View.VISIBLE);
        click(tab, R.id.button_boardroom);
        BoardroomActivity room = next(main, BoardroomActivity.class);
        // The history is loaded before sending, so the sent message joins an existing list.
        waitUntil("the member's message shows", () -> texts(room).contains("Welcome aboard"));
        ((EditText) room.findViewById(R.id.message_input)).setText("Glad to be here");
        click(room.getWindow().getDecorView(), R.id.send_button);
        waitUntil("the message shows", () -> texts(room).contains("Glad to be here"));
        // Rows run newest first: the own message, then the rival's second message, then its first.
        assertTrue(texts(row(room, 0)).contains("Glad to be here"));
        assertTrue(texts(row(room, 1)).contains("Meeting at noon"));
        assertTrue(texts(row(room, 2)).contains("Welcome aboard"));
    }

    /** In an empty boardroom, the first message shows in the list, where "no messages" stood. */
    @Test
    public void firstBoardroomMessageShows() throws Exception {
        joinRivalCompany();
        openMain();
        View tab = companyTab();
        waitUntil("the company card shows", () -> tab.findViewById(R.id.company_in).getVisibility() == View.VISIBLE);
        click(tab, R.id.button_boardroom);
        BoardroomActivity room = next(main, BoardroomActivity.class);
        // The empty history finishes loading before the send, so the first message must replace
        // the no-messages state.
        waitForAnswers();
        ((EditText) room.findViewById(R.id.message_input)).setText("First post");
        click(room.getWindow().getDecorView(), R.id.send_button);
        waitUntil("the first message shows", () -> texts(room).contains("First post"));
    }
}
