package events;

import app.dispatch.ApiRequest;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

/**
 * Posted by RestClient when a request finished: the request's action, the HTTP status (0 when the
 * call failed before any answer), the request sent and the parsed response (null unless the
 * status was 200).
 */
public class ResponseEvent {

    private final RequestAction action;
    private final int statusCode;
    private final ApiRequest request;
    private final ApiResponse response;

    public ResponseEvent(RequestAction action, int statusCode, ApiRequest request, ApiResponse response) {
        this.action = action;
        this.statusCode = statusCode;
        this.request = request;
        this.response = response;
    }

    public RequestAction getAction() {
        return action;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getCode() {
        return statusCode;
    }

    public int getResponseCode() {
        return statusCode;
    }

    public ApiRequest getRequest() {
        return request;
    }

    public ApiResponse getResponse() {
        return response;
    }

    public ApiResponse getBody() {
        return response;
    }

    public ApiResponse getData() {
        return response;
    }

    /**
     * True when a response was parsed and it reports success (status 200 and valid content).
     */
    public boolean isSuccess() {
        return response != null && response.isSuccess();
    }

    public boolean isSuccessful() {
        return isSuccess();
    }
}
