/*
 * Handles the server's answer to an Amazon purchase validation: it reads the credits granted and,
 * if any, stores the new egg balance split into its spendable part and the minimum. It then queues
 * reloads of purchases, cards and the store list, sets a pending-action flag if not already set,
 * and posts a farm update event.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.PendingAction;
import app.events.FarmUpdateEvent;
import okhttp3.Response;
import okhttp3.ResponseBody;
import de.greenrobot.event.EventBus;
import za.co.callevik.cytetec.CyteTecApplication;

public class AmazonPurchaseResponse extends ApiResponse
{
    private int credits;

    public AmazonPurchaseResponse(Response callback)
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
        ResponseBody response = this.response.body();

        try
        {
            JSONObject root = new JSONObject(response.string());
            body = root.toString(8);

            // getInt throws when credits is missing, which sends the whole reply to the catch and
            // skips the reloads and event below.
            credits = root.getInt("credits");
            if (credits > 0)
            {
                int balance = root.getInt("balance");
                int minimum = root.getInt("balance_min");

                // Given balance 150 and balance_min 50, saveEggs receives 100 and 50.
                CyteTecApplication.getSession().farm.saveEggs(balance - minimum, minimum);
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

            EventBus.getDefault().post(new FarmUpdateEvent());
        }
        catch (Exception e)
        {
            Log.e(ApiResponse.TAG, "Error in the Amazon Purchase response: [status=" + this.response.code() + "]");
            invalid = true;
        }
    }
}
