/*
 * Requests the team list with a body-less GET to /teams under the GET_TEAMS action.
 */
package app.team;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class TeamListRequest extends ApiRequest {

  public TeamListRequest() {
    super(RequestAction.GET_TEAMS, HttpMethod.GET, "/teams", false, true);
  }

  @Override
  public void prepareBody() {}
}
