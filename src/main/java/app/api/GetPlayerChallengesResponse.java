/*
 * Parses a JSON object that may hold a challenges array and a teams array into Challenge objects
 * and ChallengeTeam records, then passes the challenge list to Challenge.refreshChallengeAlerts.
 * Each challenge carries a LeagueInfo for its two users built from the user1_* and user2_* keys.
 * An absent array gives an empty list, while an empty body leaves both lists null and skips the
 * alert refresh. Any missing required key or malformed JSON marks the response invalid.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Challenge;
import app.farm.model.LeagueInfo;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetPlayerChallengesResponse extends ApiResponse {

    private List<Challenge> challenges;
    private List<ChallengeTeam> teams;

    public GetPlayerChallengesResponse(Response listener) {
        super(RequestAction.GET_PLAYER_CHALLENGES, listener);
    }

    @Override
    public void process() {
        ResponseBody result = response.body();
        try {
            // extract the body
            String resultBody = result.string();
            //Challenges need not be returned
            if(resultBody.isEmpty()) return;

            // parse body as JSON object
            JSONObject responseObject = new JSONObject(resultBody);
            this.body = responseObject.toString(8);
            // read the list of challenges
            challenges = new ArrayList<Challenge>();
            // Checking with has lets a reply without challenges still yield an empty, non-null
            // list.
            if (responseObject.has("challenges")) {
                JSONArray challengeArray = responseObject.getJSONArray("challenges");
                for (int i = 0; i < challengeArray.length(); i++) {
                    JSONObject challengeObject = challengeArray.getJSONObject(i);

                    // Create user information for sender
                    LeagueInfo challenger = new LeagueInfo(challengeObject.getInt("user1"),
                            challengeObject.getString("user1_name"),
                            challengeObject.optString("user1_picture",null),
                            challengeObject.getInt("user1_equity"),
                            true,
                            challengeObject.optInt("user1_badge", 0));

                    // Create user information for recipient
                    LeagueInfo recipient = new LeagueInfo(challengeObject.getInt("user2"),
                            challengeObject.getString("user2_name"),
                            challengeObject.optString("user2_picture",null),
                            challengeObject.getInt("user2_equity"),
                            true,
                            challengeObject.optInt("user2_badge", 0));

                    // A missing winner becomes 0 and a missing payout 0.
                    Challenge challenge = new Challenge(challengeObject.getInt("id"),
                            challengeObject.getInt("amount"),
                            challengeObject.getInt("state"),
                            challengeObject.optLong("winner", 0L),
                            challengeObject.optInt("payout", 0),
                            challenger,
                            recipient);
                    challenges.add(challenge);
                }
            }

            // read the list of teams
            teams = new ArrayList<ChallengeTeam>();
            // As with challenges, an absent teams key leaves an empty list rather than null.
            if (responseObject.has("teams")) {
                JSONArray teamArray = responseObject.getJSONArray("teams");
                for (int i = 0; i < teamArray.length(); i++) {
                    JSONObject challengeObject = teamArray.getJSONObject(i);
                    // Team picture defaults to an empty string rather than null, unlike the
                    // challenge pictures above; sent, team, userid and name are required.
                    ChallengeTeam challengeTeam = new ChallengeTeam();
                    challengeTeam.sent = challengeObject.getBoolean("sent");
                    challengeTeam.team = challengeObject.getInt("team");
                    challengeTeam.userId = challengeObject.getInt("userid");
                    challengeTeam.name = challengeObject.getString("name");
                    challengeTeam.picture = challengeObject.optString("picture","");
                    challengeTeam.badge = challengeObject.optInt("badge", 0);
                    teams.add(challengeTeam);
                }
            }
            // Refresh challenge alerts
            Challenge.refreshChallengeAlerts(challenges);

        } catch (Exception ex) {
            Log.e(TAG, "Error in the Get Player Challenges response: [status=" + response.code() + "]", ex);

            invalid = true;
        }
    }

    public List<Challenge> getChallenges() {
        return challenges;
    }

    public List<ChallengeTeam> getTeams() {
        return teams;
    }


    /**
     * Non-static inner class holding one team entry; process sets its public fields directly, and
     * each instance is tied to the enclosing response.
     */
    public class ChallengeTeam {
        public boolean sent;
        public int team;
        public int userId;
        public String name;
        public String picture;
        public int badge;
    }
}
