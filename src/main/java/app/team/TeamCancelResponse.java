/*
 * Wraps the TEAM_CANCEL reply; process is empty, so no body is read.
 */
package app.team;

import okhttp3.Response;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

public class TeamCancelResponse extends ApiResponse {

  public TeamCancelResponse(Response callback) {
    super(RequestAction.TEAM_CANCEL, callback);
  }

  @Override
  public void process() {}
}
