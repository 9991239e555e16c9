/*
 * Parses the GET_TEAMS reply, a JSON array of teams, into TeamStanding objects in array order,
 * each carrying its members as LeagueInfo entries. An empty body returns early, leaving teams null
 * and the response not marked invalid; any parse error logs the status and marks it invalid.
 */
package app.team;

import android.util.Log;

import okhttp3.Response;
import okhttp3.ResponseBody;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import java.util.ArrayList;
import java.util.List;

import app.farm.model.LeagueInfo;
import app.farm.model.TeamStanding;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamListResponse extends ApiResponse {
  /**
   * Null until process parses a non-empty body; if parsing throws midway, it keeps the teams added
   * before the error.
   */
  private List<TeamStanding> teams;

  public TeamListResponse(Response callback) {
    super(RequestAction.GET_TEAMS, callback);
  }

  @Override
  public void process() {
    ResponseBody response = this.response.body();
    try {
      String responseString = response.string();
      if (responseString.isEmpty()) {
        return;
      }
      JSONArray jsonArray = new JSONArray(responseString);
      this.body = jsonArray.toString(8);
      this.teams = new ArrayList<TeamStanding>();
      // Rank comes from array position rather than a field: the first team gets 1, the third gets
      // 3.
      int rank = 1;
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject teamObject = jsonArray.getJSONObject(i);
        List<LeagueInfo> info = new ArrayList<LeagueInfo>();
        // A missing or JSON-null members field yields an empty member list instead of an error.
        if (teamObject.has("members") && !teamObject.isNull("members")) {
          JSONArray membersArray = teamObject.getJSONArray("members");
          for (int j = 0; j < membersArray.length(); j++) {
            JSONObject memberObject = membersArray.getJSONObject(j);
            // The fourth and fifth arguments are fixed at 0 and true; picture defaults to null and
            // badge to 0.
            info.add(new LeagueInfo(
                memberObject.getInt("userid"),
                memberObject.getString("name"),
                memberObject.optString("picture", null),
                0,
                true,
                memberObject.optInt("badge", 0)));
          }
        }
        // id and equity are required, so a team without them throws and invalidates the whole
        // response; payout defaults to 0.
        TeamStanding team = new TeamStanding(
            teamObject.getInt("id"),
            rank,
            info,
            teamObject.getInt("equity"),
            teamObject.optInt("payout", 0));
        this.teams.add(team);
        rank++;
      }
    } catch (Exception e) {
      Log.e(ApiResponse.TAG, "Error in the GetTeamsResponse: [status=" + this.response.code() + "]", e);
      this.invalid = true;
    }
  }

  public List<TeamStanding> getTeams() {
    return this.teams;
  }
}
