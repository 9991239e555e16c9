/*
 * Handles joining a game. It converts the server's game end into a local end time, stores both,
 * marks the player as joined and clears cached data from the previous game. Any exception marks
 * the response invalid.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.cytetec.StringUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;

public class JoinGameResponse extends ApiResponse {

    public JoinGameResponse(Response callback) {

        super(RequestAction.JOIN_GAME, callback);
    }

    @Override
    public void process() {

        // This local variable shadows the inherited response field, so the status code in the
        // catch is read through this.response.
        ResponseBody response = this.response.body();

        try {

            Context context = CyteTecApplication.getAppContext();
            String str = response.string();
            JSONObject obj = new JSONObject(str);
            this.body = obj.toString(8);

            long gameEnd = (obj.isNull("game_end")) ? 0L : obj.getLong("game_end");
            // The remaining time is game_end minus server_time, each taken as 0 when null or
            // missing.
            long endTimeInSeconds = gameEnd - ((obj.isNull("server_time")) ? 0L : obj.getLong("server_time"));

            // Anchors the remaining time to the local clock: game_end 1000, server_time 400 and
            // now 5000 give 5000 + 600 + 2 = 5602.
            endTimeInSeconds = (StringUtils.now()) + endTimeInSeconds + 2L;

            AppPrefs.GameStateLocalTime.setGameStateLocalTime(context, endTimeInSeconds);
            AppPrefs.GameStateServerTime.setGameStateServerTime(context, gameEnd);
            AppPrefs.ForceJoin.setForceJoin(context, false);
            AppPrefs.PlayerState.setPlayerState(context, true);

            // reset cached game data
            Database.NewsStore.removeAll();
            // The news id is reset together with the cleared news store, so news numbering starts
            // again from 0.
            AppPrefs.LastNewsId.setLastNewsId(context, 0);
            Database.FarmUpgradeStore.removeAll();
            Database.CardStore.removeAll();
            Database.AlertStore.cleanup();
            AppPrefs.ClaimFreeCredits.setClaimFreeCredits(context, false);
            Database.ChatRoomStore.clearAllTerms();
            Database.SponsorshipStore.removeAll();
            AppPrefs.GameOverCopy.setGameOverCopy(context, "");
            Database.CardReceivedStore.removeAll();
            Database.BroadcastSentStore.removeOld();

            // The raffle popup time is set 28500 before the current StringUtils.now() value.
            long popupShift = StringUtils.now() - 28500L;
            AppPrefs.RafflePopup.setRafflePopup(context, popupShift);

        } catch (Exception ex) {

            Log.e(TAG, "Error in the Join Game response: [status=" + this.response.code() + "]");
            this.invalid = true;
        }
    }
}
