/*
 * Checks the intents that the Settings, About and Help screens start, by reading the activities
 * Robolectric records rather than running other apps. The mail and share checks unwrap chooser
 * intents to reach the inner ACTION_SEND. The share URL is built from the user id so both the
 * shared text and the clipboard can be compared with it. The help test loads the FAQ in
 * HelpActivity's WebView and calls its WebViewClient directly to see which headers each kind of
 * URL gets.
 */
package za.co.callevik.cytetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.DialogHelper;
import app.realm.migrations.AppPrefs;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.CreditsActivity;
import za.co.callevik.cytetec.ui.HelpActivity;
import za.co.callevik.cytetec.ui.SettingsActivity;

/** Help pages, share, support mail, about and credits: the intents the app starts. */
public class HelpTest extends AppTestBase {

    /** Settings: support mail to the publisher with the player's ids; share text and copied link carry the share URL. */
    @Test
    public void supportMailAndShare() {
        register();
        int user = AppPrefs.UserId.getUserId(context);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        tap(settings.findViewById(R.id.settings_contact));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // Contact goes through a chooser; the mail intent itself sits in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // A selector with mailto: data limits the choice to mail apps, while the outer intent
        // stays ACTION_SEND and carries the extras.
        assertEquals("mailto:", mail.getSelector().getData().toString());
        assertEquals(settings.getString(R.string.publisher_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Including "\r\n" pins the whole id: for user 12, "User Id: 12" would also be found in a
        // body holding "User Id: 123", but "User Id: 12\r\n" would not.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User Id: " + user + "\r\n"));

        // The expected link carries the user id and the language en in its query.
        String shareUrl = "https://www.sample-game.example/share/?s=1&u=" + user + "&l=en";
        tap(settings.findViewById(R.id.settings_share));
        Dialog share = ShadowDialog.getLatestDialog();
        tap(share.findViewById(R.id.share));
        // Share also goes through a chooser; the text/plain intent is unwrapped from EXTRA_INTENT.
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(settings.getString(R.string.share_copy, settings.getString(R.string.app_name), shareUrl),
                send.getStringExtra(Intent.EXTRA_TEXT));
        tap(share.findViewById(R.id.link));
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link button copies only the bare URL, without the share text, as the clipboard's
        // first item.
        assertEquals(shareUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(settings.findViewById(R.id.button_facebook));
        Intent facebook = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // The Facebook page must be opened in the Facebook app's package, named explicitly on the
        // intent.
        assertEquals("com.facebook.katana", facebook.getPackage());
        tap(settings.findViewById(R.id.button_store));
        assertEquals("market://details?id=za.co.callevik.cytetec", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    /** About shows the player's ids; its links open the web site and the credits. */
    @Test
    public void aboutAndCredits() {
        register();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.findViewById(R.id.settings_about));
        Dialog about = ShadowDialog.getLatestDialog();
        // About must show the user id formatted through the app_user_id string.
        assertTrue(texts(about.getWindow().getDecorView())
                .contains(settings.getString(R.string.app_user_id, AppPrefs.UserId.getUserId(context))));
        tap(about.findViewById(R.id.link_website));
        assertEquals("https://www.game.example", shadowOf(settings).getNextStartedActivity().getDataString());
        tap(about.findViewById(R.id.link_credits));
        Intent credits = shadowOf(settings).getNextStartedActivity();
        assertEquals(CreditsActivity.class.getName(), credits.getComponent().getClassName());
        CreditsActivity screen = Robolectric.buildActivity(CreditsActivity.class, credits).setup().get();
        // The credits screen's first text must begin with its heading.
        assertTrue(texts(screen).get(0).startsWith("GAME CREDITS"));
    }

    /** Help: the FAQ opens the server's help page with the token, and the page shows; links elsewhere go without it; market and exit links are handled. */
    @Test
    public void helpPagesSendTheTokenOnlyToTheServer() throws Exception {
        register();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The help dialog is opened directly on a Settings activity, since any activity can host
        // it.
        DialogHelper.showHelpDialog(activity);   // as the Farm tab's help button does
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.help_faq));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("faq.php", intent.getStringExtra("EXTRA_FILE_NAME"));

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        WebView web = help.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The FAQ's file name becomes the shortcut query on the server's help path.
        assertEquals(SERVER_URL + "/help/?shortcut=faq.php", shadow.getLastLoadedUrl());
        String token = AppPrefs.AccessToken.getAccessToken(context);
        // The first load sends the access token in the FW-Auth-Token header.
        assertEquals(token, shadow.getLastAdditionalHttpHeaders().get("FW-Auth-Token"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadow.getWebViewClient();
        // The client is called directly: a URL away from the server is loaded without the token
        // but still with X-Requested-With set to "FW".
        client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page");
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertFalse(headers.containsKey("FW-Auth-Token"));
        assertEquals("FW", headers.get("X-Requested-With"));
        // A URL under SERVER_URL gets the token again, so dropping it depends on the URL and is
        // not a one-time change.
        client.shouldOverrideUrlLoading(web, SERVER_URL + "/help/tips.php");
        assertEquals(token, shadow.getLastAdditionalHttpHeaders().get("FW-Auth-Token"));

        client.shouldOverrideUrlLoading(web, "market://details?id=za.co.callevik.cytetec");
        // Market links are not loaded in the WebView; they start an activity with the same URI as
        // data.
        assertEquals("market://details?id=za.co.callevik.cytetec", shadowOf(help).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(web, SERVER_URL + "/help/exitactivity");
        // The exitactivity path finishes the help screen instead of loading a page.
        assertTrue(help.isFinishing());
    }
}
