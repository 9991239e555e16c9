package za.co.callevik.cytetec.foundation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.api.UseCardRequest;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;

import de.greenrobot.event.EventBus;

import events.ResponseEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.AchievementsActivity;
import za.co.callevik.cytetec.ui.SyncActivity;

/**
 * A post from the request layer reaches the subscriber of the screen that is open, and an answer
 * that comes before the screen listens is kept (sticky) until it does.
 */
public class BusTest extends AppTestBase {

    /** A failed request posts a ToastEvent from OkHttp's thread; the open screen (a BaseActivity) shows it as a snackbar. */
    @Test
    public void aFailedRequestsMessageReachesTheOpenScreen() {
        register();
        Activity screen = Robolectric.buildActivity(AchievementsActivity.class).setup().get();

        // No card 2 in hand: the stand-in answers 404, which UseCardRequest words as "you don't have this card".
        RestClient.getInstance().send(new UseCardRequest(2, 1, 0, true));
        String expected = screen.getString(R.string.card_unavailable) + " [404]";
        waitUntil("the snackbar shows the request's message", () -> texts(screen).contains(expected));
    }

    /** The sync sends its first step in onCreate and listens from onResume: an answer that comes between them still counts. */
    @Test
    public void anAnswerBeforeTheScreenListensIsHandledWhenItResumes() {
        register();
        ActivityController<SyncActivity> sync = Robolectric.buildActivity(SyncActivity.class).create().start();
        waitUntil("the first step's answer is on the bus", () -> EventBus.getDefault().getStickyEvent(ResponseEvent.class) != null);
        assertEquals(0, AppPrefs.SyncBookmark.getSyncBookmark(context));

        sync.resume();
        waitUntil("the sync ends", () -> shadowOf(sync.get()).peekNextStartedActivity() != null);
        assertEquals(15, AppPrefs.SyncBookmark.getSyncBookmark(context));
    }
}
