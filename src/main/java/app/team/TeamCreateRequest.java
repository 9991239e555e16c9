/*
 * Sends a body-less POST to /team for TEAM_CREATE and maps status codes to localized messages. The
 * new team id is not set here: TeamCreateResponse reads it from the reply, while a failure resets
 * the session's team id to 0.
 */
package app.team;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class TeamCreateRequest extends ApiRequest {

  public TeamCreateRequest() {
    super(RequestAction.TEAM_CREATE, HttpMethod.POST, "/team", false, true);
  }

  @Override
  public String getErrorMessage(int statusCode) {
    // 424 is the only funds-related code; 422 means teams are disabled here, not the
    // already-in-a-team message it gives for accept.
    if (statusCode == 424) {
      return CyteTecApplication.getAppContext().getString(R.string.insufficient_funds);
    } else if (statusCode == 412) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_closed);
    } else if (statusCode == 409) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_already_in);
    } else if (statusCode == 422) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_disabled);
    } else {
      return super.getErrorMessage(statusCode);
    }
  }

  @Override
  public void onFailed(int statusCode) {
    super.onFailed(statusCode);
    CyteTecApplication.getSession().farm.setTeamId(0);
  }

  @Override
  public void prepareBody() {}
}
