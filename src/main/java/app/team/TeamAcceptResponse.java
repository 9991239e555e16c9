package app.team;

import ff.c0_2;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

public class TeamAcceptResponse extends ApiResponse {

  /**
   * Nothing is read from the reply; only the status code matters.
   */
  public TeamAcceptResponse(c0_2 callback) {
    super(RequestAction.TEAM_ACCEPT, callback);
  }

  @Override
  public void process() {}
}
