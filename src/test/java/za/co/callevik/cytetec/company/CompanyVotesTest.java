package za.co.callevik.cytetec.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.company.ui.ChooseMemberDialog2;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.R;

public class CompanyVotesTest extends CompanyTestBase {

    /** Job 38 then 34: the founder starts a vote to fire a member in the office; the vote shows on the company tab and the founder votes yes. */
    @Test
    public void startFireVoteThenVoteOnTab() throws Exception {
        JSONObject member = foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        openMain();
        View tab = companyTab();
        waitUntil("the company card shows", () -> tab.findViewById(R.id.company_in).getVisibility() == View.VISIBLE);
        click(tab, R.id.office_action);
        OfficeActivity office = next(main, OfficeActivity.class);
        click(office.getWindow().getDecorView(), R.id.button_vote);
        CompanyVotingActivity voting = next(office, CompanyVotingActivity.class);
        click(voting.findViewById(R.id.voting_item_fire), R.id.item_button);
        Dialog choose = dialog(voting, ChooseMemberDialog2.class).getDialog();
        View item = row(choose.getWindow().getDecorView(), 0);
        assertTrue(texts(item).contains("Farmer" + member.getInt("userid")));
        item.performClick();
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
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_yes);
        waitUntil("the yes vote is counted",
                () -> server.world().companyOf(me).optJSONArray("votes").optJSONObject(0).optInt("yes") == 1);
        waitUntil("the tab shows the vote as cast", () -> texts(votes).contains(context.getString(R.string.voted)));
    }

    private static void ShadowLooper_idle() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
