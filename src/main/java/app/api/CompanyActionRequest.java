/*
 * Sends a numbered company action for one member as POST /company/action/ followed by that
 * member's user id, with only the action number in the JSON body. On success it updates the
 * session's company or refreshes data according to that number, and it maps several HTTP error
 * codes to user-facing strings before deferring to the base class. The member is read in the
 * constructor to build the path, so it must not be null.
 */
package app.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import de.greenrobot.event.EventBus;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.ToastEvent;
import app.farm.model.Company;
import app.farm.model.Member;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class CompanyActionRequest extends ApiRequest {
    private Member action;
    private int actionType;
    public CompanyActionRequest(Member action, int actionType) {
        super(RequestAction.COMPANY_ACTION, HttpMethod.POST, "/company/action/"+ action.getUserId(), true, true);
        this.action = action;
        this.actionType = actionType;
    }

    @Override
    public void onSuccess() {

        // The context is fetched on every success but used only for the toast text of types 5 and
        // 6.
        Context context = CyteTecApplication.getAppContext();
        //Handle responses
        if(actionType == 1){
            RestClient.getInstance().send(new GetCompanyRequest());
            Company company = CyteTecApplication.getSession().company;
            if(company != null) {
                company.addMember(action);
            }
        }
        else if(actionType == 3){
            CyteTecApplication.getSession().company.promoteMember(action.getUserId());
        }
        else if (actionType == 4) {
            CyteTecApplication.getSession().company.demoteMember(action.getUserId());
        }
        else if (actionType == 5) {
            RestClient.getInstance().send(new GetCompanyVotesRequest());
            EventBus.getDefault().post(new ToastEvent(context.getString(R.string.vote_create_success), Toast.LENGTH_LONG));
        }
        else if (actionType == 6) {
            RestClient.getInstance().send(new GetCompanyVotesRequest());
            EventBus.getDefault().post(new ToastEvent(context.getString(R.string.vote_create_success), Toast.LENGTH_LONG));
        }
        super.onSuccess();
    }

    @Override
    public String getErrorMessage(int errorCode) {
        Context context = CyteTecApplication.getAppContext();
        // Codes without a mapping here, such as 404, fall through to the base class message.
        if (errorCode == 406) {
            return context.getString(R.string.company_full_error);
        } else if (errorCode == 409) {
            return context.getString(R.string.vote_already_exist_error);
        } else if (errorCode == 414) {
            return context.getString(R.string.level_too_low_error);
        } else if (errorCode == 415) {
            return context.getString(R.string.too_many_directors);
        } else if (errorCode == 403) {
            return context.getString(R.string.permission_denied);
        }


        return super.getErrorMessage(errorCode);
    }

    @Override
    public void prepareBody() {
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("action", actionType);
            this.body = requestBody.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
        } catch (Exception ex) {
            CrashReporter.recordNonFatal("CompanyActionRequest", "action=" + actionType);
            Log.e(TAG, "Error in setting body of CompanyActionRequest");
        }
    }

}
