/*
 * Posts a sticker, with an optional message, to a user or a company as a JSON body built in
 * prepareBody. Server codes for blocking and for too few eggs map to their own messages, and other
 * codes fall back to the parent.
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

public class SendStickerRequest extends ApiRequest {

    /**
     * A userId or companyId of 0 or less is left out of the body, so either target can be omitted.
     */
    private int userId, sticker, companyId;
    private String message;
    private boolean anonymous;

    public SendStickerRequest(int userId, int sticker, String message, boolean anonymous, int companyId) {

        super(RequestAction.SEND_STICKER, HttpMethod.POST, "/stickers", true, true);

        this.userId = userId;
        this.sticker = sticker;
        this.message = message;
        this.anonymous = anonymous;
        this.companyId = companyId;
    }

    @Override
    public String getErrorMessage(int resultCode) {
        if (resultCode == 403) {
            // blocked
            return CyteTecApplication.getAppContext().getString(R.string.user_been_blocked);
        } else if (resultCode == 430) {
            // player blocked you
            return CyteTecApplication.getAppContext().getString(R.string.player_blocked_mails);
        } else if (resultCode == 431) {
            // you have blocked the player
            return CyteTecApplication.getAppContext().getString(R.string.user_blocked_mail);
        } else if (resultCode == 424) {
            // insufficient eggs
            return CyteTecApplication.getAppContext().getString(R.string.insufficient_eggs);
        }

        return super.getErrorMessage(resultCode);
    }

    @Override
    public void prepareBody() {
        try {
            JSONObject json = new JSONObject();

            if (userId > 0) {
                json.put("user", userId);
            }

            if (companyId > 0) {
                json.put("company", companyId);
            }

            // For example, user 42, no company, sticker 3, an empty message and not anonymous give
            // the keys user 42, sticker 3 and anonymous false.
            json.put("sticker", sticker);

            // An empty message omits the key; a null message throws here, and the catch below then
            // leaves the body unset.
            if (!message.isEmpty()) {
                json.put("message", message);
            }

            json.put("anonymous", anonymous);

            // The indented JSON text is kept in body and also sent as the request payload with the
            // JSON media type.
            this.body = json.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);

        } catch (Exception ex) {
            // On failure requestBody stays unset, and the report carries only the user and the
            // sticker.
            CrashReporter.recordNonFatal("SendStickerRequest", "userId=" + userId + ", sticker=" + sticker);
            Log.e(TAG, "Error in setting body of SendStickerRequest request");
        }
    }
}
