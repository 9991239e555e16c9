package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.http.ApiCallback;
import app.http.HttpResponse;
import app.realm.migrations.AppPrefs;

public class CompanyCreateResponse extends ApiResponse {

    private int companyId;

    @Override
    public void process() {
        HttpResponse response = this.response.getHttpResponse();
        try {
            String result = response.getBody();

            JSONObject resultObj = new JSONObject(result);
            this.body = resultObj.toString(8);
            companyId = resultObj.getInt("company");
        } catch (Exception e) {
            // Execution continues after a failure: companyId keeps its default 0, that value is
            // stored, and the company is still reloaded.
            Log.e(TAG, "Error in the CompanyCreateResponse: [status=" + this.response.getStatus() + "]");
            invalid = true;
        }

        AppPrefs.CompanyId.setCompanyId(null, companyId);

        RestClient.getInstance().send(new GetCompanyRequest());
    }

    public CompanyCreateResponse(ApiCallback callback) {
        super(RequestAction.COMPANY_CREATE, callback);
    }
}
