/*
 * GET request for /gamestate with no body; the enabled flag is only stored and handed back by
 * isEnabled, and is never sent to the server.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetGameStateRequest extends ApiRequest {
  private boolean enabled;

  public GetGameStateRequest(boolean enable) {
    super(RequestAction.GET_GAME_STATE, HttpMethod.GET, "/gamestate", false, true);
    this.enabled = enable;
  }

  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void prepareBody() {
    // NO BODY for GET request
  }

}
