/*
 * Posts a chat message to the room whose id is in the path, with optional text, media url and
 * message type in the JSON body. Room-specific server refusals map to localized messages, and a
 * successful post raises the room's stored popularity from 0 to 1.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.farm.model.Room;
import app.cytetec.StringUtils;
import app.realm.migrations.Database;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Class for managing a send chat message API request.
 *
 */
public class SendChatRoomMessageRequest extends ApiRequest
{
    private final long roomId;
    private final String message;
    private final String mediaUrl;
    private final int msgType;

    public SendChatRoomMessageRequest(String message, String mediaUrl, int msgType, long roomId)
    {
        super(RequestAction.SEND_CHAT_ROOM_MESSAGE, HttpMethod.POST, "/chat/" + roomId, true, true);
        this.roomId = roomId;
        this.message = message;
        this.mediaUrl = mediaUrl;
        this.msgType = msgType;
    }

    @Override
    public String getErrorMessage(int status)
    {
        // Each listed status maps to its own string resource; any other status uses the base class
        // message.
        if (status == 413)
            return CyteTecApplication.getAppContext().getString(R.string.kicked_chat);
        else if (status == 430)
            return CyteTecApplication.getAppContext().getString(R.string.user_blocked_chat);
        else if (status == 431)
            return CyteTecApplication.getAppContext().getString(R.string.permission_denied);
        else if (status == 412)
            return CyteTecApplication.getAppContext().getString(R.string.only_market_influencers);
        else if (status == 414)
            return CyteTecApplication.getAppContext().getString(R.string.post_clone_min_level);
        else if (status == 422)
            return CyteTecApplication.getAppContext().getString(R.string.post_read_only_room);
        else if (status == 416)
            return CyteTecApplication.getAppContext().getString(R.string.no_active_owner);
        else if (status == 410)
            return CyteTecApplication.getAppContext().getString(R.string.function_prohibited);
        
        return super.getErrorMessage(status);
    }

    @Override
    public void prepareBody()
    {
        try
        {
            JSONObject root = new JSONObject();
            // context is always sent as 0; the other keys are added only when they carry
            // something.
            root.put("context", 0);

            // Blank text or media url is omitted rather than sent empty, so a media-only message
            // has no message key; a zero type is likewise left out.
            if (!StringUtils.isBlank(message))
                root.put("message", message);
            if (!StringUtils.isBlank(mediaUrl))
                root.put("media", mediaUrl);
            if (msgType != 0)
                root.put("msgtype", msgType);

            body = root.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
        }
        catch (Exception e)
        {
            CrashReporter.recordNonFatal("SendChatRoomMessageRequest", "message=" + message);
            Log.e(TAG, "Error in setting body of Send Chat Room Message Request");
        }
    }

    @Override
    public void onSuccess()
    {
        super.onSuccess();

        Room room = Database.ChatRoomStore.get(roomId);
        // Only a stored room with popularity 0 is changed; a missing room or one with any other
        // popularity is left alone, so repeated sends write at most once.
        if (room != null && room.getPopularity() == 0)
        {
            room.setPopularity(1);
            Database.ChatRoomStore.save(room);
        }
    }
}
