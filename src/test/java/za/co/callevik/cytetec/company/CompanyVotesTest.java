package za.co.callevik.cytetec.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.company.ui.ChooseMemberDialog2;
import app.company.ui.PickCropDialog;
import app.company.ui.StrikeVoteDialog;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.R;

public class CompanyVotesTest extends CompanyTestBase {

    /** The voting screen, from the company tab's office as the player opens it. */
    private CompanyVotingActivity openVoting(View tab) {
        waitUntil("the company card shows", () -> tab.findViewById(R.id.company_in).getVisibility() == View.VISIBLE);
        click(tab, R.id.office_action);
        OfficeActivity office = next(main, OfficeActivity.class);
        click(office.getWindow().getDecorView(), R.id.button_vote);
        CompanyVotingActivity voting = next(office, CompanyVotingActivity.class);
        return voting;
    }

    /** Job 38 then 34: the founder starts a vote to fire a member in the office; the vote shows on the company tab and the founder votes yes. */
    @Test
    public void startFireVoteThenVoteOnTab() throws Exception {
        JSONObject member = foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        openMain();
        View tab = companyTab();
        CompanyVotingActivity voting = openVoting(tab);
        click(voting.findViewById(R.id.voting_item_fire), R.id.item_button);
        Dialog choose = dialog(voting, ChooseMemberDialog2.class).getDialog();
        View item = row(choose.getWindow().getDecorView(), 0);
        assertTrue(texts(item).contains("Farmer" + member.getInt("userid")));
        tap(item);
        ShadowLooper_idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_ok);
        waitUntil("the vote is open", () -> server.world().companyOf(me).optJSONArray("votes").length() == 1);
        JSONObject vote = server.world().companyOf(me).getJSONArray("votes").getJSONObject(0);
        assertEquals(2, vote.getInt("type"));
        assertEquals(member.getInt("userid"), vote.getInt("userid"));

        ViewGroup votes = tab.findViewById(R.id.votes_section);
        waitUntil("the tab lists the vote", () -> votes.getChildCount() == 1);
        View row = votes.getChildAt(0);
        assertTrue(texts(row).contains(context.getString(R.string.vote_message_fire, "Farmer" + member.getInt("userid"))));
        click(row, R.id.vote_item_button);
        View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList(context.getString(R.string.vote_message_fire, "Farmer" + member.getInt("userid")),
                context.getString(R.string.no), context.getString(R.string.yes)), texts(choice));
        assertTrue(((android.widget.ImageView) choice.findViewById(R.id.button_yes)).getDrawable() != null);
        click(choice, R.id.button_yes);
        waitUntil("the yes vote is counted",
                () -> server.world().companyOf(me).optJSONArray("votes").optJSONObject(0).optInt("yes") == 1);
        waitUntil("the tab shows the vote as cast", () -> texts(votes).contains(context.getString(R.string.voted)));
    }

    /** Job 38: with a factory, the trigger and strike votes are offered with what is left; a trigger for a crop and a strike on a rival's factory go to the vote. */
    @Test
    public void startTriggerAndStrikeVotes() throws Exception {
        foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        server.world().setFactory(me, 1, 0, 0);
        JSONObject rival = otherPlayer("rival-device");
        call(rival.getString("token"), "POST", "/company", "{\"name\":\"Rival Farms\"}");
        server.world().setFactory(rival.getInt("userid"), 2, 0, 0);
        openMain();
        // votes open in the later half of each game day, which begins seconds after the game starts
        waitUntil("the vote window opens", () -> (AppPrefs.GameStateLocalTime.getGameStateLocalTime(context)
                - System.currentTimeMillis() / 1000) % 86400 < 12 * 3600);
        View tab = companyTab();
        CompanyVotingActivity voting = openVoting(tab);

        View trigger = voting.findViewById(R.id.voting_item_trigger);
        assertEquals(View.VISIBLE, trigger.getVisibility());
        assertTrue(texts(trigger).contains(String.format(context.getString(R.string.voting_trigger_desc), 3)));
        click(trigger, R.id.item_button);
        Dialog pick = dialog(voting, PickCropDialog.class).getDialog();
        assertEquals(Arrays.asList(context.getString(R.string.choose_crop_option)), texts(pick.getWindow().getDecorView()));
        View crop = ((ViewGroup) pick.findViewById(R.id.grid_view)).getChildAt(0).findViewById(R.id.crop_click);
        tap(crop);
        tap(crop);
        waitUntil("the trigger vote is open", () -> server.world().companyOf(me).optJSONArray("votes").length() == 1);
        JSONObject vote = server.world().companyOf(me).getJSONArray("votes").getJSONObject(0);
        assertEquals(6, vote.getInt("type"));
        assertEquals(1, vote.getInt("factory"));
        waitUntil("the tab lists the trigger and its crop",
                () -> texts(tab).contains("Trigger a high demand for Berries"));

        View strike = voting.findViewById(R.id.voting_item_strike);
        assertEquals(View.VISIBLE, strike.getVisibility());
        click(strike, R.id.item_button);
        View item = row(dialog(voting, StrikeVoteDialog.class).getDialog().getWindow().getDecorView(), 1);
        assertTrue(texts(item).contains("Rival Farms"));
        click(item, R.id.company_strike);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_ok);
        waitUntil("the strike vote is open", () -> server.world().companyOf(me).optJSONArray("votes").length() == 2);
        vote = server.world().companyOf(me).getJSONArray("votes").getJSONObject(1);
        assertEquals(7, vote.getInt("type"));
        assertEquals("Rival Farms", vote.getString("target_name"));
    }

    private static void ShadowLooper_idle() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
