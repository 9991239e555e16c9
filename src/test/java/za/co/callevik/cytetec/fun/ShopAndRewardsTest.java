package za.co.callevik.cytetec.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import gameserver.World;

import org.junit.Test;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.RaffleActivity;
import za.co.callevik.cytetec.ui.RedeemCouponActivity;

public class ShopAndRewardsTest extends FunTestBase {

    /** The raffle shows, a ticket costs 10 eggs, the ticket appears in my tickets. */
    @Test
    public void buyRaffleTicket() {
        enterGame();
        RaffleActivity raffle = open(RaffleActivity.class, null);
        waitUntil("the raffle page shows", () -> raffle.findViewById(R.id.page).isShown());
        tap(raffle.findViewById(R.id.buy));
        waitUntil("my ticket shows", () -> raffle.findViewById(R.id.tickets_title).isShown());
        org.json.JSONObject state = server.world().funState(token());
        assertEquals(1, state.optJSONArray("tickets").length());
        assertEquals(40, state.optInt("credits"));
        assertTrue(texts(raffle.findViewById(R.id.tickets)).contains(String.valueOf(state.optJSONArray("tickets").optInt(0))));

        // Half of the ticket's price is in the pot, which the raffle shows, and from level 3 Main's raffle box.
        RaffleActivity again = open(RaffleActivity.class, null);
        waitUntil("the pot shows", () -> texts(again.findViewById(R.id.pot)).contains("5"));
        server.world().setLevel(app.realm.migrations.AppPrefs.UserId.getUserId(context), 3);
        app.realm.migrations.AppPrefs.InteractiveTutorial.setInteractiveTutorialStep(context, 1000);
        app.dispatch.RestClient.getInstance().send(new app.api.GetFarmRequest());
        waitUntil("the farm has the pot", () -> CyteTecApplication.getSession().farm.getRafflePot() == 5);
        za.co.callevik.cytetec.ui.MainActivity main = open(za.co.callevik.cytetec.ui.MainActivity.class, null);
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.raffle_box).getVisibility());
        assertTrue(texts(main.findViewById(R.id.raffle_eggs)).contains("5"));
    }

    /** An unknown code gets the not-found message; the known code, in any case, gives its eggs once. */
    @Test
    public void redeemCoupon() {
        enterGame();
        RedeemCouponActivity coupon = open(RedeemCouponActivity.class, null);
        ((EditText) coupon.findViewById(R.id.input)).setText("NOPE");
        tap(coupon.findViewById(R.id.button_redeem));
        waitUntil("the not-found message shows", () -> lastDialog() != null && lastDialog().isShowing()
                && texts(lastDialog().getWindow().getDecorView()).contains(coupon.getString(R.string.coupon_not_found)));
        lastDialog().dismiss();
        int eggs = CyteTecApplication.getSession().farm.getTotalEggs(coupon);
        // Typed in lower case on a phone set to Turkish, whose upper case of "i" is a dotted capital.
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            ((EditText) coupon.findViewById(R.id.input)).setText(World.COUPON.toLowerCase(java.util.Locale.ROOT));
            tap(coupon.findViewById(R.id.button_redeem));
            waitUntil("the reward shows", () -> coupon.findViewById(R.id.reward_section).isShown());
        } finally {
            java.util.Locale.setDefault(locale);
        }
        assertTrue(texts(coupon.findViewById(R.id.reward_section)).contains("5"));
        assertEquals(eggs + 5, CyteTecApplication.getSession().farm.getTotalEggs(coupon));
        assertEquals(55, server.world().funState(token()).optInt("credits"));
    }
}
