/*
 * Sends the player's profile as PUT /profile and, once the server accepts it, brings the app in
 * line: the session is reset, the profile is saved to the local store, notifications are reset and
 * a ProfileUpdatedEvent is posted. Codes 409 and 422 get profile-specific messages; other codes
 * use the base class text.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import de.greenrobot.event.EventBus;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.events.ProfileUpdatedEvent;
import model.NotificationResetter;
import app.farm.model.NotificationSettings;
import app.farm.model.PlayerProfile;
import okhttp3.RequestBody;
import app.realm.migrations.Database;
import app.cytetec.StringUtils;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class UpdateUserProfileRequest extends ApiRequest {
    private PlayerProfile profile;

    public UpdateUserProfileRequest(PlayerProfile profile) {
        super(RequestAction.UPDATE_USER_PROFILE, HttpMethod.PUT, "/profile", true, true);
        this.profile = profile;
    }

    @Override
    public void prepareBody()
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", profile.getName());
            jsonObject.put("email", profile.getEmail());
            jsonObject.put("realname", profile.getRealName());
            // The notification flags come from stored settings, not from the profile object.
            jsonObject.put("notifications", NotificationSettings.readNotificationFlags());
            jsonObject.put("block_mail", profile.isMailBlocked());
            // org.json drops a key whose value is null, so an empty birth date and a gender of -1
            // both leave their keys out of the body.
            if (StringUtils.isEmpty(profile.getBirthDate())) {
                jsonObject.put("birthdate", null);
            } else {
                jsonObject.put("birthdate", profile.getBirthDate());
            }
            if (profile.getGender() == -1) {
                jsonObject.put("gender", null);
            } else {
                jsonObject.put("gender", profile.getGender());
            }
            body = jsonObject.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
        } catch (Exception ex) {
            // The profile's name and real name are sent to the crash report.
            CrashReporter.recordNonFatal("UpdateUserProfileRequest", "name=" + profile.getName() + ", realname=" + profile.getRealName());
            Log.e(TAG, "Error in setting body of Update User Profile request");
        }
    }

    @Override
    public void onSuccess() {
        // Base success handling runs first; the event is posted last, after the local store
        // already holds the new profile.
        super.onSuccess();
        // Clear existing session
        CyteTecApplication.getSession().reset();
        // Update db
        Database.UserProfileStore.save(profile);
        // reset notifications
        new NotificationResetter().resetNotifications(CyteTecApplication.getAppContext());

        //Notify the users ui
        EventBus.getDefault().post(new ProfileUpdatedEvent());
    }

    @Override
    public String getErrorMessage(int errorCode) {
        Context context = CyteTecApplication.getAppContext();
        if (errorCode == 409) {
            return context.getString(R.string.profile_error_name_taken);
        }  else if (errorCode == 422) {
            return context.getString(R.string.profile_error_name_reserved);
        }
        return super.getErrorMessage(errorCode);
    }
}
