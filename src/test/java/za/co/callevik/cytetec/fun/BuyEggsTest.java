package za.co.callevik.cytetec.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

public class BuyEggsTest extends FunTestBase {

    @After
    public void unpaidStore() {
        BillingClient.resetTestStore();
    }

    /** Job 58: an unpaid flow gives nothing; a paid purchase whose signature does not verify is refused before the server. */
    @Test
    public void eggPackNeedsPaymentAndAValidSignature() throws Exception {
        enterGame();
        BillingClient.setTestProducts(Collections.singletonList(new SkuDetails(new JSONObject()
                .put("productId", "eggs_100").put("price", "$0.99").put("price_amount_micros", 990000)
                .put("price_currency_code", "USD").toString())));
        Intent intent = new Intent(context, ShopActivity.class).putExtra("EXTRA_TAB", 2);
        ShopActivity shop = open(ShopActivity.class, intent);
        waitUntil("Play's prices are stored", () -> app.realm.migrations.Database.StorePriceStore.getByProductId("eggs_100") != null);
        int eggs = CyteTecApplication.getSession().farm.getTotalEggs(shop);

        shop.purchaseItem("eggs_100");
        waitUntil("the unpaid flow ends", () -> true);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(eggs, CyteTecApplication.getSession().farm.getTotalEggs(shop));

        BillingClient.setTestPurchase(new Purchase(new JSONObject().put("productId", "eggs_100")
                .put("orderId", "GPA.1").put("purchaseToken", "tok").put("purchaseState", 0).toString(), "bm90LXNpZ25lZA=="));
        shop.purchaseItem("eggs_100");
        waitUntil("the purchase is refused", () -> texts(shop).contains(shop.getString(R.string.billing_auth_error)));
        JSONObject state = server.world().funState(token());
        assertEquals(0, state.optInt("purchase_callbacks"));
        assertEquals(50, state.optInt("credits"));
        assertEquals(eggs, CyteTecApplication.getSession().farm.getTotalEggs(shop));
    }
}
