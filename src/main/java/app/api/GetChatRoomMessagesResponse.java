/*
 * Parses a JSON array of chat messages into Match objects and records the highest and lowest
 * message ids seen, so callers can page to newer or older messages. Optional fields default to an
 * empty string, zero or null. A missing messageid, senderid, sender or timestamp throws, which is
 * logged and marks the whole response invalid. An empty body returns early and leaves the list and
 * the ids untouched.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.farm.model.Match;

/*
    This class handles the response from the server
    after a request to get the messages of a chat room.
 */
public class GetChatRoomMessagesResponse extends ApiResponse {

    /**
     * Both ids stay 0 when the array is empty. The message list stays null if the body was empty
     * or parsing failed before the list was created.
     */
    private long oldestMessageId;
    private long latestMessageId;

    private List<Match> messages;

    public GetChatRoomMessagesResponse(Response callback) {

        super(RequestAction.GET_CHAT_ROOM_MESSAGES, callback);
    }

    @Override
    public void process() {

        ResponseBody r = response.body();

        try {

            String bodyText = r.string();

            if (bodyText.isEmpty()) {
                return; // Nothing to process as there was no response
            }

            JSONArray a = new JSONArray(bodyText);
            body = a.toString(8);
            latestMessageId = 0;
            oldestMessageId = 0;
            messages = new ArrayList<>();

            String picture = "";
            int messageType = 0;
            int senderBadge = 0;

            for (int i=0; i<a.length(); i++) {

                JSONObject o = a.getJSONObject(i);

                long messageId = o.getLong("messageid");

                if (messageId > latestMessageId) {
                    latestMessageId = messageId;
                }

                // 0 marks that no id has been seen yet. For ids 105, 103 and 110, the oldest ends
                // at 103 and the latest at 110.
                if (oldestMessageId == 0) {
                    oldestMessageId = messageId;
                } else {

                    if (messageId < oldestMessageId) {
                        oldestMessageId = messageId;
                    }
                }

                // isNull is true for an absent key as well as a JSON null, so only a value that is
                // present but of the wrong type throws here.
                picture = (o.isNull("picture")) ? "" : o.getString("picture");
                messageType = (o.isNull("msgtype")) ? 0 : o.getInt("msgtype");
                senderBadge = (o.isNull("badge")) ? 0 : o.getInt("badge");

                Match m = new Match(messageId,
                        o.getInt("senderid"),
                        o.getString("sender"),
                        picture,
                        o.optString("message", null),
                        o.optString("media", null),
                        messageType,
                        o.optInt("flags", 0),
                        o.getLong("timestamp"),
                        senderBadge
                );

                // Each vote count defaults to 0 and is attached after construction, since the
                // Match constructor takes no vote counts.
                int votesUp = (o.isNull("vote_up")) ? 0 : o.getInt("vote_up");
                int votesDown = (o.isNull("vote_down")) ? 0 : o.getInt("vote_down");

                m.setVotes(votesUp, votesDown);
                messages.add(m);
            }

        } catch (Exception e) {

            Log.e(TAG, "Error in the Get Chat Room Messages response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public long getOldestMessageId() {

        return oldestMessageId;
    }

    public long getLatestMessageId() {

        return latestMessageId;
    }

    public List<Match> getMessages() {

        return messages;
    }
}
