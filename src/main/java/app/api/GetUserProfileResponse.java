package app.api;

import android.util.Log;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.events.ProfileUpdatedEvent;
import app.farm.model.NotificationSettings;
import app.farm.model.PlayerProfile;
import app.farm.model.ServerSession;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * A response from the server to a request for the users profile
 */
public class GetUserProfileResponse extends ApiResponse {

	public GetUserProfileResponse(Response cb) {
		super(RequestAction.GET_USER_PROFILE, cb);
	}

	@Override
	public void process() {

		ResponseBody response = this.response.body();

		try {
			// Read the body
			String b = response.string();

			JSONObject obj = new JSONObject(b);
			body = obj.toString(8);

			// Extract the players details
			String name = obj.isNull("name")?"":obj.getString("name");
			String birthdate = obj.isNull("birthdate")?"":obj.getString("birthdate");
			String email = obj.isNull("email")?"":obj.getString("email");
			String picture = obj.isNull("picture")?"":obj.getString("picture");
			String realname = obj.isNull("realname")?"":obj.getString("realname");
			boolean blockmail = obj.isNull("block_mail")?false:obj.getBoolean("block_mail");

			int type = obj.isNull("type")?0:obj.getInt("type");			
			
			// Write the user type
			AppPrefs.ModType.setModType(null, type);

			long eventFlags = obj.isNull("flags")?0:obj.getLong("flags");

			AppPrefs.EventFlags.setEventFlags(null, eventFlags);

			// Activate the rate app flag when its bit is set
			if ((eventFlags & 8L) > 0) {
				// This only ever sets the flag; a clear bit leaves the earlier value in place.
				// Example: flags 12 give 12 & 8 = 8, so the flag is set; flags 4 give 0.
				AppPrefs.RateApp.setRateAppActive(null, true);
			}

			// An absent or null gender is stored as -1.
			int gender = obj.isNull("gender")?-1:obj.getInt("gender");

			PlayerProfile pr = new PlayerProfile(name, picture, realname, birthdate, gender, email,blockmail);

			// "notifications" is required. If it is missing, the mod type and event flags are
			// already written but the profile is not saved.
			NotificationSettings.writeNotificationFlags(obj.getInt("notifications")); 
			
			Database.UserProfileStore.save(pr);

			// Make sure the server session is saved
			new ServerSession().saveState(CyteTecApplication.getAppContext());

			// Raise an event to let the app know that the profile has been updated
			EventBus.getDefault().post(new ProfileUpdatedEvent());

		} catch (Exception e) {
			Log.e(TAG,"Error in the Get User Profile response: [status=" + this.response.code() + "]", e);
			invalid = true;
		}
	}

}
