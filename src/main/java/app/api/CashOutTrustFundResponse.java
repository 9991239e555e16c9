/*
 * Parses the cash-out reply and credits the returned cash to the session farm. It subtracts the
 * same amount from the current user's contribution in the session company, if one is loaded. It
 * then posts balance and company change events and refreshes both the company and the farm from
 * the server. Any parse or update error is logged and marks the response invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.events.BalanceChangedEvent;
import app.events.CompanyChangedEvent;
import app.farm.model.Company;
import app.farm.model.Member;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.CyteTecApplication;

/*
    This class handles the trust fund cash out request from the server
    and caters for the exchange of company coins for real cash.
 */
public class CashOutTrustFundResponse extends ApiResponse {

    private int cash;

    public CashOutTrustFundResponse(Response callback) {

        super(RequestAction.CASH_OUT_TRUST_FUND, callback);
    }

    @Override
    public void process() {

        ResponseBody r = response.body();

        try {

            String bodyText = r.string();
            JSONObject o = new JSONObject(bodyText);
            body = o.toString(8);
            // A missing cash field yields 0, so the farm cash and the contribution keep their
            // values.
            cash = o.optInt("cash", 0);
            CyteTecApplication.getSession().farm.addCash(cash);
            de.greenrobot.event.EventBus.getDefault().post(new BalanceChangedEvent());

            Company c = CyteTecApplication.getSession().company;
            if (c != null) {

                int userId = AppPrefs.UserId.getUserId(null);
                Member me = c.findMemberById(userId);
                // The amount is negated, so cashing out 50 lowers this member's contribution by
                // 50; the member is looked up by the stored user id.
                me.addContribution(cash * -1);
            }

            de.greenrobot.event.EventBus.getDefault().post(new CompanyChangedEvent());

            RestClient.getInstance().send(new GetCompanyRequest());
            CyteTecApplication.getSession().requestFarm();

        } catch (Exception e) {

            Log.e(TAG, "Error in the Cashout trustfund response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public int getCash() {

        return cash;
    }

}
