package za.co.callevik.cytetec.fun;

import static org.junit.Assert.assertTrue;

import app.farm.model.PendingAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import events.ActiveOfferEvent;

import za.co.callevik.cytetec.minigames.MiniGamesActivity;

public class PopUpsTest extends FunTestBase {

    /** Job 61: a queued reward event (type 1, 7 eggs) pops up on the open screen when ActiveOfferEvent is posted. */
    @Test
    public void queuedRewardShowsOnActiveOffer() {
        enterGame();
        MiniGamesActivity screen = open(MiniGamesActivity.class, null);
        PendingAction.queueAction(1, 7, null);
        de.greenrobot.event.EventBus.getDefault().post(new ActiveOfferEvent());
        ShadowLooper.idleMainLooper();
        assertTrue(lastDialog().isShowing());
        assertTrue(texts(lastDialog().getWindow().getDecorView()).contains("7"));
    }
}
