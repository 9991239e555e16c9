/*
 * Issues a body-less GET to /team/{teamId} under GET_TEAM_STATUS, the action TeamStatusResponse is
 * built with.
 */
package app.team;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class TeamDetailsRequest extends ApiRequest {

  public TeamDetailsRequest(int teamId) {
    super(RequestAction.GET_TEAM_STATUS, HttpMethod.GET, "/team/" + teamId, false, true);
  }

  @Override
  public void prepareBody() {}
}
