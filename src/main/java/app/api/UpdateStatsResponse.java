package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

/**
 * Class for processing API response for updating user stats
 *
 */
public class UpdateStatsResponse extends ApiResponse
{
    public UpdateStatsResponse(Response callback)
    {
        super(RequestAction.UPDATE_STATS, callback);
    }

    /**
     * Nothing in the response is read, so success alone completes the update.
     */
    @Override
    public void process()
    {
    }
}
