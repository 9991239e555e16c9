package app.team;

import android.util.Log;

import ff.c0_2;
import ff.d0_2;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import org.json.JSONObject;

import za.co.callevik.cytetec.CyteTecApplication;

public class TeamCreateResponse extends ApiResponse {
  private int teamId;

  public TeamCreateResponse(c0_2 callback) {
    super(RequestAction.TEAM_CREATE, callback);
  }

  /**
   * The new id is stored in the session while parsing. A missing "id" stores 0.
   */
  @Override
  public void process() {
    d0_2 response = this.httpResponse.a();
    try {
      String responseString = response.h();
      JSONObject jsonObject = new JSONObject(responseString);
      this.body = jsonObject.toString(8);
      this.teamId = jsonObject.optInt("id");
      CyteTecApplication.getSession().teamManager.setTeamId(this.teamId);
    } catch (Exception e) {
      Log.e(ApiResponse.TAG, "Error in the TeamCreateResponse: [status=" + this.httpResponse.h() + "]");
      this.invalid = true;
    }
  }
}
