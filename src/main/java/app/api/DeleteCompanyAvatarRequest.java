/*
 * Removes the company picture with a DELETE to /company/picture and no body. After the inherited
 * success handling it blanks the session's logo URL, posts a CompanyChangedEvent, and posts a
 * sticky confirmation toast.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import app.events.CompanyChangedEvent;
import events.ToastEvent;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class DeleteCompanyAvatarRequest extends ApiRequest {

    public DeleteCompanyAvatarRequest() {

        super(RequestAction.DELETE_COMPANY_AVATAR, HttpMethod.DELETE, "/company/picture", false, true);
    }

    @Override
    public void prepareBody() {}

    @Override
    public void onSuccess() {

        super.onSuccess();

        // clear the icon url in the session
        CyteTecApplication.getSession().company.setLogoUrl("");

        // notify the app that the company has changed.
        EventBus.getDefault().post(new CompanyChangedEvent());

        // confirm to the user.
        String msg = CyteTecApplication.getAppContext().getString(R.string.company_avatar_successfully_deleted);
        // Sticky, so a subscriber that registers after this call still receives the toast.
        EventBus.getDefault().postSticky(new ToastEvent(msg, 1));
    }
}
