/*
 * Builds the JSON body sent to validate an Amazon store purchase, carrying the user id, the
 * receipt and, when a stored price exists for the sku, a formatted price string. It also maps a
 * few billing-specific HTTP statuses to localized messages and can turn its fields into a
 * PurchaseInfo for the billing layer.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.farm.model.ProductPrice;
import app.realm.migrations.Database;
import billing.PurchaseInfo;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Class for managing an Amazon purchase validate request
 *
 */
public class AmazonPurchaseRequest extends ApiRequest
{
    protected AmazonPurchaseRequest()
    {
        super(null, null, null, false, false);
    }

    private String userId;
    private String productId;
    private String receipt;
    private String sku;

    @Override
    public String getErrorMessage(int status)
    {
        Context context = CyteTecApplication.getAppContext();

        // Statuses 406, 409 and 522 get billing-specific strings; every other status falls back to
        // the base class message.
        if (status == 406)
            return context.getString(R.string.billing_invalid_purchase_token);
        else if (status == 409)
            return context.getString(R.string.billing_already_completed);
        else if (status == 522)
            return context.getString(R.string.billing_purchase_error);

        return super.getErrorMessage(status);
    }

    @Override
    public void prepareBody()
    {
        try
        {
            JSONObject root = new JSONObject();
            root.put("userid", userId);
            root.put("receipt", receipt);

            ProductPrice price = Database.StorePriceStore.getByProductId(sku);
            if (price != null)
            {
                // Micros are millionths of the currency unit, so 1990000 micros with code USD
                // becomes "1.99 USD"; Locale.US keeps the decimal separator a period whatever the
                // device locale.
                String priceStr = String.format(Locale.US, "%.2f %s", price.getMicros() / 1e6, price.getCurrencyCode());
                root.put("price", priceStr);
            }

            body = root.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
        }
        catch (Exception e)
        {
            CrashReporter.recordException(e);
            Log.e(TAG, "Error in setting body of AmazonPurchaseRequest");
        }
    }

    public PurchaseInfo createPurchaseInfo()
    {
        PurchaseInfo purchase = new PurchaseInfo(productId);
        // The receipt doubles as the order id and the user id as the payload of the returned
        // PurchaseInfo.
        purchase.orderId = receipt;
        purchase.payload = userId;

        return purchase;
    }
}
