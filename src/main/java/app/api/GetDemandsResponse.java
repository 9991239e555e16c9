/*
 * Parses the demands reply into two lists. Each crop's demand state becomes a DemandItem, and each
 * upcoming demand becomes a NextDemand whose relative delay is turned into an absolute time during
 * parsing.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.DemandItem;
import app.cytetec.StringUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetDemandsResponse extends ApiResponse {

	private ArrayList<DemandItem> crops;
	private ArrayList<NextDemand> nextDemands;



	public GetDemandsResponse(Response cb) {
		super(RequestAction.GET_DEMANDS, cb);
	}

	@Override
	public void process() {

		ResponseBody response = this.response.body();

		try {
			// Read the body
			String b = response.string();

			JSONObject r = new JSONObject(b);
			body = r.toString(8);

			// Extract the crops
			JSONArray cropList = r.getJSONArray("crops");

			crops = new ArrayList<>();

			for (int i = 0; i < cropList.length(); i++) {
				JSONObject con = cropList.getJSONObject(i);

				// Null or absent votes count as 0. Any other missing field throws, marking the
				// response invalid with the crop list partly filled and nextDemands still null.
				int votes = con.isNull("votes")?0:con.getInt("votes");
				DemandItem d = new DemandItem(con.getInt("crop"), con.getBoolean("available"),
						con.getInt("times"), con.getInt("remaining"), con.getInt("blocked"), votes);
				crops.add(d);
			}


			// Extract the next demand
			JSONArray nextList = r.getJSONArray("next");

			nextDemands = new ArrayList<>();

			for (int i = 0; i < nextList.length(); i++) {
				JSONObject nd = nextList.getJSONObject(i);

				NextDemand d = new NextDemand(nd.getLong("in"), nd.optInt("type", 0));
				nextDemands.add(d);
			}

		} catch (Exception e) {
			Log.e(TAG,"Error in the GetDemandsResponse: [status=" + this.response.code() + "]", e);
			invalid = true;
		}
	}

	public List<DemandItem> getCrops() {
		return crops;
	}

	public List<NextDemand> getNextDemands() {
		return nextDemands;
	}

	public class NextDemand {

		private long expiresAt;
		private int type;

		public NextDemand(long expires, int type) {
			// Adds the server's "in" offset to StringUtils.now() at construction: an offset of 300
			// read when now() is 1000 gives 1300. The value is therefore fixed at parse time, not
			// when it is read.
			expiresAt = StringUtils.now() + expires;
			this.type = type;
		}

		public long getExpiresAt() {
			return expiresAt;
		}

		public int getType() {
			return type;
		}
	}
}
