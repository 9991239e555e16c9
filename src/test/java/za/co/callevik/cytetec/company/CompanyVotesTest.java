package za.co.callevik.cytetec.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.company.ui.ChooseMemberDialog;
import app.company.ui.ChooseMemberDialog2;
import app.company.ui.PickCropDialog;
import app.company.ui.StrikeVoteDialog;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class CompanyVotesTest extends CompanyTestBase {

    /** The voting screen, opened from the tab's office. */
    private CompanyVotingActivity openVoting(View tab) {
        waitUntil("the company card shows", () -> tab.findViewById(R.id.company_in).getVisibility() == View.VISIBLE);
        waitForAnswers();   // the tab's loads of the company, which would otherwise land after a vote's
        click(tab, R.id.office_action);
        OfficeActivity office = next(main, OfficeActivity.class);
        click(office.getWindow().getDecorView(), R.id.button_vote);
        return next(office, CompanyVotingActivity.class);
    }

    /** Taps a voting item's button, then the row of the dialog it opens (the first, or a company's strike), then OK. */
    private static View startVote(CompanyVotingActivity voting, int item, Class<?> dialog, int position) {
        click(voting.findViewById(item), R.id.item_button);
        View row = row(dialog(voting, dialog).getDialog().getWindow().getDecorView(), position);
        if (position == 0) tap(row);
        else click(row, R.id.company_strike);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_ok);
        return row;
    }

    /** Taps a voting item's button, then the first crop of the dialog it opens so many times. */
    private static void pickCrop(CompanyVotingActivity voting, int item, Class<?> dialog, int taps) {
        click(voting.findViewById(item), R.id.item_button);
        View crop = ((ViewGroup) dialog(voting, dialog).getDialog().findViewById(R.id.grid_view)).getChildAt(0);
        for (int i = 0; i < taps; i++) tap(crop.findViewById(R.id.crop_click));
    }

    /** Votes yes on the tab's vote that reads so, a yes that passes it, and waits for the company's reload. */
    private void passOnTab(View tab, String vote) {
        ViewGroup votes = tab.findViewById(R.id.votes_section);
        waitUntil("the tab lists " + vote, () -> texts(votes).contains(vote));
        click(rowWith(votes, vote), R.id.vote_item_button);
        View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList(vote, "No", "Yes"), texts(choice));
        Object company = CyteTecApplication.getSession().company;
        click(choice, R.id.button_yes);
        waitUntil("passed: " + vote, () -> !texts(votes).contains(vote) && CyteTecApplication.getSession().company != company);
    }

    /** The founder starts a fire vote and an election of the member, whom the member's yes and the founder's on the tab elect. */
    @Test
    public void startMemberVotesAndElectOnTab() throws Exception {
        JSONObject member = foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        String name = "Farmer" + member.getInt("userid");
        openMain();
        View tab = companyTab();
        CompanyVotingActivity voting = openVoting(tab);
        assertTrue(texts(startVote(voting, R.id.voting_item_fire, ChooseMemberDialog2.class, 0)).contains(name));
        waitForAnswers();   // the first vote's company reload, which could otherwise land after the second's
        startVote(voting, R.id.voting_item_elect, ChooseMemberDialog.class, 0);
        waitUntil("both votes are open", () -> server.world().companyOf(me).optJSONArray("votes").length() == 2);
        org.json.JSONArray votes = server.world().companyOf(me).getJSONArray("votes");
        JSONObject elect = votes.getJSONObject(votes.getJSONObject(0).getInt("type") == 1 ? 0 : 1);
        call(member.getString("token"), "POST", "/company/vote/" + elect.getInt("voteid") + "/yes", null);
        passOnTab(tab, "Elect " + name + " as a director");
        click(tab, R.id.button_members);
        MembersActivity members = next(main, MembersActivity.class);
        assertTrue(texts(row(members, 1)).containsAll(Arrays.asList(name, "Director")));
    }

    /** A lone founder passes each factory vote: the factory is built, upgraded for the price shown (the level follows), a trigger's demand shows on the market, a strike stops the rival's factory. */
    @Test
    public void passFactoryVotes() throws Exception {
        register();
        int me = AppPrefs.UserId.getUserId(context);
        String token = AppPrefs.AccessToken.getAccessToken(context);
        call(token, "POST", "/company", "{\"name\":\"Home Farms\"}");
        server.world().addCompanyCash(me, 8000);
        JSONObject rival = otherPlayer("rival-device");
        call(rival.getString("token"), "POST", "/company", "{\"name\":\"Rival Farms\"}");
        server.world().setFactory(rival.getInt("userid"), 2, 0, 0);
        openMain();
        View tab = companyTab();
        CompanyVotingActivity voting = openVoting(tab);
        pickCrop(voting, R.id.voting_item_construct, app.ui.PickCropDialog.class, 1);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_ok);
        passOnTab(tab, "Construct a factory: Berries");
        waitUntil("building", () -> texts(tab).containsAll(Arrays.asList("Under construction", "Level 1", "3.0K")));   // cash 8000 - 5000

        server.world().passTime(token, 3600);   // the building hour passes; the card's countdown reloads the company
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3600, java.util.concurrent.TimeUnit.SECONDS);
        waitUntil("the factory is built", () -> texts(tab).contains("Idle"));
        // trigger and strike votes open in each game day's later half, which begins seconds after the game starts
        waitUntil("the vote window opens", () -> (AppPrefs.GameStateLocalTime.getGameStateLocalTime(context)
                - System.currentTimeMillis() / 1000) % 86400 < 12 * 3600);
        CompanyVotingActivity again = openVoting(tab);
        View upgrade = again.findViewById(R.id.voting_item_upgrade);
        assertTrue(texts(upgrade).toString().contains("from level 1 for $2.5K"));
        click(upgrade, R.id.item_button);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_ok);
        passOnTab(tab, "Upgrade the factory: Berries");
        waitUntil("upgraded", () -> texts(tab).containsAll(Arrays.asList("Level 2", "Berries Factory II", "500")));

        pickCrop(again, R.id.voting_item_trigger, PickCropDialog.class, 2);
        passOnTab(tab, "Trigger a high demand for Berries");
        startVote(again, R.id.voting_item_strike, StrikeVoteDialog.class, 1);
        passOnTab(tab, "Strike against Rival Farms");

        CompanyVotingActivity last = openVoting(tab);   // which loads the market again
        click(last.findViewById(R.id.voting_item_strike), R.id.item_button);
        View rivalRow = row(dialog(last, StrikeVoteDialog.class).getDialog().getWindow().getDecorView(), 1);
        assertFalse(rivalRow.findViewById(R.id.company_strike).hasOnClickListeners());   // struck
        waitForAnswers();   // the market the voting screen loaded; the tab draws what the app holds when it opens
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.container)).setCurrentItem(2, false);
        waitUntil("the market shows the demand", () -> texts(main).contains("100 tons left"));
    }
}
