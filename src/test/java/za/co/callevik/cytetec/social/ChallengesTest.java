package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.json.JSONArray;
import org.junit.Test;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class ChallengesTest extends SocialTestBase {

    /** Job 51: challenge a playing player from their farm: the gold-egg stake reaches the server. */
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
        team.getDialog().findViewById(R.id.challenge).performClick();
        settle();
        DialogFragment eggs = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("ChooseGoldEggsDialog");
        assertTrue(texts(eggs.getDialog().getWindow().getDecorView()).contains("Farmer" + otherId));
        eggs.getDialog().findViewById(R.id.button_action).performClick();
        waitUntil("the challenge reaches the server", () -> server.world().challenges().length() == 1);
        JSONArray sent = server.world().challenges();
        assertEquals(otherId, sent.getJSONObject(0).getInt("to"));
        assertEquals(app.realm.migrations.AppPrefs.UserId.getUserId(context), sent.getJSONObject(0).getInt("from"));
        assertTrue(sent.getJSONObject(0).getInt("stake") > 0);
    }
}
