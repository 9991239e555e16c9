package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.http.ApiCallback;
import app.http.HttpResponse;

/**
 * Holds the ticket number returned for a raffle purchase.
 */
public class BuyRaffleResponse extends ApiResponse {

	private int ticket;

	public BuyRaffleResponse(ApiCallback callback) {
		super(RequestAction.BUY_RAFFLE, callback);
	}

	@Override
	public void process() {
		HttpResponse resp = getResponse().getBody();

		try {
			String str = resp.readString();
			JSONObject json = new JSONObject(str);
			this.body = json.toString(8);

			// A missing or non-numeric ticket yields 0 rather than failing.
			this.ticket = json.optInt("ticket");
		}
		catch (Exception e) {
			Log.e(TAG, "Error in the BuyRaffleTicketResponse: [status=" + getResponse().getStatus() + "]");
			this.setInvalid(true);
		}
	}

	public int getTicket() {
		return this.ticket;
	}
}
