package za.co.callevik.cytetec.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.api.GetFarmRequest;
import app.api.GetGameStateRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;

import de.greenrobot.event.EventBus;

import events.ResponseEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.AchievementsActivity;
import za.co.callevik.cytetec.ui.GameOverActivity;
import za.co.callevik.cytetec.ui.SplashActivity;

/** Requests go through RestClient to the stand-in, and the answer comes back parsed in a ResponseEvent. */
public class RequestsTest extends AppTestBase {

    /** Collects the ResponseEvents of one action, as a screen's subscriber would get them. */
    public static class Responses {
        final RequestAction action;
        final List<ResponseEvent> events = new CopyOnWriteArrayList<>();

        Responses(RequestAction action) {
            this.action = action;
        }

        public void onEvent(ResponseEvent event) {
            if (event.getAction() == action) {
                events.add(event);
            }
        }
    }

    private ResponseEvent getFarm(Responses responses) {
        int before = responses.events.size();
        RestClient.getInstance().send(new GetFarmRequest());
        waitUntil("GET /farm answers", () -> responses.events.size() > before);
        return responses.events.get(before);
    }

    /** 200 is parsed into the farm; an answer that is not JSON is invalid, so not a success. */
    @Test
    public void okAnswersAreParsedAndNonJsonIsInvalid() {
        register();
        Responses responses = new Responses(RequestAction.GET_FARM);
        EventBus.getDefault().register(responses);

        ResponseEvent ok = getFarm(responses);
        assertEquals(200, ok.getStatusCode());
        assertTrue(ok.isSuccess());
        assertEquals(1000, CyteTecApplication.getSession().farm.getCash());
        assertTrue(ok.getBody().toString().contains("\"cash\": 1000"));

        server.world().answerNext("/farm", 200, "<html>Bad gateway</html>");
        ResponseEvent bad = getFarm(responses);
        assertEquals(200, bad.getStatusCode());
        assertFalse(bad.isSuccess());
    }

    /**
     * 401 wipes the prefs (RestClient calls resetPrefs(null, false): the chosen server goes too, only the regional
     * server entries stay), posts no ResponseEvent, and the open screen restarts the app at Splash to register again.
     */
    @Test
    public void unauthorisedWipesTheAccountAndRestartsAtSplash() {
        register();
        Activity screen = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
        Responses responses = new Responses(RequestAction.GET_FARM);
        EventBus.getDefault().register(responses);

        server.world().answerNext("/farm", 401, "{}");
        RestClient.getInstance().send(new GetFarmRequest());
        waitUntil("the app restarts", () -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
        assertFalse(AppPrefs.AccessToken.hasAccessToken(context));
        assertEquals(0, AppPrefs.UserId.getUserId(context));
        assertTrue(AppPrefs.Server.getServerUrl(context) == null || AppPrefs.Server.getServerUrl(context).isEmpty());
        assertTrue(responses.events.isEmpty());
    }

    /** 450 while the game runs: a failed ResponseEvent, GET /gamestate again, and the open screen goes to GameOver. */
    @Test
    public void gameOverSendsTheScreenToGameOver() {
        register();
        RestClient.getInstance().send(new GetGameStateRequest(false));
        waitUntil("the game runs", () -> AppPrefs.GameStateRunning.isGameStateRunning(context));
        Activity screen = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
        Responses responses = new Responses(RequestAction.GET_FARM);
        EventBus.getDefault().register(responses);

        server.world().answerNext("/farm", 450, "{}");
        ResponseEvent over = getFarm(responses);
        assertEquals(450, over.getStatusCode());
        assertFalse(over.isSuccess());
        assertNull(over.getBody());

        waitUntil("the screen leaves", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("EXTRA_FROM_PLAYING", false));
    }
}
