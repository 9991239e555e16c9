/*
 * Sends the given JPEG bytes as a PUT to the company picture endpoint and maps a 410 status to a
 * prohibited-function message. On success it posts a sticky toast event confirming the update.
 */
package app.api;

import android.util.Log;
import android.widget.Toast;

import app.analytics.CrashReporter;
import de.greenrobot.event.EventBus;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import events.ToastEvent;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Request to update the company avatar
 */
public class UpdateCompanyAvatarRequest extends ApiRequest {

	private byte[] avatarImage;
	
	public UpdateCompanyAvatarRequest(byte[] avatarImage) {
		super(RequestAction.UPDATE_COMPANY_AVATAR, HttpMethod.PUT, "/company/picture", true, true);
		
		this.avatarImage = avatarImage;
	}
	
	@Override
	public void prepareBody() {

		try {
			// The body string is a fixed label rather than the image bytes, which go only into the
			// request body.
			body = "Avatar Image";
			requestBody = RequestBody.create(MEDIA_TYPE_JPEG, avatarImage);
		} catch (Exception e) {
			CrashReporter.recordException(e);
			Log.e(TAG,"Error in setting body of Update Company Avatar request");
		}
	}
	
	@Override
	public String getErrorMessage(int code) {

		if (code == 410) {
			return 	CyteTecApplication.getAppContext().getString(R.string.function_prohibited);
		}
		
		return super.getErrorMessage(code);
	}

	@Override
	public void onSuccess() {
		super.onSuccess();

		// Sticky posting keeps the toast event for subscribers that register after it is sent.
		EventBus.getDefault().postSticky(new ToastEvent(CyteTecApplication.getAppContext().getString(R.string.company_avatar_successfully_updated), 
				Toast.LENGTH_LONG));
	}
}
