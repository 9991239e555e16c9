package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.LeagueInfo;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A response to a credentials request. Will contain the potentially new user
 * id if a new user was created.
 */
public class CredentialsResponse extends ApiResponse {

	private LeagueInfo user;
	
	public CredentialsResponse(Response cb) {
		super(RequestAction.CREDENTIALS, cb);
	}
	
	@Override
	public void process() {

		ResponseBody response = this.response.body();
		
		// Cleared first, so a null response or an empty body yields no user and does not mark the
		// response invalid.
		user = null;
		
		if (response == null) {
			return;
		}
		
		try {
			// Read the body
			String b = response.string();

			if (b == null || b.length() == 0) {
				return;
			}
			
			JSONObject obj = new JSONObject(b);
			body = obj.toString(8);

			// Check for new user. If found, return it
			if (obj.has("userid") && !obj.isNull("userid")) {
				// Once a user id is present, name, playing and level are required; only picture
				// may be null.
				String picture = obj.isNull("picture")?"":obj.getString("picture");
				
				// Set the user
				user = new LeagueInfo(obj.getInt("userid"), obj.getString("name"), picture, 0, obj.getBoolean("playing"), 0);
				user.setStats(0, obj.getInt("level"), 0, 0, 0, 0, 0, 0);
			}

		} catch (Exception e) {
			Log.e(TAG,"Error in the Credentials Response: [status=" + this.response.code() + "]", e);
			invalid = true;
		}
	}
	
	public LeagueInfo getUser() {
		return user;
	}
}
