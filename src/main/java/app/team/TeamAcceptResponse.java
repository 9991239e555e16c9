/*
 * Wraps the TEAM_ACCEPT reply; process is empty, so no body is read.
 */
package app.team;

import okhttp3.Response;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

public class TeamAcceptResponse extends ApiResponse {

  public TeamAcceptResponse(Response callback) {
    super(RequestAction.TEAM_ACCEPT, callback);
  }

  @Override
  public void process() {}
}
