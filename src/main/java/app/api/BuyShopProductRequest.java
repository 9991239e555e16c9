/*
 * Buys a quantity of one shop product by POSTing to "/shop/<productId>" and, once the server
 * accepts it, applies the purchase locally. It deducts the price from the farm, runs
 * product-specific side effects chosen by the product id, and then posts events so listeners
 * refresh balances and shop state. On failure it re-requests the purchase list and saves the
 * session, bringing local state back in line with the server. Server status codes are mapped to
 * localized messages in getErrorMessage.
 */
package app.api;

import android.util.Log;

import java.util.List;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.AlertItem;
import app.farm.model.PowerCard;
import app.farm.model.ProductInfo;
import app.cytetec.FarmState;
import app.realm.migrations.Database.AlertStore;
import app.realm.migrations.Database.CardStore;
import app.realm.migrations.Database.PurchaseStore;
import app.realm.migrations.Database.ShopStore;
import de.greenrobot.event.EventBus;
import app.events.BalanceChangedEvent;
import events.FarmLockedEvent;
import events.FarmResetEvent;
import app.events.FarmUpgradeEvent;
import events.ShopPurchasedEvent;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class BuyShopProductRequest extends ApiRequest {
    /**
     * Used in the endpoint path and also chooses which side effects onSuccess runs.
     */
    private int productId;
    private int quantity;

    public int getProductId() {
        return this.productId;
    }

    /**
     * The product id goes into the path, so product 9 gives "/shop/9"; the quantity is sent only
     * in the JSON body.
     */
    public BuyShopProductRequest(int productId, int quantity) {
        super(RequestAction.BUY_SHOP_PRODUCT, HttpMethod.POST, "/shop/" + productId, true, true);
        this.productId = productId;
        this.quantity = quantity;
    }

    /**
     * Builds the body {"quantity": n}; toString(8) indents with 8 spaces, and that same text is
     * both kept in body and sent. If building the JSON throws, requestBody stays unset and the
     * error is reported as non-fatal with the product id and quantity instead of being rethrown.
     */
    @Override
    public void prepareBody() {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("quantity", this.quantity);
            this.body = jsonBody.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);
        } catch (Exception e) {
            CrashReporter.recordNonFatal("BuyShopProductRequest", "productId=" + this.productId + ", quantity=" + this.quantity);
            Log.e(TAG, "Error in setting body of BuyShopProductRequest request");
        }
    }

    /**
     * Maps purchase-specific status codes to string resources, and any other code falls back to
     * the base class message. Asking for the message has side effects: 406 also sends a
     * purchase-list refresh and 424 saves the session.
     */
    @Override
    public String getErrorMessage(int httpErrorCode) {
        if (httpErrorCode == 406) {
            RestClient.getInstance().send(new GetPurchasesRequest());
            return CyteTecApplication.getAppContext().getString(R.string.shop_item_bought);
        } else if (httpErrorCode == 424) {
            CyteTecApplication.getSession().save();
            return CyteTecApplication.getAppContext().getString(R.string.insufficient_funds);
        } else if (httpErrorCode == 414) {
            return CyteTecApplication.getAppContext().getString(R.string.only_market_influencers);
        } else {
            if (httpErrorCode == 413) {
                return CyteTecApplication.getAppContext().getString(R.string.product_temp_disabled);
            }
            if (httpErrorCode == 417) {
                return CyteTecApplication.getAppContext().getString(R.string.app_feature_disabled);
            }
            return super.getErrorMessage(httpErrorCode);
        }
    }

    /**
     * Refreshes purchases and saves the session before the base failure handling runs.
     */
    @Override
    public void onFailed(int status) {
        RestClient.getInstance().send(new GetPurchasesRequest());
        CyteTecApplication.getSession().save();
        super.onFailed(status);
    }

    /**
     * Runs after the base success handling and expects ShopStore to return the product, because
     * product is used without a null check.
     */
    @Override
    public void onSuccess() {
        super.onSuccess();
        ProductInfo product = ShopStore.getProduct(productId);
        // The price is multiplied by factor, which is the farm's plot count for products scaled by
        // total value and 1 otherwise. Example: quantity 2, cash cost 5 and 10 plots give
        // spendCurrency(100).
        int factor = 1;
        if (product.isScaledByTotalValue()) {
            factor = CyteTecApplication.getSession().farm.getPlotCount();
        }
        // Cash cost comes first; plot cost is used only when cash cost is not positive, and it is
        // deducted by passing a negated amount to addCash. Example: quantity 1, plot cost 3 and
        // factor 1 give addCash(-3).
        if (product.getCashCost() > 0) {
            CyteTecApplication.getSession().farm.spendCurrency(this.quantity * product.getCashCost() * factor, false);
        } else if (product.getPlotCost() > 0) {
            CyteTecApplication.getSession().farm.addCash(this.quantity * product.getPlotCost() * factor * -1);
        }
        // For these four ids, at most one pending alert of type 1 is dismissed: the first in list
        // order whose subtype equals the product id, or, for product 1, subtype 5 as well. The
        // break stops the loop at that first match.
        if (this.productId == 4 || this.productId == 1 || this.productId == 2 || this.productId == 3) {
            List<AlertItem> aList = AlertStore.getPending();
            if (aList != null) {
                for (int i = 0; i < aList.size(); i++) {
                    AlertItem alert = aList.get(i);
                    if (alert.getType() == 1) {
                        if (this.productId == 1 && alert.getSubtype() == 1) {
                            alert.dismiss(true);
                            break;
                        } else if (this.productId == 1 && alert.getSubtype() == 5) {
                            alert.dismiss(true);
                            break;
                        } else if (this.productId == 2 && alert.getSubtype() == 2) {
                            alert.dismiss(true);
                            break;
                        } else if (this.productId == 3 && alert.getSubtype() == 3) {
                            alert.dismiss(true);
                            break;
                        } else if (this.productId == 4 && alert.getSubtype() == 4) {
                            alert.dismiss(true);
                            break;
                        }
                    }
                }
            }
        } else if (this.productId == 5) {
            // Product 5 dismisses every pending alert of type 1, not just the first one.
            List<AlertItem> aList2 = AlertStore.getPending();
            if (aList2 != null) {
                for (int i2 = 0; i2 < aList2.size(); i2++) {
                    AlertItem alert2 = aList2.get(i2);
                    if (alert2.getType() == 1) {
                        alert2.dismiss(true);
                    }
                }
            }
        } else if (this.productId == 9) {
            // Product 9 adds one to the count of card 7, creating that card with count 1 when it
            // is not stored.
            PowerCard card = CardStore.get(7);
            if (card != null) {
                card.setCount(card.getCount() + 1);
                CardStore.save(card);
            } else {
                CardStore.save(new PowerCard(7, 1));
            }
        } else if (this.productId == 8) {
            // Product 8 resets the farm, refetches the market, and posts both the upgrade and the
            // reset events.
            CyteTecApplication.getSession().resetFarm();
            RestClient.getInstance().send(new GetMarketRequest());
            EventBus.getDefault().post(new FarmUpgradeEvent());
            EventBus.getDefault().post(new FarmResetEvent());
        } else if (this.productId == 11) {
            // Product 11 removes stored purchase 7; product 12 removes purchases 7 and 11.
            PurchaseStore.delete(7);
        } else if (this.productId == 12) {
            PurchaseStore.delete(7);
            PurchaseStore.delete(11);
        } else if (this.productId == 14) {
            // Product 14 turns on auto trade only when a farm is loaded, but posts the lock event
            // even when farm is null.
            FarmState farmState = CyteTecApplication.getSession().farm;
            if (farmState != null) {
                farmState.setAutoTrade(true);
            }
            EventBus.getDefault().post(new FarmLockedEvent());
        }
        // These two events are posted for every product id, including ids that have no branch
        // above.
        EventBus.getDefault().post(new ShopPurchasedEvent());
        EventBus.getDefault().post(new BalanceChangedEvent());
    }
}
