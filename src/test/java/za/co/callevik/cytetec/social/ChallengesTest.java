package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.ChallengesActivity;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class ChallengesTest extends SocialTestBase {

    /** Job 51: challenge a playing player from their farm; both sides' challenges are listed, accepted and withdrawn. */
    @Test
    public void challengeAPlayer() throws Exception {
        openMain();
        addOtherPlayer();
        asOther("POST", "/join", null);
        PlayerInfoActivity info = open(PlayerInfoActivity.class,
                new Intent(context, PlayerInfoActivity.class).putExtra("EXTRA_USER_ID", otherId));
        CollapsingToolbarLayout bar = info.findViewById(R.id.collapsing_toolbar);
        waitUntil("the farm is shown", () -> ("Farmer" + otherId).contentEquals(String.valueOf(bar.getTitle())));

        shadowOf(info).clickMenuItem(R.id.action_challenge);
        settle();
        DialogFragment team = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("TeamChallengeDialog");
        assertTrue(texts(team.getDialog().getWindow().getDecorView()).contains(info.getString(R.string.action_challenge)));
        tap(team.getDialog().findViewById(R.id.challenge));
        settle();
        DialogFragment eggs = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("ChooseGoldEggsDialog");
        assertTrue(texts(eggs.getDialog().getWindow().getDecorView()).contains("Farmer" + otherId));
        tap(eggs.getDialog().findViewById(R.id.button_action));
        waitUntil("the challenge reaches the server", () -> server.world().challenges().length() == 1);
        JSONArray sent = server.world().challenges();
        assertEquals(otherId, sent.getJSONObject(0).getInt("to"));
        assertEquals(app.realm.migrations.AppPrefs.UserId.getUserId(context), sent.getJSONObject(0).getInt("from"));
        assertTrue(sent.getJSONObject(0).getInt("stake") > 0);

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
        tap(mineSent.getChildAt(0).findViewById(R.id.button_cancel));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        waitUntil("the sent challenge is withdrawn", () -> mineSent.getChildCount() == 0);
        assertEquals(1, new JSONObject(asOther("GET", "/challenges?user=" + otherId + "&v2=1", null))
                .getJSONArray("challenges").length());
    }
}
