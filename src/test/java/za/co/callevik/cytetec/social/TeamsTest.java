/*
 * Robolectric tests of teams: creating a team from another player's challenge dialog and inviting
 * them, accepting an invite on the challenges screen, and accepting an invite whose team has been
 * disbanded. teamDialog opens the other player's farm and its challenge dialog, and keeps that
 * farm screen in the info field for later dialog lookups. shown reads whichever of the dialog's
 * two answer texts is on screen. Members and credits are checked through the test server's world.
 */
package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.Arrays;

import org.junit.Test;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.ChallengesActivity;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class TeamsTest extends SocialTestBase {

    /** Opens the other player's farm and its challenge dialog, which asks the server what the team may do. */
    private Dialog teamDialog() {
        // The screen is kept in info so that TeamCreateDialog can later be found on it.
        info = open(PlayerInfoActivity.class,
                new Intent(context, PlayerInfoActivity.class).putExtra("EXTRA_USER_ID", otherId));
        CollapsingToolbarLayout bar = info.findViewById(R.id.collapsing_toolbar);
        // The toolbar title is a CharSequence, so contentEquals compares it as text; it only
        // becomes the player name once the farm has loaded.
        waitUntil("the farm is shown", () -> ("Farmer" + otherId).contentEquals(String.valueOf(bar.getTitle())));
        shadowOf(info).clickMenuItem(R.id.action_challenge);
        return dialog(info, "TeamChallengeDialog");
    }

    /**
     * The dialog answers through either team_good or team_bad. The good text wins while it is
     * shown; otherwise the bad view's text is returned, even when that view is hidden.
     */
    private static String shown(Dialog d) {
        TextView good = d.findViewById(R.id.team_good);
        TextView bad = d.findViewById(R.id.team_bad);
        return String.valueOf(good.isShown() ? good.getText() : bad.getText());
    }

    /** Create a team from the other player's challenge dialog, invite them; they accept and are team mates. */
    @Test
    public void createATeamAndInvite() throws Exception {
        openMain();
        addOtherPlayer();
        // The other player joins the game with POST /join, the request the join screen sends,
        // before the challenge dialog asks about teams.
        asOther("POST", "/join", null);
        Dialog team = teamDialog();
        // A player without a team is offered Create team.
        waitUntil("creating is offered", () -> "Create team".equals(shown(team)));

        tap(team.findViewById(R.id.team_good));
        Dialog create = dialog(info, "TeamCreateDialog");
        assertTrue(texts(create.getWindow().getDecorView()).contains("5"));   // 5 members x fee 1
        // The server's credits are read before creating so that the fee can be checked as a
        // difference.
        int credits = server.world().player(app.realm.migrations.AppPrefs.AccessToken.getAccessToken(context)).getJSONObject("farm").getInt("credits");
        tap(create.findViewById(R.id.button_create));
        // A team id above zero in the session means the create answer was handled; 0 means no
        // team, as the withdrawn-invite test checks.
        waitUntil("the team is created", () -> CyteTecApplication.getSession().farm.getTeamId() > 0);
        int teamId = CyteTecApplication.getSession().farm.getTeamId();
        int me = app.realm.migrations.AppPrefs.UserId.getUserId(context);
        // Right after creation, the creator is the only member.
        assertEquals(Arrays.asList(me), server.world().teamMembers(teamId));
        assertEquals(credits - 5, server.world().player(app.realm.migrations.AppPrefs.AccessToken.getAccessToken(context)).getJSONObject("farm").getInt("credits"));

        // The challenge dialog asks again on TeamCreatedEvent: the leader may now invite.
        waitUntil("inviting is offered", () -> "Invite".equals(shown(team)));
        // The same button now invites, and its confirmation is the latest dialog shown.
        tap(team.findViewById(R.id.team_good));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        // The challenge dialog closing is the sign that the invite was sent.
        waitUntil("the invite is sent", () -> !team.isShowing());

        // The other player accepts with POST /team/{id}, so the member list becomes the leader
        // followed by the invitee.
        asOther("POST", "/team/" + teamId, null);
        assertEquals(Arrays.asList(me, otherId), server.world().teamMembers(teamId));
        // A fresh dialog is opened so the server's new answer, team mates, is asked for.
        Dialog again = teamDialog();
        waitUntil("the farm shows team mates", () -> "You are team mates.".equals(shown(again)));
    }

    /** The other player's invite is on the challenges screen; accepting joins the team, which the teams tab lists. */
    @Test
    public void acceptAnInvite() throws Exception {
        openMain();
        addOtherPlayer();
        // The other player creates a team and invites the app player by user id, all over HTTP.
        int teamId = new org.json.JSONObject(asOther("POST", "/team", null)).getInt("id");
        int me = app.realm.migrations.AppPrefs.UserId.getUserId(context);
        asOther("POST", "/team/invite/" + me, null);
        ChallengesActivity screen = open(ChallengesActivity.class, new Intent(context, ChallengesActivity.class));
        LinearLayout invites = screen.findViewById(R.id.invites);
        // The invite row names its sender as From followed by the player's name.
        waitUntil("the invite is listed", () -> texts(invites).contains("From Farmer" + otherId));
        tap(invites.getChildAt(0).findViewById(R.id.button_accept));
        waitUntil("the team is joined", () -> CyteTecApplication.getSession().farm.getTeamId() == teamId);
        // Members are listed with the leader first and the joiner second.
        assertEquals(Arrays.asList(otherId, me), server.world().teamMembers(teamId));
        // The refetch finds nothing left: the empty view shows.
        waitUntil("nothing is left to answer", () -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        // The team button switches the list to teams: one row that names both members.
        tap(screen.findViewById(R.id.team_button));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil("the team and its members are listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && texts(list).toString().contains("Farmer" + me) && texts(list).toString().contains("Farmer" + otherId));
    }

    /** A withdrawn team's invite: accepting says the team is gone and leaves the player without a team. */
    @Test
    public void acceptAWithdrawnInvite() throws Exception {
        openMain();
        addOtherPlayer();
        asOther("POST", "/team", null);
        asOther("POST", "/team/invite/" + app.realm.migrations.AppPrefs.UserId.getUserId(context), null);
        ChallengesActivity screen = open(ChallengesActivity.class, new Intent(context, ChallengesActivity.class));
        LinearLayout invites = screen.findViewById(R.id.invites);
        // The invite must be listed before the team is deleted, so that the accept reaches a team
        // that no longer exists.
        waitUntil("the invite is listed", () -> invites.getChildCount() == 1);
        asOther("DELETE", "/team", null);   // the leader disbands
        tap(invites.getChildAt(0).findViewById(R.id.button_accept));
        // The server's 404 is shown as its message with the status code in brackets.
        waitUntil("the refusal is shown", () -> texts(screen).contains("The team no longer exists. [404]"));
        // The session keeps team id 0, meaning no team.
        assertEquals(0, CyteTecApplication.getSession().farm.getTeamId());
    }

    /**
     * Set by teamDialog and read by createATeamAndInvite to find the create dialog; it stays null
     * until teamDialog runs.
     */
    private PlayerInfoActivity info;
}
