/*
 * Wraps the TEAM_DISBAND reply; process is empty, so no body is read.
 */
package app.team;

import okhttp3.Response;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

public class TeamDisbandResponse extends ApiResponse {

  public TeamDisbandResponse(Response callback) {
    super(RequestAction.TEAM_DISBAND, callback);
  }

  @Override
  public void process() {}
}
