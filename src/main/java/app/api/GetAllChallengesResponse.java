/*
 * Turns a JSON array of challenges into Challenge objects, each holding the amount, state,
 * optional winner and payout and a LeagueInfo for both users, built from the user1_* and user2_*
 * keys. An empty body is accepted and leaves the list null, which getChallengeCount reports as 0.
 * Any missing required key or malformed JSON marks the response invalid.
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

public class GetAllChallengesResponse extends ApiResponse {

    private List<Challenge> challenges;

    public GetAllChallengesResponse(Response listener) {
        super(RequestAction.GET_ALL_CHALLENGES, listener);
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
            JSONArray responseArray = new JSONArray(resultBody);
            this.body = responseArray.toString(8);
            // read the values
            challenges = new ArrayList<>();
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject challengeObject = responseArray.getJSONObject(i);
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

                // A missing winner becomes 0 and a missing payout 0, while id, amount and state
                // are required.
                Challenge challenge = new Challenge(challengeObject.getInt("id"),
                        challengeObject.getInt("amount"),
                        challengeObject.getInt("state"),
                        challengeObject.optLong("winner", 0L),
                        challengeObject.optInt("payout", 0),
                        challenger,
                        recipient);
                challenges.add(challenge);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in the Get All Challenges response: [status=" + response.code() + "]", ex);

            invalid = true;
        }
    }

    /**
     * Returns 0 both for an empty array and for an empty body, where no list exists.
     */
    public int getChallengeCount()  {
        int countOfChallenges = 0;
        if(this.challenges != null) countOfChallenges = this.challenges.size();
        return countOfChallenges;
    }

    public List<Challenge> getChallenges() {
        return challenges;
    }


}
