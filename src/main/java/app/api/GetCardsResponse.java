package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import events.PowerCardsChangedEvent;
import app.farm.model.PowerCard;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.Database;

/**
 * A response from the server to a request for the players cards
 */
public class GetCardsResponse extends ApiResponse {

	public GetCardsResponse(Response cb) {
		super(RequestAction.GET_CARDS, cb);
	}

	@Override
	public void process() {

		ResponseBody response = this.response.body();

		try {
			// Read the body
			String b = response.string();

			JSONArray r = new JSONArray(b);
			body = r.toString(8);

			// First remove all the old entries
			Database.CardStore.removeAll();

			// Traverse the array of returned cards
			for (int i=0; i < r.length(); i++) {

				// The store is already emptied, so a failure partway through leaves only the cards
				// saved before it.
				JSONObject p = r.getJSONObject(i);

				int cardId = p.getInt("card");
				int quantity = p.getInt("amount");

				// Save the item to the db
				if (!Database.CardStore.save(new PowerCard(cardId, quantity))) {
					Log.e(TAG,"Error updating card to db");
					invalid = true;
				}
			}
		} catch (Exception e) {
			// The change event below is posted even when parsing fails.
			Log.e(TAG,"Error in the GetCardsResponse: [status=" + this.response.code() + "]", e);
			invalid = true;
		}

		// Let the rest of the app know that the cards have changed
		EventBus.getDefault().post(new PowerCardsChangedEvent());
	}

}
