/*
 * Builds the POST request that reports a completed in-app purchase to the server, sending the
 * signed purchase data and signature as JSON, plus a formatted price when a stored product price
 * exists for the SKU. prepareBody fills both the text body and the OkHttp request body.
 * getErrorMessage maps three HTTP statuses to billing messages and leaves all others to the base
 * class.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.farm.model.ProductPrice;
import okhttp3.RequestBody;
import app.realm.migrations.Database;
import billing.PurchaseInfo;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class GooglePurchaseRequest extends ApiRequest {
    private PurchaseInfo purchase;

    public GooglePurchaseRequest(PurchaseInfo purchase) {
        super(RequestAction.GOOGLE_PURCHASE, HttpMethod.POST, "/callback/google_purchase", true, true);
        this.purchase = purchase;
    }

    @Override
    public String getErrorMessage(int status) {
        Context c = CyteTecApplication.getAppContext();
        if (status == 406) {
            return c.getString(R.string.billing_invalid_purchase_token);
        } else if (status == 409) {
            return c.getString(R.string.billing_already_completed);
        } else if (status == 522) {
            return c.getString(R.string.billing_purchase_error);
        } else {
            return super.getErrorMessage(status);
        }
    }

    @Override
    public void prepareBody() {
        try {
            JSONObject body = new JSONObject();
            body.put("purchase", purchase.signedData);
            body.put("signature", purchase.signature);

            ProductPrice productPrice = Database.StorePriceStore.getByProductId(purchase.sku);
            // The price is optional: without a stored entry for the SKU the body carries only
            // purchase and signature.
            if (productPrice != null) {
                // Store prices are kept in micro-units
                double price = (double)productPrice.getPriceMicros() / 1000000.0;
                // Locale.US keeps a period as the decimal separator; for example, 1990000 micros
                // with currency ZAR gives "1.99 ZAR".
                String priceString = String.format(Locale.US, "%.2f %s", price, productPrice.getCurrency());
                body.put("price", priceString);
            }
            // toString(8) pretty-prints with eight-space indentation, and the same text becomes
            // the request body.
            this.body = body.toString(8);

            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);
        } catch (Exception e) {
            CrashReporter.recordException(e);
            Log.e(TAG, "Error in setting body of GooglePurchaseRequest");
        }
    }

    public PurchaseInfo getPurchase() {
        return purchase;
    }
}
