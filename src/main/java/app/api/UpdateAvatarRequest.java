/*
 * Uploads a new avatar as raw JPEG bytes with PUT "/profile/picture" and posts a sticky success
 * toast when the server accepts it. Status 410 maps to a function-prohibited message; other codes
 * use the base text.
 */
package app.api;

import android.util.Log;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import events.ToastEvent;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class UpdateAvatarRequest extends ApiRequest {
    private byte[] picture;

    public UpdateAvatarRequest(byte[] picture) {
        super(RequestAction.UPDATE_AVATAR, HttpMethod.PUT, "/profile/picture", true, true);
        this.picture = picture;
    }

    @Override
    public void prepareBody() {
        try {
            // body holds only a fixed label; the image bytes are sent through requestBody.
            this.body = "Avatar Image";
            this.requestBody = RequestBody.create(MEDIA_TYPE_JPEG, this.picture);
        } catch (Exception ex) {
            // The whole exception is reported here, whereas the JSON requests report a context
            // string.
            CrashReporter.recordException(ex);
            Log.e(TAG, "Error in setting body of Update Avatar request");
        }
    }

    @Override
    public String getErrorMessage(int httpErrorCode) {
        if (httpErrorCode == 410) {
            return CyteTecApplication.getAppContext().getString(R.string.function_prohibited);
        }
        return super.getErrorMessage(httpErrorCode);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        EventBus.getDefault().postSticky(new ToastEvent(CyteTecApplication.getAppContext().getString(R.string.avatar_successfully_updated), 1));
    }
}
