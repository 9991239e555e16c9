/*
 * Uploads a new room picture as raw JPEG bytes in a PUT to /chatroom/{roomId}/picture. Status 410
 * gives the function-prohibited text, and success posts a sticky toast. Writing the new picture
 * into the stored room is left to UpdateRoomAvatarResponse, which reads it from the reply.
 */
package app.chat;

import android.util.Log;
import android.widget.Toast;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

import app.analytics.CrashReporter;
import okhttp3.RequestBody;
import events.ToastEvent;
import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class UpdateRoomAvatarRequest extends ApiRequest {

    private long roomId;
    private byte[] avatarImage;

    public UpdateRoomAvatarRequest(long roomId, byte[] avatarImage) {
        super(
                RequestAction.UPDATE_ROOM_AVATAR,
                HttpMethod.PUT,
                "/chatroom/" + roomId + "/picture",
                true,
                true
        );

        this.avatarImage = avatarImage;
        this.roomId = roomId;
    }

    @Override
    public void prepareBody() {

        try {

            // body holds a fixed label instead of the image, while requestBody carries the bytes.
            // A failure is reported with its exception and logged.
            this.body = "Avatar Image";
            this.requestBody = RequestBody.create(ApiRequest.MEDIA_TYPE_JPEG, avatarImage);
        }
        catch (Exception e) {

            CrashReporter.recordException(e);
            Log.e(TAG, "Error in setting body of UpdateRoomAvatarRequest");
        }
    }

    @Override
    public String getErrorMessage(int httpStatusCode) {

        if (httpStatusCode == 410) {

            return CyteTecApplication.getAppContext().getString(R.string.function_prohibited);
        }

        return super.getErrorMessage(httpStatusCode);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        EventBus.getDefault().postSticky(new ToastEvent(CyteTecApplication.getAppContext().getString(R.string.room_avatar_successfully_updated), Toast.LENGTH_LONG));
    }

    public long getRoomId() {
        return roomId;
    }
}
