package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.MainActivity;

public class ChatMediaTest extends SocialTestBase {

    private MainActivity main;
    private View room;

    /** The app's player, an influencer at level 3, in the Lobby with the other player's post, on the chat tab. */
    private void enterLobby() throws Exception {
        main = openMain();
        influence(true);
        addOtherPlayer();
        asOther("POST", "/chat/1", new JSONObject().put("message", "Welcome to the lobby").put("msgtype", 0));

        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3, false);
        waitForAnswers();
        android.widget.LinearLayout myRooms = main.findViewById(R.id.rooms_list);
        waitUntil("the Lobby is on the chat tab", () -> myRooms.getChildCount() == 1);
        tap(myRooms.getChildAt(0));
        room = main.findViewById(R.id.room_section);
        waitUntil("the room's messages are read", () -> texts(room).contains("Welcome to the lobby"));
    }

    /** The player is an influencer or not, at level 3, as the app's farm has read. */
    private void influence(boolean influencer) {
        int me = app.realm.migrations.AppPrefs.UserId.getUserId(context);
        server.world().setInfluence(me, influencer);
        server.world().setLevel(me, 3);
        app.dispatch.RestClient.getInstance().send(new app.api.GetFarmRequest());
        waitUntil("the farm is read", () -> CyteTecApplication.getSession().farm.isInfluencer() == influencer
                && CyteTecApplication.getSession().farm.getLevel() == 3);
    }

    /** Tap the Lobby's one message twice, then thumbs up. */
    private void voteUp() {
        View welcome = ((RecyclerView) room.findViewById(R.id.recycler_view)).getChildAt(0);
        tap(welcome);
        tap(welcome);
        tap(dialog(main, "RateChatMessageDialog").findViewById(R.id.vote_up));
    }

    /**
     * An influencer votes a message up, and the server counts it once: a second vote is refused as already rated.
     * Only influencers vote: once the player is none, a thumbs up is refused on the screen and never sent.
     */
    @Test
    public void voteOnAMessage() throws Exception {
        enterLobby();
        voteUp();
        waitUntil("the vote is taken: the sheet closes", () -> main.getSupportFragmentManager().findFragmentByTag("RateChatMessageDialog") == null);
        voteUp();
        waitUntil("the player is told", () -> texts(main).contains(main.getString(R.string.already_rated) + " [429]"));
        influence(false);
        voteUp();
        waitUntil("the refusal shows", () -> texts(main).contains(main.getString(R.string.only_influencer_can_vote)));
        waitForAnswers();
        assertEquals("the refused vote is never sent", 2, server.world().requests().stream().filter(r -> r.startsWith("POST /chat/1/")).count());
    }

    /** Post an image: the picker's answer (an image Uri) shows a preview; sending it posts the image, which the room shows. */
    @Test
    public void postAnImage() throws Exception {
        enterLobby();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));

        tap(room.findViewById(R.id.insert_image));
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        waitUntil("the preview shows", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.send_button));
        waitUntil("the image reaches the room", () -> server.world().roomMessages(1).length() == 2);
        // The stand-in keeps the picture and serves it at the message's media address; the room shows it.
        String media = server.world().roomMessages(1).getJSONObject(1).getString("media");
        assertTrue(media, media.startsWith("http") && media.contains("/pictures/chat/"));
        byte[] jpeg = server.world().uploaded(media.substring(media.indexOf("/pictures/")));
        Bitmap sent = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(sent.getWidth() <= 300 && sent.getWidth() >= 150);
        RecyclerView messages = room.findViewById(R.id.recycler_view);
        waitUntil("the posted picture shows in the room", () -> {
            for (int i = 0; i < messages.getChildCount(); i++) {
                android.widget.ImageView shown = messages.getChildAt(i).findViewById(R.id.message_item_media);
                if (shown.getVisibility() == View.VISIBLE && shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
                    int pixel = ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5);
                    if (android.graphics.Color.blue(pixel) > 0xb0 && android.graphics.Color.red(pixel) < 0x60) return true;   // the picture's blue
                }
            }
            return false;
        });
    }
}
