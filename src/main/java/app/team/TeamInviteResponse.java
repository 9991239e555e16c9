package app.team;

import okhttp3.Response;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

/**
 * Wraps the TEAM_INVITE reply; process is empty, so no body is read.
 */
public class TeamInviteResponse extends ApiResponse {

  public TeamInviteResponse(Response callback) {
    super(RequestAction.TEAM_INVITE, callback);
  }

  @Override
  public void process() {}
}
