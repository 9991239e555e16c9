/*
 * Builds a body-less DELETE for the TEAM_CANCEL action and maps status codes 413, 422 and 404 to
 * localized team messages, leaving other codes to the base class. Unlike accept and create, it
 * never changes the session's team id.
 */
package app.team;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class TeamCancelRequest extends ApiRequest {

  public TeamCancelRequest(int userId, int teamId) {
    // The path puts the team id before the user id, the reverse of the parameter order.
    super(RequestAction.TEAM_CANCEL, HttpMethod.DELETE, "/team/" + teamId + "/" + userId, false, true);
  }

  @Override
  public String getErrorMessage(int statusCode) {
    if (statusCode == 413) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_no_invite);
    } else if (statusCode == 422) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_already_in_team);
    } else if (statusCode == 404) {
      return CyteTecApplication.getAppContext().getString(R.string.team_not_found);
    } else {
      return super.getErrorMessage(statusCode);
    }
  }

  @Override
  public void prepareBody() {}
}
