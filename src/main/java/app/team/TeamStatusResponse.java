/*
 * Parses the GET_TEAM_STATUS reply, a JSON object, into six flags and a cost that callers read
 * through getters after process runs. Every key is optional and defaults to false or 0, so a
 * missing key looks the same as an explicit false or zero. A body that is not a JSON object logs
 * the status code and marks the response invalid, leaving fields at their Java defaults.
 */
package app.team;

import android.util.Log;

import okhttp3.Response;
import okhttp3.ResponseBody;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import org.json.JSONObject;

public class TeamStatusResponse extends ApiResponse {
  /**
   * Like the fields below, stays at its Java default until process sets it, so getters called
   * earlier return false or 0.
   */
  private boolean canInvite;
  private int teamCost;
  private boolean enabled;
  private boolean leader;
  private boolean open;
  private boolean pending;
  private boolean inviteInTeam;

  public TeamStatusResponse(Response callback) {
    super(RequestAction.GET_TEAM_STATUS, callback);
  }

  public boolean isCanInvite() {
    return this.canInvite;
  }

  public int getTeamCost() {
    return this.teamCost;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public boolean isLeader() {
    return this.leader;
  }

  public boolean isOpen() {
    return this.open;
  }

  public boolean isPending() {
    return this.pending;
  }

  public boolean isInviteInTeam() {
    return this.inviteInTeam;
  }

  @Override
  public void process() {
    ResponseBody response = this.response.body();
    try {
      String responseString = response.string();
      JSONObject jsonObject = new JSONObject(responseString);
      this.body = jsonObject.toString(8);
      this.open = jsonObject.optBoolean("open", false);
      this.enabled = jsonObject.optBoolean("enabled", false);
      this.teamCost = jsonObject.optInt("team_cost", 0);
      this.pending = jsonObject.optBoolean("pending", false);
      this.leader = jsonObject.optBoolean("leader", false);
      this.canInvite = jsonObject.optBoolean("can_invite", false);
      this.inviteInTeam = jsonObject.optBoolean("invite_in_team", false);
    } catch (Exception e) {
      Log.e(ApiResponse.TAG, "Error in the GetTeamStatusResponse: [status=" + this.response.code() + "]");
      this.invalid = true;
    }
  }
}
