package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;


import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.ChallengesActivity;
import za.co.callevik.cytetec.ui.GameOverActivity;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class ChallengesTest extends SocialTestBase {

    /** Challenge a playing player from their farm; both sides' challenges are listed, accepted and withdrawn. */
    @Test
    public void challengeAPlayer() throws Exception {
        openMain();
        addOtherPlayer();
        asOther("POST", "/join", null);
        PlayerInfoActivity info = open(PlayerInfoActivity.class,
                new Intent(context, PlayerInfoActivity.class).putExtra("EXTRA_USER_ID", otherId));
        CollapsingToolbarLayout bar = info.findViewById(R.id.collapsing_toolbar);
        waitUntil("the farm is shown", () -> ("Farmer" + otherId).contentEquals(String.valueOf(bar.getTitle())));

        View eggs = stakeDialog(info);
        assertTrue(texts(eggs).contains("Farmer" + otherId));
        tap(eggs.findViewById(R.id.button_action));
        waitUntil("the challenge reaches the server", () -> server.world().challenges().length() == 1);

        // The other player challenges back: the challenges screen lists both; accept theirs, withdraw ours.
        int me = app.realm.migrations.AppPrefs.UserId.getUserId(context);
        asOther("POST", "/challenge/" + me + "/3", null);
        ChallengesActivity mine = open(ChallengesActivity.class, new Intent(context, ChallengesActivity.class));
        LinearLayout received = mine.findViewById(R.id.challenges_received);
        LinearLayout mineSent = mine.findViewById(R.id.challenges_sent);
        LinearLayout accepted = mine.findViewById(R.id.challenges_accepted);
        waitUntil("both challenges are listed", () -> received.getChildCount() == 1 && mineSent.getChildCount() == 1);
        assertTrue(texts(received).contains("Farmer" + otherId) && texts(received).contains("3"));
        tap(received.getChildAt(0).findViewById(R.id.button_accept));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        waitUntil("the challenge is accepted", () -> accepted.getChildCount() == 1 && received.getChildCount() == 0);
        // Both farms are worth the same: the band reads Even, on a colour of its own.
        assertTrue(texts(accepted).contains("Even") && accepted.findViewById(R.id.status).getBackground() != null);
        tap(mineSent.getChildAt(0).findViewById(R.id.button_cancel));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        waitUntil("the sent challenge is withdrawn", () -> mineSent.getChildCount() == 0);

        // The stakes are held: the withdrawn 10 eggs came back, the accepted 3 are gone, as the next farm read shows.
        app.dispatch.RestClient.getInstance().send(new app.api.GetFarmRequest());
        View again = stakeDialog(info);
        waitUntil("the eggs left show", () -> texts(again).contains("You have 47 eggs."));
    }

    /** With fewer eggs than the stake's step of 10, the stake starts at none: it reads 0 and Challenge sends nothing. */
    @Test
    public void fewerEggsThanAStepStakeNone() throws Exception {
        openMain();
        addOtherPlayer();
        asOther("POST", "/join", null);
        server.world().setEggs(app.realm.migrations.AppPrefs.AccessToken.getAccessToken(context), 5);
        app.dispatch.RestClient.getInstance().send(new app.api.GetFarmRequest());
        waitUntil("the farm holds 5 eggs", () -> za.co.callevik.cytetec.CyteTecApplication.getSession().farm.getTotalEggs(context) == 5);
        PlayerInfoActivity info = open(PlayerInfoActivity.class,
                new Intent(context, PlayerInfoActivity.class).putExtra("EXTRA_USER_ID", otherId));
        CollapsingToolbarLayout bar = info.findViewById(R.id.collapsing_toolbar);
        waitUntil("the farm is shown", () -> ("Farmer" + otherId).contentEquals(String.valueOf(bar.getTitle())));
        View eggs = stakeDialog(info);
        assertEquals("0", ((android.widget.TextView) eggs.findViewById(R.id.value)).getText().toString());
        tap(eggs.findViewById(R.id.button_action));
        waitForAnswers();
        assertEquals(0, server.world().challenges().length());
    }

    /** At the game's end: an accepted challenge ends, the richer farm taking both stakes less the 15% stated. */
    @Test
    public void anAcceptedChallengeEndsWithTheGame() throws Exception {
        openMain();
        addOtherPlayer();
        int me = app.realm.migrations.AppPrefs.UserId.getUserId(context);
        asOther("POST", "/challenge/" + me + "/10", null);
        asMe("POST", "/challenge/1", null);   // accepted, as challengeAPlayer does on its screen
        server.world().setFarm(app.realm.migrations.AppPrefs.AccessToken.getAccessToken(context), 1, 10, 1, false);
        server.world().setRunning(false);

        ChallengesActivity mine = open(ChallengesActivity.class, new Intent(context, ChallengesActivity.class));
        LinearLayout accepted = mine.findViewById(R.id.challenges_accepted);
        waitUntil("the challenge is won by the 10 t of berries", () -> texts(accepted).contains("Won by $300"));
        GameOverActivity over = open(GameOverActivity.class, new Intent(context, GameOverActivity.class));
        java.util.List<String> results = java.util.List.of(over.getString(R.string.challenges_won), "1",
                over.getString(R.string.challenges_lost), "0", String.format(over.getString(R.string.daily_top_won), 17));
        waitUntil("my results count the challenge won and its 17 eggs",
                () -> java.util.Collections.indexOfSubList(texts(over), results) >= 0);
    }

    /** The player's page's Challenge, then the challenge dialog's Challenge (its word shown): the stake dialog. */
    private static View stakeDialog(PlayerInfoActivity info) {
        shadowOf(info).clickMenuItem(R.id.action_challenge);
        View team = dialog(info, "TeamChallengeDialog").getWindow().getDecorView();
        assertTrue(texts(team).contains(info.getString(R.string.action_challenge)));
        tap(team.findViewById(R.id.challenge));
        return dialog(info, "ChooseGoldEggsDialog").getWindow().getDecorView();
    }
}
