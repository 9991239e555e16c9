/*
 * Walks the shop's eggs tab through the billing client's test store, first with no purchase set,
 * so the flow fails. It then sets a purchase whose signature the app refuses. After each attempt
 * it checks that neither the farm's eggs nor the server's credits moved. It ends on the deals tab,
 * which must list its deal at the store's price.
 */
package za.co.callevik.cytetec.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

public class BuyEggsTest extends FunTestBase {

    /**
     * Clears the test purchase set during the test so it cannot leak into later tests.
     */
    @After
    public void unpaidStore() {
        BillingClient.resetTestStore();
    }

    /** Packs and deal priced; an unpaid flow says so and gives nothing; a bad signature is refused. */
    @Test
    public void eggPackNeedsPaymentAndAValidSignature() throws Exception {
        enterGame();
        Intent intent = new Intent(context, ShopActivity.class).putExtra("EXTRA_TAB", 2);
        ShopActivity shop = open(ShopActivity.class, intent);
        // The bucket (400 eggs) is listed with Play's price on its button.
        java.util.ArrayList<android.view.View> buy = new java.util.ArrayList<>();
        // findViewsWithText appends to the list, so the lambda fills buy as a side effect and the
        // poll ends once a view shows BillingClient.PRICE.
        waitUntil("the pack shows its price", () -> {
            shop.getWindow().getDecorView().findViewsWithText(buy, BillingClient.PRICE, android.view.View.FIND_VIEWS_WITH_TEXT);
            return !buy.isEmpty();
        });
        assertTrue(texts(shop).contains(shop.getString(R.string.eggs_bucket)));
        assertTrue("the tabs carry words", texts(shop).containsAll(java.util.Arrays.asList("Deals", "Eggs", "Protection", "Services")));
        int eggs = CyteTecApplication.getSession().farm.getTotalEggs(shop);

        // No test purchase is set yet, so this purchase cannot complete and billing_buy_error must
        // show.
        tap(buy.get(0));
        waitUntil("the unpaid flow says so", () -> texts(shop).contains(shop.getString(R.string.billing_buy_error)));
        assertEquals(eggs, CyteTecApplication.getSession().farm.getTotalEggs(shop));

        BillingClient.setTestPurchase(new Purchase(new JSONObject().put("productId", "fw.eggs.400")
                .put("orderId", "GPA.1").put("purchaseToken", "tok").put("purchaseState", 0).toString(), "bm90LXNpZ25lZA=="));
        tap(buy.get(0));
        waitUntil("the purchase is refused", () -> texts(shop).contains(shop.getString(R.string.billing_auth_error)));
        JSONObject state = server.world().funState(token());
        // The refused purchase never reached the server: there is no purchase callback, and
        // credits stay at 50.
        assertEquals(0, state.optInt("purchase_callbacks"));
        assertEquals(50, state.optInt("credits"));
        assertEquals(eggs, CyteTecApplication.getSession().farm.getTotalEggs(shop));

        waitForAnswers();   // the first shop's loads, whose answers it would take from the bus before the second listens
        ShopActivity deals = open(ShopActivity.class, new Intent(context, ShopActivity.class).putExtra("EXTRA_TAB", 1));
        waitUntil("the deal is listed with its price", () -> texts(deals).containsAll(java.util.Arrays.asList("Starter deal", BillingClient.PRICE)));
    }
}
