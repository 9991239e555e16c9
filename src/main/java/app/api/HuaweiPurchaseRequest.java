/*
 * Builds the JSON body that reports a purchase: the signed purchase data, its signature and, when
 * a stored price for the SKU exists, a formatted price string. Statuses 406, 409 and 522 map to
 * purchase-specific messages. The only constructor is protected and passes null action, method and
 * path to the base class. This class never assigns purchase itself.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.realm.migrations.Database;
import app.farm.model.ProductPrice;
import okhttp3.RequestBody;
import billing.PurchaseInfo;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class HuaweiPurchaseRequest extends ApiRequest {
    private PurchaseInfo purchase;

    @Override
    public String getErrorMessage(int status) {
        Context context = CyteTecApplication.getAppContext();
        if(status == 406) {
            return context.getString(R.string.billing_invalid_purchase_token);
        } else if(status == 409) {
            return context.getString(R.string.billing_already_completed);
        } else if(status == 522) {
            return context.getString(R.string.billing_purchase_error);
        }
        return super.getErrorMessage(status);
    }

    @Override
    public void prepareBody()
    {
        try
        {
            JSONObject data = new JSONObject();

            data.put("purchase", purchase.signedData);
            data.put("signature", purchase.signature);
            ProductPrice price = Database.StorePriceStore.getByProductId(purchase.sku);
            // Without a stored price for the SKU, the price key is left out of the body.
            if(price != null) {
                // The price is held in micros, so 4990000 becomes 4.99. Locale.US keeps a dot as
                // the decimal separator, giving e.g. "4.99 USD".
                double value = price.getPriceMicros() / 1000000d;
                data.put("price", String.format(Locale.US, "%.2f %s", value, price.getCurrencyCode()));
            }

            body = data.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
        }
        catch(Exception ex)
        {
            // On failure the exception is reported and requestBody is not assigned here.
            CrashReporter.recordException(ex);
            Log.e(TAG, "Error in setting body of HuaweiPurchaseRequest");
        }
    }

    protected HuaweiPurchaseRequest() {
        super(null, null, null, false, false);
    }

    public PurchaseInfo getPurchase() {
        return purchase;
    }
}
