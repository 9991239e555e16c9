package za.co.callevik.cytetec.foundation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.api.UseCardRequest;
import app.dispatch.RestClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.AchievementsActivity;

/** Issue 3: a post from the request layer reaches the subscriber of the screen that is open. */
public class BusTest extends AppTestBase {

    /** A failed request posts a ToastEvent from OkHttp's thread; the open screen (a BaseActivity) shows it as a snackbar. */
    @Test
    public void aFailedRequestsMessageReachesTheOpenScreen() {
        register();
        Activity screen = Robolectric.buildActivity(AchievementsActivity.class).setup().get();

        // No card 2 in hand: the stand-in answers 412, which UseCardRequest words as "only one".
        RestClient.getInstance().send(new UseCardRequest(2, 1, 0, true));
        String expected = screen.getString(R.string.card_only_one) + " [412]";
        waitUntil("the snackbar shows the request's message", () -> texts(screen).contains(expected));
        assertTrue(texts(screen).contains(expected));
    }
}
