package app.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import app.events.NetworkErrorEvent;
import app.cytetec.StringUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.push.NotificationFactory;

/**
 * Reads the server game state and records the end time, next local check and running flag in
 * AppPrefs.
 */
public class GetGameStateResponse extends ApiResponse {
    private boolean notifyOnChange;

    public GetGameStateResponse(Response callback, boolean notifyOnChange) {
        super(RequestAction.GET_GAME_STATE, callback);

        // attach a notification on a game state change
        this.notifyOnChange = notifyOnChange;
    }

    @Override
    public void process() {

        ResponseBody httpResponse = response.body();
        try {

            Context context = CyteTecApplication.getAppContext();

            String strResponse = httpResponse.string();

            JSONObject json = new JSONObject(strResponse);
            this.body = json.toString(8);

            // A null game_end becomes 0, and 0 still counts as a change against the stored time.
            long gameEndTime = json.isNull("game_end") ? 0 : json.getLong("game_end");
            boolean updatedGameRunning = json.getBoolean("active");

            long gameStateChange = json.isNull("change_in") ? 0 : json.getLong("change_in");
            // Next local update is now plus change_in plus 2. With now 1000 and change_in 300 that
            // is 1302, in the units of StringUtils.currentTime.
            long gameStateLocalUpdate = StringUtils.now() + gameStateChange + 2L;

            // a new game end time forces a re-join
            if (AppPrefs.GameStateServerTime.getGameStateServerTime(context) != gameEndTime) {
                AppPrefs.ForceJoin.setForceJoin(context, true);
                AppPrefs.GameStateServerTime.setGameStateServerTime(context, gameEndTime);
            }

            // Written on every successful parse, even when nothing else changed.
            AppPrefs.GameStateLocalTime.setGameStateLocalTime(context, gameStateLocalUpdate);

            // game is just starting or ending, we make a note of this, and
            // fire off an update - so that we can act according to its result
            if (AppPrefs.GameStateRunning.isGameStateRunning(context) != updatedGameRunning) {

                // mark the session when the game has ended
                if (!updatedGameRunning) {
                    // Only a game end sets gameOverPending. A start leaves it as it was.
                    CyteTecApplication.getSession().gameOverPending = true;
                }

                // Saved before the event is posted, so listeners reading AppPrefs see the new
                // running state.
                AppPrefs.GameStateRunning.setGameStateRunning(context, updatedGameRunning);
                EventBus.getDefault().post(new NetworkErrorEvent(updatedGameRunning));

                // notify user via a native notification
                if (notifyOnChange) {
                    if (updatedGameRunning) {
                        NotificationFactory.showNotification(context,
                                context.getString(R.string.notification_game_start_title), context.getString(R.string.notification_game_start_desc),
                                8, 0, 0);
                    } else {
                        NotificationFactory.showNotification(context,
                                context.getString(R.string.notification_game_over_title), context.getString(R.string.notification_game_over_desc),
                                8, 0, 0);
                    }
                }
            }
        } catch (Exception ex) {
            // Preferences written before a failing step stay written.
            Log.e(TAG, "Error in the GetGameStateResponse: [status=" + response.code() + "]");

            this.invalid = true;
        }
    }
}
