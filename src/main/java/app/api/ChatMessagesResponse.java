/*
 * Turns a JSON array of chat messages into stored messages, alerts and events, then acknowledges
 * them. Each message not already in Database.ChatStore is saved and registered, and it triggers a
 * ChatsChangedEvent plus a sound or a system notification. Which alert fires depends on the sender
 * and on whether the chat list is resumed. After the loop, the highest message id is saved in
 * AppPrefs, a ChatsClearedEvent is posted, and a DeleteChatMessagesRequest is sent with that id.
 */
package app.api;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import sound.SoundAlerts;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.TimedTask;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import events.ChatsChangedEvent;
import events.ChatsClearedEvent;
import events.MessageSentEvent;
import okhttp3.Response;
import okhttp3.ResponseBody;
import de.greenrobot.event.EventBus;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.push.NotificationFactory;
import za.co.callevik.cytetec.ui.ChatActivity;
import za.co.callevik.cytetec.ui.ChatsListActivity;

public class ChatMessagesResponse extends ApiResponse {
    @Override
    public void process() {
        ResponseBody resp = response.body();
        try {
            String jsonString = resp.string();
            // An empty body returns here with invalid still false, and nothing is stored, posted
            // or sent.
            if (jsonString.isEmpty()) {
                return;
            }

            int currentUserId = ChatActivity.getCurrentUserId();

            JSONArray messagesArray = new JSONArray(jsonString);
            body = messagesArray.toString(8);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CyteTecApplication.getAppContext());
            // This preference defaults to true when it was never set. It gates only sounds and
            // notifications, not saving or events.
            boolean notificationsEnabled = preferences.getBoolean("notification_pref_new_message", true);
            // Keeps the largest id seen, not the last one: ids 5, 9, 7 leave 9.
            long lastMessageId = 0;

            for (int i = 0; i < messagesArray.length(); i++) {
                JSONObject messageObj = messagesArray.getJSONObject(i);

                long messageId = messageObj.getLong("messageid");
                if (messageId > lastMessageId)
                    lastMessageId = messageId;

                String userName = messageObj.getString("sender");
                String avatar = messageObj.isNull("picture") ? "" : messageObj.getString("picture");
                int badge = messageObj.isNull("badge") ? 0 : messageObj.getInt("badge");
                int type = messageObj.isNull("msgtype") ? 0 : messageObj.getInt("msgtype");

                TimedTask message = new TimedTask(messageId, messageObj.getInt("senderid"), type, messageObj.getString("message"),
                        messageObj.getLong("timestamp"), 3, false);

                // Messages already in the store are skipped entirely, so a repeated fetch neither
                // duplicates rows nor replays alerts.
                if (Database.ChatStore.getMessage(messageId) == null) {
                    Database.ChatStore.saveMessage(message);

                    // When the sender matches ChatActivity's current user id, a sticky
                    // MessageSentEvent is posted so a later subscriber still receives it. The
                    // message is registered with false rather than true.
                    if (currentUserId == message.getUserId()) {
                        EventBus.getDefault().postSticky(new MessageSentEvent(message.getUserId()));

                        message.register(userName, avatar, badge, false);

                        EventBus.getDefault().post(new ChatsChangedEvent());

                        if (notificationsEnabled)
                            SoundAlerts.playNotification(CyteTecApplication.getAppContext(), R.raw.chat_alert);

                    } else {
                        message.register(userName, avatar, badge, true);
                        EventBus.getDefault().post(new ChatsChangedEvent());
                        // For other senders, a sound plays only while the chat list is resumed;
                        // otherwise a system notification shows the sender's name and the text.
                        if (ChatsListActivity.isListResumed()) {
                            if (notificationsEnabled)
                                SoundAlerts.playNotification(CyteTecApplication.getAppContext(), R.raw.chat_alert);
                        } else {
                            if (notificationsEnabled) {
                                NotificationFactory.showNotification(CyteTecApplication.getAppContext(), userName, message.getText(), 0, 0, 0);
                            }
                        }
                    }
                }
            }

            // An empty array skips this block. If parsing fails mid-loop, the messages saved so
            // far stay stored, but no id is saved and no delete request is sent.
            if (messagesArray.length() > 0) {
                AppPrefs.LastMessageId.setLastMessageId(CyteTecApplication.getAppContext(), lastMessageId);
                EventBus.getDefault().post(new ChatsClearedEvent());

                RestClient.getInstance().send(new DeleteChatMessagesRequest(lastMessageId));
            }

        } catch (Exception e) {
            Log.e(TAG, "Error in the Get Chat messages response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public ChatMessagesResponse(Response callback) {
        super(RequestAction.GET_CHAT_MESSAGES, callback);
    }
}
