/*
 * Turns the medals reply, a JSON array, into a map from medal id to an AchievementProgress built
 * from its amount and its first and last values.
 */
package app.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.AchievementProgress;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetMedalsResponse extends ApiResponse {

    /**
     * Stays null if the body is not a JSON array, and holds the entries read so far if a later
     * entry fails. getMedals returns this map itself.
     */
    private HashMap<Integer, AchievementProgress> medals;

    public GetMedalsResponse(Response callback) {

        super(RequestAction.GET_MEDALS, callback);
    }

    public Map<Integer, AchievementProgress> getMedals() {

        return medals;
    }

    @Override
    public void process() {

        ResponseBody httpResponse = response.body();

        try {

            String str = httpResponse.string();
            JSONArray arr = new JSONArray(str);
            body = arr.toString(8);

            // An empty array gives an empty map; a repeated id keeps only the last entry.
            medals = new HashMap<>();

            for (int index=0; index<arr.length(); index++) {

                JSONObject obj = arr.getJSONObject(index);

                int id = obj.getInt("id");
                AchievementProgress ap = new AchievementProgress(
                        id,
                        obj.getInt("amount"),
                        obj.getLong("first"),
                        obj.getLong("last"));

                medals.put(id, ap);
            }

        } catch (Exception ex) {

            Log.e(TAG, "Error in the GetMedalsResponse response: [status=" + response.code() + "]", ex);
            this.invalid = true;
        }
    }
}
