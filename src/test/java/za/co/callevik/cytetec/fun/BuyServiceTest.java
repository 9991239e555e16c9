package za.co.callevik.cytetec.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import app.ui.TraderDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.minigames.MiniGamesActivity;

public class BuyServiceTest extends FunTestBase {

    /** Job 59: the trader service (product 14) is bought with 15 eggs (POST /shop/14); once active, the dialog closes at once. */
    @Test
    public void buyTraderWithEggs() {
        enterGame();
        FragmentActivity host = open(MiniGamesActivity.class, null);
        TraderDialog dialog = new TraderDialog();
        dialog.show(host.getSupportFragmentManager(), "trader");
        ShadowLooper.idleMainLooper();
        assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).contains("15"));
        dialog.getDialog().findViewById(R.id.button_buy).performClick();
        waitUntil("the dialog closes after the purchase", () -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
        JSONObject state = server.world().funState(token());
        assertEquals(35, state.optInt("credits"));
        assertEquals(14, state.optJSONArray("purchases").optInt(0));

        waitUntil("the licence is known", () -> app.farm.model.ProductLicense.hasActiveLicense(14));
        TraderDialog again = new TraderDialog();
        again.show(host.getSupportFragmentManager(), "trader2");
        ShadowLooper.idleMainLooper();
        assertTrue(again.getDialog() == null || !again.getDialog().isShowing());
    }
}
