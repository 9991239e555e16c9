/*
 * Builds push payloads with a fixed sender, a type, a sub-type and a message, hands them to
 * deliverPush, and checks the result through Robolectric's notification manager shadow. Harvest
 * and game pushes are checked by notification id and text. Vote and boardroom pushes are checked
 * further: their action PendingIntents are sent, and the test looks for the matching POST in the
 * server's request log and at the notification's state. The company pushes first need a company,
 * created by joinCompany.
 */
package za.co.callevik.cytetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.api.CompanyCreateRequest;
import app.cytetec.CropPlot;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.SplashActivity;

/** Pushes arrive through the messaging service as the host delivers them and show notifications. */
public class PushTest extends AppTestBase {

    /** A harvest push shows the crop's notification; a push while logged out is dropped. */
    @Test
    public void harvestPushShowsNotification() throws Exception {
        register();
        // This push must show notification 4, whose title and text are formatted with the name
        // CropPlot gives for crop 3.
        push("4", "3", "");
        waitUntil("the harvest notification shows", () -> notifications().getNotification(4) != null);
        Notification n = notifications().getNotification(4);
        String crop = CropPlot.getCropName(context, 3);
        assertEquals(context.getString(R.string.notification_harvested_title, crop), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.notification_harvested_desc, crop), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ((NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).cancelAll();
        AppPrefs.resetPrefs(context, true);   // what a 401 does
        // After the prefs are reset, the same push must add no notification at all.
        push("4", "3", "");
        assertEquals(0, notifications().size());
    }

    /** Each game notification opens the game when tapped: the first tap does not use up the other's. */
    @Test
    public void everyGameNotificationOpensTheGame() throws Exception {
        register();
        push("3", "0", "");
        push("4", "3", "");
        waitUntil("both notifications show", () -> notifications().getNotification(3) != null && notifications().getNotification(4) != null);
        // Id 4 is tapped before id 3. Each tap is followed by idling, and must start
        // SplashActivity on its own.
        for (int id : new int[] {4, 3}) {
            notifications().getNotification(id).contentIntent.send();
            ShadowLooper.idleMainLooper();
            assertEquals(SplashActivity.class.getName(),
                    shadowOf((android.app.Application) context).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A company vote push has No/Yes buttons; Yes sends the vote (the stand-in has closed it: 404) and the notification goes. */
    @Test
    public void voteButtonSendsTheVote() throws Exception {
        register();
        // The vote push is only sent after a company has been created.
        joinCompany();
        push("40", "1", "77;XWX;Bob");
        waitUntil("the vote notification shows", () -> notifications().getNotification(5101) != null);
        Notification n = notifications().getNotification(5101);
        // The elect text is formatted with the name from the message. Action 0 must be No and
        // action 1 Yes.
        assertEquals(context.getString(R.string.vote_message_elect, "Bob"), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(context.getString(R.string.no), n.actions[0].title.toString());
        assertEquals(context.getString(R.string.yes), n.actions[1].title.toString());

        // Sending Yes posts the vote for id 77, taken from the message's first field. The
        // notification must be gone and the company fetched again.
        n.actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        waitUntil("the vote is sent and the notification cancelled", () -> notifications().getNotification(5101) == null
                && server.world().requests().contains("POST /company/vote/77/yes {}"));
        waitUntil("the company is fetched again", () -> server.world().requests().stream().anyMatch(r -> r.startsWith("GET /company")));
    }

    /** A boardroom push shows the message; the inline reply goes to the company chat and joins the conversation. */
    @Test
    public void boardroomReplyIsSent() throws Exception {
        register();
        joinCompany();
        // Whitespace runs in the message text, a newline among them, show as single spaces:
        // "Meeting   at\nnoon" becomes "Meeting at noon".
        push("41", "1002", "5;XWX;Bob;XWX;Meeting   at\nnoon;XWX; ;XWX;1");
        waitUntil("the boardroom notification shows", () -> notifications().getNotification(41) != null);
        assertEquals("Meeting at noon", lastMessage().getText().toString());
        assertEquals("Bob", lastMessage().getPerson().getName().toString());

        // The reply text is attached under the RemoteInput key "key_text_reply", as the input UI
        // would do. It is then sent with the action's PendingIntent.
        Notification.Action reply = notifications().getNotification(41).actions[0];
        Intent typed = new Intent();
        Bundle text = new Bundle();
        text.putCharSequence("key_text_reply", "On my way");
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
        reply.actionIntent.send(context, 0, typed);
        ShadowLooper.idleMainLooper();
        // The reply is appended as the newest message, with R.string.you as the sender, and also
        // posted to the company chat.
        waitUntil("the reply joins the conversation", () -> "On my way".contentEquals(lastMessage().getText()));
        assertEquals(context.getString(R.string.you), lastMessage().getPerson().getName().toString());
        assertTrue(server.world().requests().stream().anyMatch(r -> r.startsWith("POST /company/chat") && r.contains("On my way")));
    }

    private void joinCompany() {
        // Waiting on "POST /company " with the trailing space matches the create request only, not
        // the /company/... paths.
        RestClient.getInstance().send(new CompanyCreateRequest("Farmers United", 10));
        waitUntil("the company exists", () -> server.world().requests().stream().anyMatch(r -> r.startsWith("POST /company ")));
    }

    private void push(String type, String subType, String message) throws InterruptedException {
        Bundle data = new Bundle();
        data.putString("from", "gameserver");
        data.putString("Type", type);
        data.putString("SubType", subType);
        data.putString("Message", message);
        deliverPush(data);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE));
    }

    /**
     * Reads the MessagingStyle of notification 41; the last entry is the newest message. It throws
     * if the notification or its messages are missing.
     */
    private NotificationCompat.MessagingStyle.Message lastMessage() {
        NotificationCompat.MessagingStyle style = NotificationCompat.MessagingStyle
                .extractMessagingStyleFromNotification(notifications().getNotification(41));
        return style.getMessages().get(style.getMessages().size() - 1);
    }
}
