/*
 * Stores each news item from the server's array reply and records the highest news id seen in
 * preferences. An empty body is accepted as no news and leaves both untouched.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.NewsItem;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * Class for processing API response for getting in-game news.
 *
 */
public class GetNewsResponse extends ApiResponse
{
    public GetNewsResponse(Response callback)
    {
        super(RequestAction.GET_NEWS, callback);
    }

    @Override
    public void process()
    {
        ResponseBody response = this.response.body();

        try
        {
            String bodyStr = response.string();
            // Returning here skips the JSON parse, so an empty reply is not marked invalid.
            if (bodyStr.isEmpty())
                return;

            JSONArray newsArray = new JSONArray(bodyStr);
            body = newsArray.toString(8);

            // Starts at 0 so the preference is written only when at least one item has a positive
            // id; with ids 7, 12 and 9 it ends at 12.
            int latestNews = 0;
            for (int i = 0; i < newsArray.length(); ++i)
            {
                JSONObject newsObject = newsArray.getJSONObject(i);

                int newsId = newsObject.getInt("id");
                if (newsId > latestNews)
                {
                    latestNews = newsId;
                }

                // subtype and amount default to 0 when null or missing; id, event and timestamp
                // are required, and a missing one throws, keeping items saved so far but leaving
                // the last news id unwritten.
                int subtype = newsObject.isNull("subtype") ? 0 : newsObject.getInt("subtype");
                int amount = newsObject.isNull("amount") ? 0 : newsObject.getInt("amount");
                NewsItem news = new NewsItem(newsId, newsObject.getInt("event"), subtype, amount,
                                             newsObject.getLong("timestamp"));
                Database.NewsStore.save(news);
            }

            // Update the last news Id
            if (latestNews > 0)
                AppPrefs.LastNewsId.setLastNewsId(CyteTecApplication.getAppContext(), latestNews);
        }
        catch (Exception e)
        {
            Log.e(ApiResponse.TAG, "Error in the Get News response: [status=" + this.response.code() + "]", e);
            invalid = true;
        }
    }
}
