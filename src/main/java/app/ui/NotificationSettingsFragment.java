/*
 * Shows the notification settings screen and keeps the server profile in step with its checkboxes.
 * onCreate picks the preference XML by Android version. onResume registers for sticky EventBus
 * events and shared-preference changes, and onPause undoes both. A change to a notification
 * category checkbox shows a blocking progress dialog and sends the stored profile with
 * UpdateUserProfileRequest; the matching ResponseEvent closes the dialog and either accepts the
 * new flags or restores them and rebinds the screen. Other entries open the system notification
 * settings or a network test screen, or start the push service after checking Google Play
 * services.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.events.FarmUpgradeEvent;
import events.ResponseEvent;
import events.ToastEvent;

import app.api.UpdateUserProfileRequest;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import app.farm.model.NotificationSettings;
import app.farm.model.PlayerProfile;

import de.greenrobot.event.EventBus;

import app.cytetec.SocialHelper;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.TestNetworkActivity;

public class NotificationSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = NotificationSettingsFragment.class.getSimpleName();

    private ProgressDialogHelper progressDialog;
    /**
     * Created fresh in onCreate and used only to accept or restore flags when a profile update
     * answer arrives.
     */
    private NotificationSettings profileSync;

    private void refreshProfile() {
        // The profile is read from the local store at send time, so the request carries whatever
        // the store holds at that moment.
        PlayerProfile user = Database.UserProfileStore.get();

        // Built on first use and then reused; show does nothing while the dialog is already
        // visible, so rapid checkbox changes stack no dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogHelper(getActivity());
        }

        progressDialog.show();

        RestClient.getInstance().send(new UpdateUserProfileRequest(user));
    }

    private void bindPreferences() {
        // Before Android O the ringtone comes from app preferences and becomes the summary; from O
        // on, sound is set per notification channel by the system, so the entry opens the app's
        // system notification settings instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            String ringtoneName = "";
            final Uri ringtoneUri = AppPrefs.getNotificationRingtone(getActivity());
            if (ringtoneUri != Uri.EMPTY) {
                final Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), ringtoneUri);
                if (ringtone != null) {
                    try {
                        ringtoneName = ringtone.getTitle(getActivity());
                    } catch (SecurityException e) {
                        // The system can refuse to read the title; the unknown label is shown in
                        // that case.
                        ringtoneName = getString(R.string.unknown);
                    }
                }
            }
            RingtonePreference prefRingtone = (RingtonePreference) findPreference("notification_pref_ringtone");
            prefRingtone.setSummary(ringtoneName);
        } else {
            findPreference("notification_pref_ringtone")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Clicks that arrive while the activity is finishing start nothing.
                            if (getActivity().isFinishing()) {
                                return false;
                            }

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, CyteTecApplication.getAppPackage());

                            startActivity(intent);
                            // Returning false reports the click as not consumed here, so default
                            // preference handling still runs.
                            return false;
                        }
                    });
        }
        findPreference("notification_pref_test")
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if (getActivity().isFinishing()) {
                            return false;
                        }

                        Intent intent = new Intent(getActivity(), TestNetworkActivity.class);
                        startActivity(intent);

                        return false;
                    }
                });
    }

    private void loadCheckboxes() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Each key must exist as a CheckBoxPreference in the loaded XML, or the cast or lookup
        // fails; a key not yet stored reads as true, so unset categories show as on.
        String[] keys = new String[]{
                "notification_pref_new_message", "notification_pref_disasters", "notification_pref_plot_plowed",
                "notification_pref_plot_grown", "notification_pref_plot_harvested", "notification_pref_high_demand",
                "notification_pref_company", "notification_pref_boardroom"};

        for (String key : keys) {
            CheckBoxPreference prefItem = (CheckBoxPreference) findPreference(key);
            prefItem.setChecked(sharedPrefs.getBoolean(key, true));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Whichever resource is loaded must define the token, ringtone and test keys used below
        // and in bindPreferences.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            addPreferencesFromResource(R.xml.notifications_preferences);
        } else {
            addPreferencesFromResource(R.xml.notifications_preferences_oreo);
        }

        profileSync = new NotificationSettings();

        final Context context = getActivity();
        findPreference("notification_pref_token")
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                        // Only a SUCCESS result starts the push service; otherwise one of two
                        // snackbars is shown, depending on whether the user can resolve the error.
                        int result = api.isGooglePlayServicesAvailable(context);
                        if (result != ConnectionResult.SUCCESS) {
                            if (api.isUserResolvableError(result)) {
                                ViewUtils.showSnackbar(getActivity(), getString(R.string.play_store_upgrade), 0);
                            } else {
                                ViewUtils.showSnackbar(getActivity(), getString(R.string.play_store_required), 0);
                            }
                        } else {
                            SocialHelper.startPushService(getActivity());
                        }
                        // Unlike the other listeners, this one reports the click as handled.
                        return true;
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Dismissed before super so the dialog's window does not outlive the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread because of its method name. Since registration is
     * sticky, a response that arrived while the fragment was paused is delivered on resume, and
     * removing the sticky event stops it from being delivered again.
     */
    public void onEventMainThread(ResponseEvent responseEvent) {
        if (responseEvent.getAction() == RequestAction.UPDATE_USER_PROFILE) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // On failure, restoreFlags runs and the screen is rebound from stored preferences. On
            // success, acceptFlags runs instead.
            if (!responseEvent.isSuccess()) {
                profileSync.restoreFlags();
                bindPreferences();
                loadCheckboxes();
            } else {
                profileSync.acceptFlags();
            }

            EventBus.getDefault().removeStickyEvent(responseEvent);
        } else if (responseEvent.getAction() == RequestAction.REGISTER_PUSH_TOKEN) {
            if (responseEvent.isSuccess()) {
                ViewUtils.showSnackbar(getActivity(), getString(R.string.push_token_updated), 1);
            }

            EventBus.getDefault().removeStickyEvent(responseEvent);
        }
    }

    @Override
    public void onPause() {
        // Undoes both registrations made in onResume, so no preference or bus callbacks reach the
        // fragment while it is paused.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        bindPreferences();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "notification_pref_enable_sound":
                findPreference(key);
                // The sound switch defaults to on; turning it off queues a sticky toast, and
                // either change posts FarmUpgradeEvent.
                final boolean enabled = sharedPreferences.getBoolean(key, true);
                if (!enabled) {
                    EventBus.getDefault().postSticky(new ToastEvent(getString(R.string.sound_long_press), Toast.LENGTH_SHORT));
                }
                EventBus.getDefault().post(new FarmUpgradeEvent());
                break;
            case "notification_pref_new_message":
            case "notification_pref_disasters":
            case "notification_pref_plot_plowed":
            case "notification_pref_plot_grown":
            case "notification_pref_plot_harvested":
            case "notification_pref_high_demand":
            case "notification_pref_company":
            case "notification_pref_boardroom":
                // For example, unchecking the disasters entry lands here and sends the whole
                // stored profile with the progress dialog up.
                refreshProfile();
                break;
        }
        // Runs for every key, so a newly picked ringtone's summary is refreshed at once.
        bindPreferences();
    }
}
