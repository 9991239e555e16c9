package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

/**
 * Class for processing API response for logging error messages.
 *
 */
public class LogMessageResponse extends ApiResponse
{
    public LogMessageResponse(Response callback)
    {
        super(RequestAction.LOG_MESSAGE, callback);
    }

    /**
     * Nothing is read back, because a completed log call needs no local changes.
     */
    @Override
    public void process()
    {
    }
}
