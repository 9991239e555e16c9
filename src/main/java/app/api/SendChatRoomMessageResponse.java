package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

/**
 * Class for processing API response for user sending a chat message.
 *
 */
public class SendChatRoomMessageResponse extends ApiResponse
{
    public SendChatRoomMessageResponse(Response callback)
    {
        super(RequestAction.SEND_CHAT_ROOM_MESSAGE, callback);
    }

    /**
     * The send returns nothing to parse. The room update happens in the request's onSuccess.
     */
    @Override
    public void process()
    {
    }
}
