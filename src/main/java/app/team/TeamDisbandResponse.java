package app.team;

import ff.c0_2;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

public class TeamDisbandResponse extends ApiResponse {

  /**
   * Nothing is read from the reply; only the status code matters.
   */
  public TeamDisbandResponse(c0_2 callback) {
    super(RequestAction.TEAM_DISBAND, callback);
  }

  @Override
  public void process() {}
}
