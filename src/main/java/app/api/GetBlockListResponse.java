/*
 * Replaces the stored block list with the array the server returns, adding one Notice per entry
 * built from its user id, name and optional picture. The store is cleared before parsing, so an
 * empty body leaves it empty. A parse failure partway through keeps only the entries added before
 * the error and marks the response invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Notice;
import app.realm.migrations.Database.BlockListStore;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetBlockListResponse extends ApiResponse {
    public GetBlockListResponse(Response callback) {
        super(RequestAction.GET_BLOCK_LIST, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();
        try {
            String bodyText = httpResponse.string();
            // Clearing happens before the empty check, so an empty response still wipes the old
            // list.
            BlockListStore.deleteAll();
            if (bodyText.isEmpty()) {
                return;
            }
            JSONArray messages = new JSONArray(bodyText);
            this.body = messages.toString(8);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject record = messages.getJSONObject(i);
                // A null or missing "picture" is stored as an empty string, while "userid" and
                // "name" are required.
                String image = "";
                if (!record.isNull("picture")) {
                    image = record.getString("picture");
                }
                BlockListStore.add(new Notice(record.getInt("userid"), record.getString("name"), image));
            }
        } catch (Exception ex) {
            Log.e(ApiResponse.TAG, "Error in the Get Ignore List response: [status=" + this.response.code() + "]", ex);
            this.invalid = true;
        }
    }
}
