package za.co.callevik.cytetec.fun;

import android.content.Intent;

import app.farm.model.PendingAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import za.co.callevik.cytetec.ui.GameOverActivity;

public class PopUpsTest extends FunTestBase {

    /**
     * A queued reward event (type 1, 7 eggs) pops up when a screen that posts ActiveOfferEvent in onCreate
     * (game over, as the splash does) has opened and listens.
     */
    @Test
    public void queuedRewardShowsWhenTheScreenOpens() {
        enterGame();
        PendingAction.queueAction(1, 7, null);
        open(GameOverActivity.class, new Intent(context, GameOverActivity.class));
        waitUntil("the reward pops up", () -> ShadowDialog.getShownDialogs().stream().anyMatch(
                d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains("7")));
    }
}
