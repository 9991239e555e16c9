/*
 * Reads the new company id from the creation reply, stores it in app preferences and then requests
 * the full company data.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.AppPrefs;

public class CompanyCreateResponse extends ApiResponse {

    private int companyId;

    @Override
    public void process() {
        ResponseBody response = this.response.body();
        try {
            String result = response.string();

            JSONObject resultObj = new JSONObject(result);
            this.body = resultObj.toString(8);
            // A missing "company" key throws; the error is logged without the exception and the
            // response is marked invalid.
            companyId = resultObj.getInt("company");
        } catch (Exception e) {
            Log.e(TAG, "Error in the CompanyCreateResponse: [status=" + this.response.code() + "]");
            invalid = true;
        }

        // The id is stored in preferences before the company fetch is sent.
        AppPrefs.CompanyId.setCompanyId(null, companyId);

        RestClient.getInstance().send(new GetCompanyRequest());
    }

    public CompanyCreateResponse(Response callback) {
        super(RequestAction.COMPANY_CREATE, callback);
    }
}
