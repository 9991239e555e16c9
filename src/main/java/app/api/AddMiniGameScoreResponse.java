package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import events.BalanceChangedEvent;
import http.ApiCallback;
import http.HttpResponse;
import va.c_2;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * Class for processing the API response for adding to a user's daily or alltime minigame high score.
 *
 */
public class AddMiniGameScoreResponse extends ApiResponse
{
    /**
     * All four values default to 0 when their keys are missing, so an absent field never makes the
     * response invalid.
     */
    private int tokens;
    private int userHighScore;
    private int dailyHighScore;
    private int allTimeHighScore;


    public int getTokens() { return tokens; }
    public int getUserHighScore() { return userHighScore; }
    public int getDailyHighScore() { return dailyHighScore; }
    public int getAllTimeHighScore() { return allTimeHighScore; }

    public AddMiniGameScoreResponse(ApiCallback callback)
    {
        super(RequestAction.ADD_MINI_GAME_SCORE, callback);
    }

    @Override
    public void process()
    {
        HttpResponse response = callback.getResponse();

        try
        {
            JSONObject root = new JSONObject(response.getBody());
            body = root.toString(8);

            tokens = root.optInt("tokens", 0);
            userHighScore = root.optInt("user_hs", 0);
            dailyHighScore = root.optInt("daily_hs", 0);
            allTimeHighScore = root.optInt("alltime_hs", 0);

            // Tokens are added to the farm state, and the BalanceChangedEvent step runs, only for
            // a positive count. Zero or negative values change nothing.
            if (tokens > 0)
            {
                CyteTecApplication.getSession().farmState.addTokens(tokens);
                c_2.d().n(new BalanceChangedEvent());
            }
        }
        catch (Exception e)
        {
            // Any failure marks the response invalid. That includes one while crediting tokens, so
            // the score fields may already hold parsed values.
            Log.e(ApiResponse.TAG, "Error in the AddMiniGameScoreResponse: [status=" + callback.getStatus() + "]");
            invalid = true;
        }
    }
}
