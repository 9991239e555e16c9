/*
 * Parses a JSON array of boardroom messages into Match objects. It also tracks the smallest and
 * largest message ids seen, which callers read through the getters alongside the list.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Match;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetBoardroomMessagesResponse extends ApiResponse {

	private long minMessageId;
	private long maxMessageId;
	private List<Match> messages;

	public GetBoardroomMessagesResponse(Response cb) {
		super(RequestAction.GET_BOARDROOM_MESSAGES, cb);
	}
	
	@Override
	public void process() {

		ResponseBody response = this.response.body();

		try {
			// Read the body
			String b = response.string();

			// Assume an empty body is a valid response
			if (b.isEmpty()) {
				// Returns before the list and ids are reset, so messages keeps its prior value,
				// null on a new response.
				return;
			}

			JSONArray r = new JSONArray(b);
			body = r.toString(8);

			maxMessageId = 0;
			minMessageId = 0;
			messages = new ArrayList<>();
			
			// Traverse the array of returned messages
			for (int i = 0; i < r.length(); i++) {

				JSONObject m = r.getJSONObject(i);

				long msgid = m.getLong("messageid");
				
				if (msgid > maxMessageId) {
					maxMessageId = msgid;
				}
				
				// Zero means "not set yet", so the first id becomes the minimum. For ids 12, 9 and
				// 15 the minimum ends at 9 and the maximum at 15.
				if (minMessageId == 0) {
					minMessageId = msgid;
				} else if (msgid < minMessageId) {
					minMessageId = msgid;
				}

				String picture = m.isNull("picture")?"":m.getString("picture");
				
				// Null or absent msgtype and badge default to 0. A missing senderid, sender or
				// timestamp throws instead, marks the response invalid and leaves the list partly
				// filled.
				int msgtype = m.isNull("msgtype")?0:m.getInt("msgtype");
				int badge = m.isNull("badge")?0:m.getInt("badge");
				
				Match msg = new Match(
						msgid,
						m.getInt("senderid"), 
						m.getString("sender"), 
						picture, 
						m.optString("message", ""), 
						m.optString("media", null),
						msgtype, 
						0, 
						m.getLong("timestamp"),
						badge);
				messages.add(msg);
			}

		} catch (Exception e) {
			Log.e(TAG,"Error in the Get Boardroom Messages response: [status=" + this.response.code() + "]", e);
			invalid = true;
		}
	}

	public long getMinMessageId() {
		return minMessageId;
	}

	public long getMaxMessageId() {
		return maxMessageId;
	}

	public List<Match> getMessages() {
		return messages;
	}
}
