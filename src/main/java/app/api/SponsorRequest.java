/*
 * Sends a POST that sponsors another player by id, with the amount in a JSON body. A 424 reply
 * maps to the not-enough-credits text. Success deducts the amount from the local farm, re-requests
 * the farm and saves the session before the base success handling runs. Failure only re-requests
 * the farm.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * SponsorRequest is a request made to purchase sponsorship for another user
 */
public class SponsorRequest extends ApiRequest {

    private int userId;
    private int amount;

    public SponsorRequest(int userId, int amount) {
        // The user id goes in the path, so user 17 gives "/sponsor/17", while the amount goes in
        // the body.
        super(RequestAction.SPONSOR_PLAYER, HttpMethod.POST, "/sponsor/" + userId, true, true);

        this.userId = userId;
        this.amount = amount;
    }

    @Override
    public String getErrorMessage(int status) {

        if (status == 424)
            return CyteTecApplication.getAppContext().getString(R.string.not_enough_credits);
        else
            return super.getErrorMessage(status);
    }

    @Override
    public void onFailed(int status) {
        CyteTecApplication.getSession().requestFarm();
        super.onFailed(status);
    }

    @Override
    public void onSuccess() {
        // The amount is deducted locally before the farm is re-requested and the session saved.
        CyteTecApplication.getSession().farm.spendCurrency(this.amount, true);
        CyteTecApplication.getSession().requestFarm();
        CyteTecApplication.getSession().save();
        super.onSuccess();
    }

    @Override
    public void prepareBody() {
        try {
            JSONObject request = new JSONObject();
            request.put("amount", amount);

            this.body = request.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);
        } catch (Exception e) {
            // The crash report carries the user id and amount; requestBody is not set on this
            // path.
            CrashReporter.recordNonFatal("SponsorRequest", "to userid=" + userId + " amount=" + amount);
            Log.e(TAG, "Error in setting body of SponsorRequest");
        }
    }
}
