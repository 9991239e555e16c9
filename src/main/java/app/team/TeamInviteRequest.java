/*
 * Posts to /team/invite/{userId} for TEAM_INVITE with no body, mapping six status codes to
 * localized team messages and leaving any other to the base class. It overrides neither success
 * nor failure handling, so the session's team id stays unchanged.
 */
package app.team;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class TeamInviteRequest extends ApiRequest {

  public TeamInviteRequest(int userId) {
    super(RequestAction.TEAM_INVITE, HttpMethod.POST, "/team/invite/" + userId, false, true);
  }

  @Override
  public String getErrorMessage(int statusCode) {
    if (statusCode == 412) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_closed);
    } else if (statusCode == 409) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_already_in);
    } else if (statusCode == 413) {
      // Here 413 means the sender is not in a team, whereas accept and cancel map it to having no
      // invite.
      return CyteTecApplication.getAppContext().getString(R.string.teams_not_in_team);
    } else if (statusCode == 404) {
      return CyteTecApplication.getAppContext().getString(R.string.team_not_found);
    } else if (statusCode == 431) {
      return CyteTecApplication.getAppContext().getString(R.string.team_only_leader);
    } else if (statusCode == 406) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_full);
    } else {
      return super.getErrorMessage(statusCode);
    }
  }

  @Override
  public void prepareBody() {}
}
