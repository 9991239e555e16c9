/*
 * Static helpers for the game's social and support actions, with no shared state. Opening the
 * Facebook or store page first targets the dedicated app by package. When no such activity exists,
 * it falls back to the web page through ViewUtils.openUrl. setupShareButtons wires three layout
 * buttons to these actions behind a click animation. sendSupportEmail and shareApp build chooser
 * intents, the first carrying account and device details and the second a URL from buildShareUrl,
 * and shareApp also logs an analytics event.
 */
package app.cytetec;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Locale;

import app.analytics.AnalyticsEvents;
import app.farm.model.PlayerProfile;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import app.ui.ViewUtils;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.push.PushFirebaseMessagingService;

public class SocialHelper {
    /**
     * Requests a token through startPushService only when one is already stored in preferences;
     * the result is true in every case.
     */
    public static boolean startPushIfAllowed(Context context) {
        boolean hasPushToken = AppPrefs.PushToken.isPushTokenSet(context);
        if (hasPushToken)
            startPushService(context);

        return true;
    }

    public static void openFacebookPage(Activity launchingActivity) {
        try {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/100000000000000"));

            // Pinning the intent to the app's package makes a missing app raise
            // ActivityNotFoundException, which sends the user to the web fallback instead of
            // another handler.
            facebookIntent.setPackage("com.facebook.katana");
            launchingActivity.startActivity(facebookIntent);
        } catch (ActivityNotFoundException anfe) {
            // No facebook app, open our URL in a browser
            ViewUtils.openUrl(launchingActivity, "https://www.facebook.com/samplegame");
        }
    }

    public static void openStorePage(Activity launchingActivity) {
        try {
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=za.co.callevik.cytetec"));
            // Same pattern with the store app's package.
            playStoreIntent.setPackage("com.android.vending");
            launchingActivity.startActivity(playStoreIntent);
        } catch (ActivityNotFoundException anfe) {
            // No Store app, open our URL in a browser
            ViewUtils.openUrl(launchingActivity, "https://play.google.com/store/apps/details?id=za.co.callevik.cytetec");
        }
    }


    /**
     * Must run after the activity's layout holding all three buttons is set, since findViewById
     * returns null otherwise and the first setVisibility call throws.
     */
    public static void setupShareButtons(final Activity activity) {

        //Facebook
        View facebook = activity.findViewById(R.id.button_facebook);
        facebook.setVisibility(View.VISIBLE);
        // Each listener plays the same button_click animation on the tapped view, then starts the
        // navigation.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                button.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                SocialHelper.openFacebookPage(activity);
            }
        });

        //Play Store
        ImageView store = (ImageView) activity.findViewById(R.id.button_store);
        store.setImageResource(R.drawable.google_play_icon);
        store.setVisibility(View.VISIBLE);
        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                button.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                SocialHelper.openStorePage(activity);
            }
        });

        //Twitter
        View twitter = activity.findViewById(R.id.button_twitter);
        twitter.setVisibility(View.VISIBLE);
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                button.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                ViewUtils.openUrl(activity, "https://twitter.com/samplegame");
            }
        });
    }

    public static void sendSupportEmail(Activity activity) {
        // The SENDTO intent with an empty mailto URI, set as selector, limits the chooser to email
        // apps, while the SEND intent carries the subject, recipient and body.
        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
        selectorIntent.setData(Uri.parse("mailto:"));

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support Query");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.publisher_email)});
        PlayerProfile profile = Database.UserProfileStore.get();
        // A missing profile leaves the name blank rather than failing.
        String username = profile == null ? "" : profile.getName();
        // The leading blank lines place the info block below the space where the user writes. The
        // block lists name, region and user ids, version and device data.
        String extraInfo =
                "\r\n\r\n\r\n\r\n\r\n" +
                        "--------------------------------------------\r\n" +
                        "For office use only - do not modify.\r\n" +
                        "Name: " + username + "\r\n" +
                        "Region Id: " + AppPrefs.Server.getServerId(activity) + "\r\n" +
                        "User Id: " + AppPrefs.UserId.getUserId(activity) + "\r\n" +
                        "App Version: " + StringUtils.getAppVersion(activity) + "/" + 1 + "\r\n" +
                        "Device: " + Build.MANUFACTURER + " / " + Build.MODEL + "\r\n" +
                        "OS: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\r\n" +
                        "--------------------------------------------\r\n";
        emailIntent.putExtra(Intent.EXTRA_TEXT, extraInfo);
        // NEW_TASK lets the chosen email app start in its own task.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setSelector(selectorIntent);

        Intent chooserIntent = Intent.createChooser(emailIntent, activity.getString(R.string.settings_contact));
        activity.startActivity(chooserIntent);
    }


    public static void shareApp(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        String shareUrl = buildShareUrl(activity);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // share_copy is formatted with the app name first and the share URL second.
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(activity.getString(R.string.share_copy), activity.getString(R.string.app_name), shareUrl));

        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.share)));
        // Logged right after the chooser opens, so it counts opened share sheets, not completed
        // shares.
        AnalyticsEvents.logEvent(AnalyticsEvents.EventType.SHARE_APP, 0, "Google");
    }

    public static String buildShareUrl(Activity activity) {
        // Locale.US keeps the %d numbers in ASCII digits on any device, while the last parameter
        // still carries the device's default language code.
        return String.format(Locale.US, "https://www.sample-game.example/share/?s=%d&u=%d&l=%s",
                AppPrefs.Server.getServerId(activity), AppPrefs.UserId.getUserId(activity),
                Locale.getDefault().getLanguage());
    }


    public static String getAppPackageName() {
        // Same package id the store intent uses.
        return "za.co.callevik.cytetec";
    }

    public static void startPushService(Context context) {
        // Delegates to PushFirebaseMessagingService.retrieveToken and keeps no state here.
        PushFirebaseMessagingService.retrieveToken(context);
    }
}
