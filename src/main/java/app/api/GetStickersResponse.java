/*
 * Parses a JSON array of stickers into StickerMessage objects, each with a sticker number,
 * message, sender id and name, a flag and a created value. Message and name default to empty
 * strings, and a missing sticker or created key marks the response invalid.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.StickerMessage;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetStickersResponse extends ApiResponse {

    private List<StickerMessage> stickers;

    public GetStickersResponse(Response listener) {
        super(RequestAction.GET_STICKERS, listener);
    }

    @Override
    public void process() {
        ResponseBody result = response.body();
        try {
            // extract the body
            String resultBody = result.string();
            // parse body as JSON object
            JSONArray responseArray = new JSONArray(resultBody);
            this.body = responseArray.toString(8);
            // read the values
            stickers = new ArrayList<StickerMessage>();
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject thankyouObject = responseArray.getJSONObject(i);
                // A missing userid becomes 0, and the fifth constructor argument is true exactly
                // when the sender id is 0, so an entry without userid and one with userid 0 are
                // built alike.
                int senderId = thankyouObject.optInt("userid", 0);
                StickerMessage thankyouItem = new StickerMessage(thankyouObject.getInt("sticker"), thankyouObject.optString("message", ""),
                        senderId, thankyouObject.optString("name", ""), senderId == 0, thankyouObject.getInt("created"));
                stickers.add(thankyouItem);
            }

        } catch (Exception ex) {
            Log.e(TAG, "Error in the Get Stickers response: [status=" + response.code() + "]", ex);
            invalid = true;
        }
    }

    public List<StickerMessage> getStickers() {
        return stickers;
    }


}
