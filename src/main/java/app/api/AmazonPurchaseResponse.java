package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.PendingAction;
import events.FarmUpdateEvent;
import http.ApiCallback;
import http.HttpResponse;
import va.c_2;
import za.co.callevik.cytetec.CyteTecApplication;

public class AmazonPurchaseResponse extends ApiResponse
{
    private int credits;

    public AmazonPurchaseResponse(ApiCallback callback)
    {
        super(RequestAction.AMAZON_PURCHASE, callback);
    }

    public int getCredits()
    {
        return credits;
    }

    @Override
    public void process()
    {
        HttpResponse response = callback.getResponse();

        try
        {
            JSONObject root = new JSONObject(response.getBody());
            body = root.toString(8);

            // credits is required even when it is zero. The reloads and the pending flag below run
            // whatever its value.
            credits = root.getInt("credits");
            if (credits > 0)
            {
                int balance = root.getInt("balance");
                int minimum = root.getInt("balance_min");

                // Eggs are saved as the amount above the minimum plus the minimum. For example,
                // balance 120 with minimum 20 saves 100 and 20.
                CyteTecApplication.getSession().farmState.saveEggs(balance - minimum, minimum);
            }

            // Reload the user's purchases.
            RestClient.getInstance().send(new GetPurchasesRequest());

            // Reload profile cards.
            RestClient.getInstance().send(new GetCardsRequest());

            // Reload store list
            RestClient.getInstance().send(new GetStoreRequest());

            // Add the pending flag if it isn't set yet.
            if (!PendingAction.hasFlags(16L))
                PendingAction.addFlags(16L);

            c_2.d().n(new FarmUpdateEvent());
        }
        catch (Exception e)
        {
            Log.e(ApiResponse.TAG, "Error in the Amazon Purchase response: [status=" + callback.getStatus() + "]");
            invalid = true;
        }
    }
}
