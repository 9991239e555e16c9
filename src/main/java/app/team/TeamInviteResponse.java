package app.team;

import ff.c0_2;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

public class TeamInviteResponse extends ApiResponse {

  /**
   * Nothing is read from the reply; only the status code matters.
   */
  public TeamInviteResponse(c0_2 callback) {
    super(RequestAction.TEAM_INVITE, callback);
  }

  @Override
  public void process() {}
}
