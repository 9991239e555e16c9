/*
 * Sends a body-less DELETE to /team for TEAM_DISBAND and maps five status codes to localized
 * messages. Success always writes 0 as the session's team id, so other code sees no current team;
 * failures leave the id alone except in one case.
 */
package app.team;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class TeamDisbandRequest extends ApiRequest {

  public TeamDisbandRequest() {
    super(RequestAction.TEAM_DISBAND, HttpMethod.DELETE, "/team", false, true);
  }

  @Override
  public String getErrorMessage(int statusCode) {
    // 431 maps to the leader-only message, and 413 here means no team, unlike accept, where 413
    // means no invite.
    if (statusCode == 412) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_closed);
    } else if (statusCode == 404) {
      return CyteTecApplication.getAppContext().getString(R.string.team_not_found);
    } else if (statusCode == 431) {
      return CyteTecApplication.getAppContext().getString(R.string.team_only_leader);
    } else if (statusCode == 406) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_full);
    } else if (statusCode == 413) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_no_team);
    } else {
      return super.getErrorMessage(statusCode);
    }
  }

  /**
   * On failure the team is cleared only when the server reports having no team.
   */
  @Override
  public void onFailed(int statusCode) {
    super.onFailed(statusCode);
    if (statusCode == 413) {
      CyteTecApplication.getSession().farm.setTeamId(0);
    }
  }

  @Override
  public void onSuccess() {
    super.onSuccess();
    // Runs after the base success handling, clearing the team id whatever it was before.
    CyteTecApplication.getSession().farm.setTeamId(0);
  }

  @Override
  public void prepareBody() {}
}
