package za.co.callevik.cytetec.company;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.push.NotificationFactory;

public class CompanyNotificationTest extends CompanyTestBase {

    /** Job 34 from a vote notification's yes button: the receiver casts the vote. */
    @Test
    public void voteFromNotification() throws Exception {
        JSONObject member = foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        call(AppPrefs.AccessToken.getAccessToken(context), "POST", "/company/action/" + member.getInt("userid"), "{\"action\":5}");
        int voteId = server.world().companyOf(me).getJSONArray("votes").getJSONObject(0).getInt("voteid");
        Intent yes = new Intent("vote_yes").putExtra("EXTRA_SUB_TYPE", 2).putExtra("EXTRA_REF_ID", voteId);
        new NotificationFactory.Receiver().onReceive(context, yes);
        waitUntil("the yes vote is counted",
                () -> server.world().companyOf(me).optJSONArray("votes").optJSONObject(0).optInt("yes") == 1);
    }

    /** Job 39 by a notification reply: the text typed into the reply field reaches the boardroom. */
    @Test
    public void boardroomReplyFromNotification() throws Exception {
        JSONObject member = foundCompanyWithMember();
        Intent reply = new Intent();
        Bundle results = new Bundle();
        results.putCharSequence("key_text_reply", "On my way");
        RemoteInput.addResultsToIntent(new RemoteInput[] {new RemoteInput.Builder("key_text_reply").build()}, reply, results);
        new NotificationFactory.DirectReplyReceiver().onReceive(context, reply);
        JSONArray[] chat = new JSONArray[1];
        waitUntil("the reply reaches the boardroom", () -> {
            try {
                chat[0] = new JSONArray(call(member.getString("token"), "GET", "/company/chat?messageid=0&count=50", null));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return chat[0].length() == 1;
        });
        assertEquals("On my way", chat[0].getJSONObject(0).getString("message"));
        assertEquals(AppPrefs.UserId.getUserId(context), chat[0].getJSONObject(0).getInt("senderid"));
    }
}
