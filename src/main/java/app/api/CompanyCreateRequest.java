/*
 * Sends a POST that creates a company under a chosen name and handles the result. Only the name
 * goes in the JSON body. The egg cost stays on the client and is deducted from the local farm on
 * success. Both failure and success re-request the farm, and failure also re-fetches the company.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.ConfigValue;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * CompanyCreateRequest is a request to create a new company
 */
public class CompanyCreateRequest extends ApiRequest {

    private String companyName;
    /**
     * Deducted locally in onSuccess and never sent to the server.
     */
    private int    eggCost;

    /**
     * Init a CompanyCreateRequest
     *
     * @param name the name of the new company
     * @param eggCost the cost of the company
     */
    public CompanyCreateRequest(String name, int eggCost) {
        super(RequestAction.COMPANY_CREATE, HttpMethod.POST, "/company", true, true);

        this.companyName = name;
        this.eggCost = eggCost;
    }

    @Override
    public String getErrorMessage(int httpStatus) {
        // Maps 403, 409, 414 and 424 to specific texts. For 414 the level placeholder is filled
        // from the "create_cpy_level" config value, so a value of 10 puts 10 into the level text.
        if (httpStatus == 403)
            return CyteTecApplication.getAppContext().getString(R.string.already_in_company);
        else if (httpStatus == 409)
            return CyteTecApplication.getAppContext().getString(R.string.company_name_already_used);
        else if (httpStatus == 414)
            return String.format(CyteTecApplication.getAppContext().getString(R.string.level_company_error), ConfigValue.getConfigValue("create_cpy_level"));
        else if (httpStatus == 424)
            return CyteTecApplication.getAppContext().getString(R.string.insufficient_eggs);
        else
            return super.getErrorMessage(httpStatus);
    }

    @Override
    public void onFailed(int status) {
        // Here the base handling runs first, then the refreshes.
        super.onFailed(status);

        CyteTecApplication.getSession().requestFarm();
        RestClient.getInstance().send(new GetCompanyRequest());
    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        // A cost of 0 or less skips the deduction; the farm is re-requested either way.
        if (eggCost > 0)
            CyteTecApplication.getSession().farm.spendCurrency(eggCost, false);
        CyteTecApplication.getSession().requestFarm();
    }

    @Override
    public void prepareBody() {
        try {
            JSONObject request = new JSONObject();
            request.put("name", this.companyName);

            // The printed JSON is kept in body and also becomes the request body with the JSON
            // media type.
            this.body = request.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);
        } catch (Exception e) {
            // The non-fatal report carries the company name, and requestBody is not set on this
            // path.
            CrashReporter.recordNonFatal("CompanyCreateRequest", "name=" + companyName);
            Log.e(TAG, "Error in setting body of CompanyCreateRequest");
        }
    }
}
