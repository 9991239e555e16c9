/*
 * Drives the profile screen end to end with Robolectric and checks what reaches the test server's
 * request log (server.world().requests()). Each test registers a farmer and then opens Settings,
 * then Profile, through openProfile. openProfile first stores the profile from GET /profile,
 * because the rows show it. Row edits go through Rows.click and type. waitForPut then picks the
 * newest PUT /profile body once it carries the wanted field. The avatar test writes its own
 * picture with picture(), feeds it to the picker result, and judges the shown image by sampling
 * drawn pixels.
 */
package za.co.callevik.cytetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.AuthenticateUserRequest;
import app.api.GetConfigRequest;
import app.api.GetUserProfileRequest;
import app.farm.model.ConfigValue;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.AvatarActivity;
import za.co.callevik.cytetec.ui.ProfileActivity;
import za.co.callevik.cytetec.ui.SettingsActivity;

/** Edit the profile (real name, e-mail, player name) and the avatar. */
public class ProfileTest extends AppTestBase {

    /** The real name and the e-mail typed go to "realname" and "email" at the server, and show under their own rows. */
    @Test
    public void realNameAndEmailReachTheirFields() throws Exception {
        // openProfile needs a registered user id, because it waits for the name row to read
        // "Farmer" plus that id.
        register();
        PreferenceFragment fragment = openProfile();

        type(fragment, "profile_pref_realname", "Jane Doe");
        // If an earlier PUT /profile body lacks "realname", the wait simply goes on until a PUT
        // that has it arrives.
        JSONObject sent = waitForPut("realname");
        assertEquals("Jane Doe", sent.getString("realname"));
        // Opening the e-mail dialog and setting an address without '@' must leave OK disabled, so
        // nothing is sent for it.
        Rows.click(fragment, "profile_pref_email");   // not an e-mail address: OK stays off
        EditTextPreference email = (EditTextPreference) fragment.findPreference("profile_pref_email");
        email.getEditText().setText("jane at example");
        assertFalse(((AlertDialog) email.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // Dismissing the dialog and idling lets the close finish before type() taps the same row
        // again.
        email.getDialog().dismiss();
        ShadowLooper.idleMainLooper();
        type(fragment, "profile_pref_email", "jane@example.com");
        sent = waitForPut("email");
        assertEquals("jane@example.com", sent.getString("email"));
        // The e-mail PUT carries the whole profile: the real name sent before and the default
        // player name, e.g. user id 17 gives "Farmer17".
        assertEquals("Jane Doe", sent.getString("realname"));
        assertEquals("Farmer" + AppPrefs.UserId.getUserId(context), sent.getString("name"));

        // Summaries are updated asynchronously, so they are polled. String.valueOf turns a
        // not-yet-set summary into "null" instead of throwing.
        waitUntil("the rows show the new values",
                () -> "Jane Doe".equals(String.valueOf(fragment.findPreference("profile_pref_realname").getSummary()))
                        && "jane@example.com".equals(String.valueOf(fragment.findPreference("profile_pref_email").getSummary())));
        // Beyond the screen, the locally stored profile must hold both new values too.
        assertEquals("jane@example.com", Database.UserProfileStore.get().getEmail());
        assertEquals("Jane Doe", Database.UserProfileStore.get().getRealName());

        // The title is read after the click, so it checks the toggled state. The wait accepts any
        // PUT /profile that has "block_mail":true, whichever other fields it carries.
        Rows.click(fragment, "profile_pref_block_mail");   // the switch's title says what ticking it does
        assertEquals("Block mail", String.valueOf(fragment.findPreference("profile_pref_block_mail").getTitle()));
        waitUntil("mail is blocked", () -> server.world().requests().stream()
                .anyMatch(r -> r.startsWith("PUT /profile {") && r.contains("\"block_mail\":true")));
    }

    /** The name dialog: a name another farmer has is refused; a free one is sent (the first change costs nothing, the next its price). */
    @Test
    public void changeNameChecksTheNameFirst() throws Exception {
        // A first farmer is registered under another device id, so "Farmer"+otherId is a name
        // already taken. register() then replaces the stored user id, and the wait confirms it
        // changed.
        AppPrefs.Server.saveServer(context, SERVER_URL, 1, "Local");
        RestClient.getInstance().send(new AuthenticateUserRequest(1, "other-device"));
        waitUntil("another farmer is registered", () -> AppPrefs.UserId.getUserId(context) > 0);
        int otherId = AppPrefs.UserId.getUserId(context);
        register();
        waitUntil("this farmer is registered", () -> AppPrefs.UserId.getUserId(context) != otherId);
        PreferenceFragment fragment = openProfile();

        Rows.click(fragment, "profile_pref_name");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.name);
        // The check must accept a name containing '&', shown by the good marker becoming visible.
        name.setText("Tom & Jerry");   // the whole name is checked, '&' and all
        tap(dialog.findViewById(R.id.check));
        waitUntil("the name is accepted", () -> dialog.findViewById(R.id.good).getVisibility() == View.VISIBLE);
        name.setText("Farmer" + otherId);
        tap(dialog.findViewById(R.id.check));
        waitUntil("the name is refused", () -> dialog.findViewById(R.id.bad).getVisibility() == View.VISIBLE);
        // Refusal is proven both by the bad marker and by the taken-name message among the
        // dialog's texts.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(fragment.getString(R.string.profile_error_name_taken)));
        // Outer and inner spaces do not count towards length: this input is refused with the
        // short-name message.
        name.setText("  Ab    x  ");   // too short once trimmed
        tap(dialog.findViewById(R.id.check));
        waitUntil("the short name is refused", () -> dialog.findViewById(R.id.bad).getVisibility() == View.VISIBLE);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(fragment.getString(R.string.profile_error_name_short)));

        // The name is sent trimmed, with each run of inner spaces collapsed to one: "  Old
        // MacDonald " becomes "Old MacDonald", as the PUT and row below expect.
        name.setText("  Old   MacDonald ");
        tap(dialog.findViewById(R.id.check));
        waitUntil("the name is accepted", () -> dialog.findViewById(R.id.good).getVisibility() == View.VISIBLE);
        // On this first change the cost row stays GONE, so no price is shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.cost).getVisibility());
        // Idling first lets the layout settle, so the line count of the change button is measured
        // on the laid-out dialog.
        ShadowLooper.idleMainLooper();
        assertEquals("the dialog is wide enough for its button", 1, ((TextView) dialog.findViewById(R.id.button_change)).getLineCount());
        tap(dialog.findViewById(R.id.button_change));
        assertEquals("Old MacDonald", waitForPut("name").getString("name"));
        waitUntil("the row shows the new name",
                () -> "Old MacDonald".equals(String.valueOf(fragment.findPreference("profile_pref_name").getSummary())));

        // Before this request the price is not loaded. The wait needs both the price of 5 and the
        // egg total of 50 before the dialog is opened again.
        RestClient.getInstance().send(new GetConfigRequest());   // as the sync loads them
        waitUntil("the price and eggs are loaded", () -> ConfigValue.getConfigValue("change_name_credits") == 5
                && CyteTecApplication.getSession().farm.getTotalEggs(context) == 50);
        Rows.click(fragment, "profile_pref_name");
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.name)).setText("Young MacDonald");
        tap(second.findViewById(R.id.check));
        waitUntil("the name is accepted", () -> second.findViewById(R.id.good).getVisibility() == View.VISIBLE);
        // The second change shows the cost row, with the loaded price of 5 as its text.
        assertEquals(View.VISIBLE, second.findViewById(R.id.cost).getVisibility());
        assertEquals("5", ((TextView) second.findViewById(R.id.credits)).getText().toString());
        tap(second.findViewById(R.id.button_change));
        waitUntil("the row shows the new name",
                () -> "Young MacDonald".equals(String.valueOf(fragment.findPreference("profile_pref_name").getSummary())));
        // The charge shows on the server side: the player's farm credits reach 45.
        waitUntil("the change is paid", () -> server.world().player(AppPrefs.AccessToken.getAccessToken(context))
                .optJSONObject("farm").optInt("credits") == 45);
    }

    /** Avatar: pick a picture, crop it, upload it as JPEG, and the screen shows it; then delete it. */
    @Test
    public void avatarIsCroppedUploadedAndDeleted() throws Exception {
        register();
        PreferenceFragment fragment = openProfile();
        // The avatar row starts AvatarActivity with EXTRA_AVATAR_TYPE 1. Reading with default 0
        // makes a missing extra fail the assert. The activity is built by hand from the captured
        // intent, since Robolectric only records started activities.
        Rows.click(fragment, "profile_pref_avatar");
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(AvatarActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("EXTRA_AVATAR_TYPE", 0));
        AvatarActivity avatar = Robolectric.buildActivity(AvatarActivity.class, intent).setup().get();

        // The read permission is granted first. The edit item must then start a GET_CONTENT picker
        // limited to images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(avatar).clickMenuItem(R.id.action_edit);
        ShadowActivity.IntentForResult picker = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The result hands back a file URI to the JPEG from picture(). Idling lets the crop dialog
        // open.
        shadowOf(avatar).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        ShadowLooper.idleMainLooper();

        Dialog crop = ShadowDialog.getLatestDialog();
        // The picture is rotated before saving, which the round-picture check below relies on.
        tap(crop.findViewById(R.id.button_rotate));
        tap(crop.findViewById(R.id.button_save));
        // The stored URL is built from the server, the user id and "-1.jpg", e.g. id 17 gives
        // SERVER_URL + "/pictures/user/17-1.jpg".
        String url = SERVER_URL + "/pictures/user/" + AppPrefs.UserId.getUserId(context) + "-1.jpg";
        waitUntil("the new picture is stored", () -> url.equals(Database.UserProfileStore.get().getPicture()));
        // The picture PUT is recorded with an empty JSON body, matched as the exact string.
        assertTrue(server.world().requests().contains("PUT /profile/picture {}"));
        ImageView shown = avatar.findViewById(R.id.avatar);
        // Each poll advances the clock by one second for the cross-fade. It then renders the
        // drawable at 40x40 and samples a pixel near the left edge. That pixel must be the green
        // backdrop, rgb(40,160,60), which passes green>120, red<80 and blue<100.
        waitUntil("the uploaded picture shows", () -> {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);   // the cross-fade
            Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            shown.getDrawable().setBounds(0, 0, 40, 40);
            shown.getDrawable().draw(new Canvas(screen));
            int pixel = screen.getPixel(2, 20);
            return Color.green(pixel) > 120 && Color.red(pixel) < 80 && Color.blue(pixel) < 100;
        });
        // Red pixels (red>200) are counted along the middle row and middle column. The counts must
        // agree within across/20: e.g. across 100 allows down between 95 and 105, so a stretched
        // disc fails.
        int width = shown.getDrawable().getIntrinsicWidth();
        int height = shown.getDrawable().getIntrinsicHeight();
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        shown.getDrawable().setBounds(0, 0, width, height);
        shown.getDrawable().draw(new Canvas(screen));
        int across = 0;
        int down = 0;
        for (int x = 0; x < width; x++) across += Color.red(screen.getPixel(x, height / 2)) > 200 ? 1 : 0;
        for (int y = 0; y < height; y++) down += Color.red(screen.getPixel(width / 2, y)) > 200 ? 1 : 0;
        assertEquals("the round picture stays round", across, down, across / 20.0);

        shadowOf(avatar).clickMenuItem(R.id.action_delete);
        // Deleting needs the confirm dialog's OK. The stored picture then becomes the empty
        // string, and a DELETE with an empty body is logged.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        waitUntil("the picture is deleted", () -> "".equals(Database.UserProfileStore.get().getPicture()));
        assertTrue(server.world().requests().contains("DELETE /profile/picture {}"));

        // With no picture left, delete leads the screen to show the no_picture_set text.
        shadowOf(avatar).clickMenuItem(R.id.action_delete);
        ShadowLooper.idleMainLooper();
        assertTrue(texts(avatar).contains(avatar.getString(R.string.no_picture_set)));
    }

    /** Settings -> Profile, with the profile the sync stored (step GET /profile); waits until it is shown. */
    private PreferenceFragment openProfile() {
        // The profile is fetched and stored first, because the profile screen shows what is
        // stored. Without this the name row would not reach the expected summary.
        RestClient.getInstance().send(new GetUserProfileRequest());
        waitUntil("the sync stored the profile", () -> Database.UserProfileStore.get() != null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.findViewById(R.id.settings_profile));
        // The tap only records the intent to start ProfileActivity, so the activity is built from
        // it by hand.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The settings fragment is the one placed in android.R.id.content.
        PreferenceFragment fragment = (PreferenceFragment) profile.getFragmentManager().findFragmentById(android.R.id.content);
        String name = "Farmer" + AppPrefs.UserId.getUserId(context);
        // The wait ends once the name row shows the default "Farmer"+id, so the rows are filled
        // before the caller edits them.
        waitUntil("the profile is shown", () -> name.equals(String.valueOf(fragment.findPreference("profile_pref_name").getSummary())));
        return fragment;
    }

    /** Taps a text row, types into its dialog and presses OK. */
    private static void type(PreferenceFragment fragment, String key, String text) {
        // Opening the row creates the preference's dialog. Only after that can its EditText be
        // filled and its positive button found.
        Rows.click(fragment, key);
        EditTextPreference preference = (EditTextPreference) fragment.findPreference(key);
        preference.getEditText().setText(text);
        tap(((AlertDialog) preference.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The body of the last PUT /profile once it carries the field. */
    private JSONObject waitForPut(String field) throws Exception {
        // A one-element array lets the polling lambda hand the parsed body back to the caller.
        JSONObject[] last = new JSONObject[1];
        waitUntil("PUT /profile with " + field, () -> {
            List<String> requests = server.world().requests();
            // The search runs from the newest request down and stops at the first PUT /profile. If
            // that one lacks the field, the poll fails and retries; it never falls back to an
            // older body.
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).startsWith("PUT /profile {")) {
                    try {
                        // The JSON body is whatever follows the "PUT /profile " prefix. A parse
                        // failure counts as not yet.
                        last[0] = new JSONObject(requests.get(i).substring("PUT /profile ".length()));
                    } catch (Exception e) {
                        return false;
                    }
                    return last[0].has(field);
                }
            }
            return false;
        });
        return last[0];
    }

    /** An 800x600 picture of a red disc on green in the app's files, as a gallery would hand it over. */
    private File picture() throws Exception {
        // Draws an 800x600 green backdrop with a red disc of radius 150 at the centre, 300 px
        // across. It is written as JPEG at quality 90 to picked.jpg, which each call overwrites.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 160, 60));
        Paint red = new Paint(Paint.ANTI_ALIAS_FLAG);
        red.setColor(Color.RED);
        canvas.drawCircle(400, 300, 150, red);
        File file = new File(context.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
