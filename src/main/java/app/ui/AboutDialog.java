/*
 * Builds an about dialog from one inflated layout. It fills text fields with formatted app,
 * version, server, advert and user identifiers, loads a country flag image, and wires links that
 * open URLs or the credits screen. A hidden tap counter on the animated logo opens advanced
 * settings after nine taps, but only when the mod-type check passes. All wiring happens once in
 * onCreateDialog, and the only state kept between callbacks is the tap count.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.advert.AdvertManager;
import app.realm.migrations.AppPrefs;
import app.cytetec.StringUtils;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.AdvancedSettingsActivity;
import za.co.callevik.cytetec.ui.CreditsActivity;

public class AboutDialog extends DialogFragment {

    private static final String TAG = AboutDialog.class.getSimpleName();

    /**
     * Logo taps counted toward the advanced-settings threshold; it is reset when the dialog is
     * built and again each time the threshold is reached.
     */
    private int clickCount;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with a null parent because the AlertDialog supplies its own container once
        // setView is called.
        View view = getActivity().getLayoutInflater().inflate(R.layout.about_dialog, null);

        TextView appName = view.findViewById(R.id.app_name);
        // The custom font is applied only to the app name; when the result is null, the layout's
        // default typeface stays and an error is logged.
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kirsty_ink.ttf");
        if (face != null) {
            appName.setTypeface(face);
        } else {
            Log.e(TAG, "Unable to set font for game over text");
        }

        TextView appType = view.findViewById(R.id.app_type);
        // The format string receives the literal 1 as its only argument.
        appType.setText(String.format(getString(R.string.app_type), 1));

        TextView versionName = view.findViewById(R.id.app_version);
        versionName.setText(String.format(getString(R.string.app_version), StringUtils.getAppVersion(getActivity())));

        TextView serverId = view.findViewById(R.id.server_id);
        serverId.setText(String.format(getString(R.string.server_id), AppPrefs.Server.getServerId(getActivity())));

        TextView advertVersion = view.findViewById(R.id.advert_version);
        advertVersion.setText(String.format(getString(R.string.advert_version), AdvertManager.getVersion()));

        TextView userId = view.findViewById(R.id.app_user_id);
        userId.setText(String.format(getString(R.string.app_user_id), AppPrefs.UserId.getUserId(getActivity())));

        ImageView flagImage = view.findViewById(R.id.flag);
        String cc = CyteTecApplication.getSession().farm.getCountryCode();
        // The flag is fetched only when the farm has a non-empty country code; otherwise the image
        // view keeps what the layout gives it. For example, code "ab" yields the server URL
        // followed by "/images/flags/ab.png".
        if (!StringUtils.isEmpty(cc)) {

            String url = AppPrefs.Server.getServerUrl(null) + "/images/flags/" + cc + ".png";
            // Glide caches both the source and the transformed image on disk, so reopening the
            // dialog reuses the stored file; centerCrop fills the view and dontAnimate shows the
            // image without a fade.
            com.bumptech.glide.Glide.with(getActivity())
                    .load(url)
                    .centerCrop()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(flagImage);
        }

        View linkWebsite = view.findViewById(R.id.link_website);
        linkWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openUrl(getActivity(), "https://www.game.example");
            }
        });

        View linkTerms = view.findViewById(R.id.link_terms);
        linkTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openUrl(getActivity(), getString(R.string.about_terms_link));
            }
        });

        View linkPrivacy = view.findViewById(R.id.link_privacy);
        linkPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openUrl(getActivity(), getString(R.string.about_privacy_link));
            }
        });

        View linkCredits = view.findViewById(R.id.link_credits);
        linkCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreditsActivity.class);
                startActivity(intent);
            }
        });

        TextView publisherName = view.findViewById(R.id.publisher_name);
        publisherName.setText(R.string.publisher_name);

        TextView publisherDesc = view.findViewById(R.id.publisher_desc);
        publisherDesc.setText(R.string.publisher_desc);

        // The link text doubles as the URL that is opened on tap, so both always come from the
        // same string resource.
        TextView publisherLink = view.findViewById(R.id.publisher_link);
        publisherLink.setText(R.string.publisher_link);
        publisherLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openUrl(getActivity(), getString(R.string.publisher_link));
            }
        });

        // Reset here so each newly built dialog starts counting from zero, even when the fragment
        // instance is reused.
        clickCount = 0;
        ImageView appLogo = view.findViewById(R.id.app_logo);
        appLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check fails, the tap is ignored entirely and does not count toward the
                // threshold.
                if (!AppPrefs.ModType.isModTypeOneOrTwo(getActivity())) {
                    return;
                }

                // Pre-increment makes the ninth qualifying tap the trigger: counts 1 to 8 fall
                // through, and 9 resets to 0 and launches, so another nine taps are needed to open
                // settings again.
                if (++clickCount >= 9) {
                    clickCount = 0;

                    Intent intent = new Intent(getActivity(), AdvancedSettingsActivity.class);
                    startActivity(intent);
                }
            }
        });

        appLogo.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.heartbeat_slow));

        builder.setView(view);

        return builder.create();
    }

    /**
     * Takes no arguments, so everything shown is read from preferences and the session when the
     * dialog is created.
     */
    public static AboutDialog newInstance() {
        AboutDialog fragment = new AboutDialog();
        return fragment;
    }

}
