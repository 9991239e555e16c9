/*
 * Parses the raffle purchase reply, keeping the pretty-printed body and the ticket number; any
 * read or parse error marks the response invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BuyRaffleResponse extends ApiResponse {

	private int ticket;

	public BuyRaffleResponse(Response callback) {
		super(RequestAction.BUY_RAFFLE, callback);
	}

	@Override
	public void process() {
		ResponseBody resp = response.body();

		try {
			String str = resp.string();
			JSONObject json = new JSONObject(str);
			this.body = json.toString(8);

			// optInt falls back to 0 when the ticket key is absent or not a number, so getTicket
			// then returns 0 instead of failing.
			this.ticket = json.optInt("ticket");
		}
		catch (Exception e) {
			Log.e(TAG, "Error in the BuyRaffleTicketResponse: [status=" + response.code() + "]");
			this.invalid = true;
		}
	}

	public int getTicket() {
		return this.ticket;
	}
}
