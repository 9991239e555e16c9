/*
 * Parses the server's reply after a minigame score is submitted, keeping the returned token count
 * and the user, daily and all-time high scores for callers to read through the getters. When the
 * reply grants tokens, they are added to the session farm and a balance-change event is posted so
 * listeners refresh.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.events.BalanceChangedEvent;
import okhttp3.Response;
import okhttp3.ResponseBody;
import de.greenrobot.event.EventBus;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * Class for processing the API response for adding to a user's daily or alltime minigame high score.
 *
 */
public class AddMiniGameScoreResponse extends ApiResponse
{
    /**
     * Tokens awarded for this score; a value of zero or less leaves the farm balance untouched.
     */
    private int tokens;
    private int userHighScore;
    private int dailyHighScore;
    private int allTimeHighScore;


    public int getTokens() { return tokens; }
    public int getUserHighScore() { return userHighScore; }
    public int getDailyHighScore() { return dailyHighScore; }
    public int getAllTimeHighScore() { return allTimeHighScore; }

    public AddMiniGameScoreResponse(Response callback)
    {
        super(RequestAction.ADD_MINI_GAME_SCORE, callback);
    }

    @Override
    public void process()
    {
        ResponseBody response = this.response.body();

        try
        {
            JSONObject root = new JSONObject(response.string());
            body = root.toString(8);

            // Each field falls back to 0 when missing, so a partial reply still parses; only
            // malformed JSON or a failing body read reaches the catch.
            tokens = root.optInt("tokens", 0);
            userHighScore = root.optInt("user_hs", 0);
            dailyHighScore = root.optInt("daily_hs", 0);
            allTimeHighScore = root.optInt("alltime_hs", 0);

            if (tokens > 0)
            {
                CyteTecApplication.getSession().farm.addTokens(tokens);
                EventBus.getDefault().post(new BalanceChangedEvent());
            }
        }
        catch (Exception e)
        {
            Log.e(ApiResponse.TAG, "Error in the AddMiniGameScoreResponse: [status=" + this.response.code() + "]");
            invalid = true;
        }
    }
}
