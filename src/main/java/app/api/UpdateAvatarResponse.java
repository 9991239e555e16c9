package app.api;

import android.util.Log;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.events.ProfileUpdatedEvent;
import app.farm.model.PlayerProfile;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.Database;

/**
 * A response from the server to an update avatar request
 */
public class UpdateAvatarResponse extends ApiResponse {

	private String picture;
	
	/**
	 * Parsing, storing and announcing the picture all happen here at construction, so process()
	 * has nothing left to do.
	 */
	public UpdateAvatarResponse(Response cb) {
		super(RequestAction.UPDATE_AVATAR, cb);

		ResponseBody response = this.response.body();
		
		try {
			// Read the body
			String b = response.string();
			
			JSONObject r = new JSONObject(b);
			body = r.toString(8);
			
			// Extract the picture id
			picture = r.getString("picture");
			
			// Update the picture stored
			PlayerProfile pr = Database.UserProfileStore.get();
			// Only the picture changes; the rest of the stored profile is written back as it was
			// loaded.
			pr.setPicture(picture);
			Database.UserProfileStore.save(pr);
			
			// Raise an event to let the app know that the profile has been updated
			EventBus.getDefault().post(new ProfileUpdatedEvent());
			
		} catch (Exception e) {
			Log.e(TAG,"Error in the Update Avatar response: [status=" + this.response.code() + "]", e);
			invalid = true;
		}
	}

	@Override
	public void process() {
		
	}
	
	public String getPicture() {
		return picture;
	}

}
