/*
 * Replaces the locally stored achievements with the array the server returns, saving one record
 * per element with its id, name and optional picture.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Achievement;
import app.realm.migrations.Database;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetAchievementsResponse extends ApiResponse
{
    public GetAchievementsResponse(Response callback)
    {
        super(RequestAction.GET_ACHIEVEMENTS, callback);
    }

    @Override
    public void process()
    {
        ResponseBody response = this.response.body();

        try
        {
            // The reply must be a JSON array; an object or empty body throws before the old
            // achievements are removed, leaving them intact.
            JSONArray root = new JSONArray(response.string());
            body = root.toString(8);

            // Remove all achievements
            Database.AchievementStore.removeAll();

            for (int i = 0; i < root.length(); i++)
            {
                // Save each achievement
                JSONObject obj = root.getJSONObject(i);
                Achievement achievement = new Achievement(obj.getInt("id"),
                                                          obj.getString("name"),
                                                          obj.optString("picture", ""));
                // A failed save marks the response invalid but the loop continues, so the other
                // achievements are still stored; a missing id or name instead throws and stops the
                // loop partway, after the old records are already gone.
                if (!Database.AchievementStore.save(achievement))
                {
                    Log.e(ApiResponse.TAG, "Error updating achievement to db");
                    invalid = true;
                }
            }
        }
        catch (Exception e)
        {
            Log.e(ApiResponse.TAG, "Error in the GetAchievementsResponse response: [status=" + this.response.code() + "]", e);
            invalid = true;
        }
    }
}
