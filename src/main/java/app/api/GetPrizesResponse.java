/*
 * Builds a GameState holding the prize table. Four daily values go into its totals, four weekly
 * league arrays become market rows one to four, weekly medals become id and credits pairs, and an
 * optional tournament array becomes sizes. Any missing required key or array stops parsing and
 * marks the response invalid, leaving prizes partly filled.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.GameState;
import app.farm.model.GameState.Point2;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetPrizesResponse extends ApiResponse {

	/**
	 * Stays null when the body cannot be read or parsed as JSON, because it is only created after
	 * parsing.
	 */
	private GameState prizes;

	public GetPrizesResponse(Response callback) {
		super(RequestAction.GET_PRIZES, callback);
	}

	@Override
	public void process() {
		ResponseBody resp = response.body();

		try {
			String str = resp.string();
			JSONObject json = new JSONObject(str);
			this.body = json.toString(8);

			this.prizes = new GameState();
			JSONObject daily = json.getJSONObject("daily");
			this.prizes.totals.first = daily.getInt("first_plot");
			this.prizes.totals.second = daily.getInt("top_league");
			this.prizes.totals.third = daily.getInt("top_mini_games");
			this.prizes.totals.fourth = daily.getInt("level");

			JSONObject weekly = json.getJSONObject("weekly");
			// optJSONArray returns null for an absent league key, so the length call throws and
			// the catch marks the reply invalid.
			JSONArray league1 = weekly.optJSONArray("league1");
			int[] res = new int[league1.length()];
			// Each element is read with optInt, so a non-numeric entry becomes 0; for example
			// [100, "x", 50] gives {100, 0, 50}.
			for (int i = 0; i < league1.length(); i++) {
				res[i] = league1.optInt(i);
			}

			this.prizes.market.firstRow = res;


			JSONArray league2 = weekly.optJSONArray("league2");
			res = new int[league2.length()];
			for (int i = 0; i < league2.length(); i++) {
				res[i] = league2.optInt(i);
			}

			this.prizes.market.secondRow = res;


			JSONArray league3 = weekly.optJSONArray("league3");
			res = new int[league3.length()];
			for (int i = 0; i < league3.length(); i++) {
				res[i] = league3.optInt(i);
			}

			this.prizes.market.thirdRow = res;


			JSONArray league4 = weekly.optJSONArray("league4");
			res = new int[league4.length()];
			for (int i = 0; i < league4.length(); i++) {
				res[i] = league4.optInt(i);
			}

			this.prizes.market.fourthRow = res;


			JSONArray medals = weekly.getJSONArray("medals");
			for (int i = 0; i < medals.length(); i++) {
				JSONObject medal = medals.getJSONObject(i);
				this.prizes.market.medals.add(new Point2(medal.getInt("id"), medal.getInt("credits")));
			}

			// The tournament key may be missing or null, and in either case sizes is not assigned.
			if (json.has("tournament") && !json.isNull("tournament")) {
				JSONArray tournament = json.getJSONArray("tournament");

				res = new int[tournament.length()];
				for (int i = 0; i < tournament.length(); i++) {
					res[i] = tournament.optInt(i);
				}

				this.prizes.sizes = res;
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Error in the Get Prizes response: [status=" + response.code() + "]", e);
			this.invalid = true;
		}
	}

	public GameState getPrizes() {
		return this.prizes;
	}
}
