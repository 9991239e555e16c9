package app.team;

import ff.c0_2;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

public class TeamCancelResponse extends ApiResponse {

  /**
   * Nothing is read from the reply; only the status code matters.
   */
  public TeamCancelResponse(c0_2 callback) {
    super(RequestAction.TEAM_CANCEL, callback);
  }

  @Override
  public void process() {}
}
