/*
 * Parses the TEAM_CREATE reply as a JSON object, stores an indented copy as the body, and writes
 * its id field into the session as the current team id. A read or parse failure logs the status
 * code and marks the response invalid.
 */
package app.team;

import android.util.Log;

import okhttp3.Response;
import okhttp3.ResponseBody;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import org.json.JSONObject;

import za.co.callevik.cytetec.CyteTecApplication;

public class TeamCreateResponse extends ApiResponse {
  /**
   * Has no getter, so the value reaches callers only through the session.
   */
  private int teamId;

  public TeamCreateResponse(Response callback) {
    super(RequestAction.TEAM_CREATE, callback);
  }

  @Override
  public void process() {
    ResponseBody response = this.response.body();
    try {
      String responseString = response.string();
      JSONObject jsonObject = new JSONObject(responseString);
      this.body = jsonObject.toString(8);
      // optInt gives 0 when id is missing, so such a reply writes 0 as the team id.
      this.teamId = jsonObject.optInt("id");
      CyteTecApplication.getSession().farm.setTeamId(this.teamId);
    } catch (Exception e) {
      Log.e(ApiResponse.TAG, "Error in the TeamCreateResponse: [status=" + this.response.code() + "]");
      this.invalid = true;
    }
  }
}
