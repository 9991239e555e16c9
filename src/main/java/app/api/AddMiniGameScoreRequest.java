/*
 * Builds a POST to the mini-game endpoint for one game id, carrying the score and duration as a
 * JSON body. The constructor stores both values and logs a mini-game-played analytics event at
 * once, so the event fires when the request object is created, whatever the server later answers.
 * prepareBody then turns the stored fields into the body.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.AnalyticsEvents;
import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;

public class AddMiniGameScoreRequest extends ApiRequest {

    private int score;
    private long duration;

    @Override
    public void prepareBody() {

        try {

            JSONObject obj = new JSONObject();

            obj.put("score", score);
            obj.put("duration", duration);

            body = obj.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);

        } catch (Exception e) {
            CrashReporter.recordNonFatal("AddMiniGameScoreRequest", "score="+score);
            Log.e(TAG, "Error in AddMiniGameScoreRequest");
        }
    }

    public AddMiniGameScoreRequest(int gameId, int score, long duration)
    {
        super(RequestAction.ADD_MINI_GAME_SCORE, HttpMethod.POST, "/minigame/" + gameId, true, true);

        this.score = score;
        this.duration = duration;

        AnalyticsEvents.logEvent(AnalyticsEvents.EventType.MINI_GAME_PLAYED, gameId, Integer.toString(score));
    }
}
