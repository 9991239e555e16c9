/*
 * Parses the tournament reply into a ProductInfo built from start, end, weeks and prize, each
 * defaulting to an empty string or 0. Leader details are added only when the reply carries a
 * leaderid key.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.ProductInfo;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetTournamentResponse extends ApiResponse {

	private ProductInfo tournament;

	public GetTournamentResponse(Response callback) {
		super(RequestAction.GET_TOURNAMENT, callback);
	}

	@Override
	public void process() {
		ResponseBody resp = response.body();

		try {
			String str = resp.string();
			JSONObject json = new JSONObject(str);

			this.body = json.toString(8);

			this.tournament = new ProductInfo(
				json.optString("start", ""),
				json.optString("end", ""),
				json.optInt("weeks", 0),
				json.optInt("prize", 0)
			);

			// Only the presence of leaderid is checked, so a missing leader name or picture falls
			// back to an empty string and a non-numeric id to 0.
			if (json.has("leaderid")) {
				this.tournament.setLeader(
					json.optInt("leaderid", 0),
					json.optString("leadername", ""),
					json.optString("leaderpicture", "")
				);
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Error in the Get Tournament response: [status=" + response.code() + "]", e);
			this.invalid = true;
		}
	}

	public ProductInfo getTournament() {
		return this.tournament;
	}
}
