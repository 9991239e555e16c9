/*
 * Sends a body-less POST to /team/{teamId} for the TEAM_ACCEPT action and maps specific status
 * codes to localized team messages. It keeps the session farm's team id in step with the outcome:
 * the requested team on success, 0 on failure.
 */
package app.team;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class TeamAcceptRequest extends ApiRequest {
  /**
   * Kept so onSuccess can record the joined team, because the response class does not parse a
   * body.
   */
  private int teamId;

  public TeamAcceptRequest(int teamId) {
    super(RequestAction.TEAM_ACCEPT, HttpMethod.POST, "/team/" + teamId, false, true);
    this.teamId = teamId;
  }

  @Override
  public String getErrorMessage(int statusCode) {
    // Any code not listed here falls through to the base class message.
    if (statusCode == 412) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_closed);
    } else if (statusCode == 409) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_already_in);
    } else if (statusCode == 404) {
      return CyteTecApplication.getAppContext().getString(R.string.team_not_found);
    } else if (statusCode == 406) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_full);
    } else if (statusCode == 413) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_no_invite);
    } else if (statusCode == 422) {
      return CyteTecApplication.getAppContext().getString(R.string.teams_already_in_team);
    } else {
      return super.getErrorMessage(statusCode);
    }
  }

  @Override
  public void onFailed(int statusCode) {
    super.onFailed(statusCode);
    // Writes 0 after the base failure handling, the same value a successful disband writes.
    CyteTecApplication.getSession().farm.setTeamId(0);
  }

  @Override
  public void onSuccess() {
    super.onSuccess();
    // Uses the id given to the constructor rather than anything read from the reply.
    CyteTecApplication.getSession().farm.setTeamId(this.teamId);
  }

  @Override
  public void prepareBody() {}
}
