/*
 * Base for one REST call: a subclass fixes the action, HTTP method, endpoint and whether it
 * carries a body or needs a bearer token, and the constructor resolves the full URL once.
 * RestClient calls prepareBody only when hasBody is true, then reads getRequestBody and getUrl to
 * build the HTTP request. After the call it invokes onSuccess or onFailed, and getErrorMessage
 * turns a failing status into the toast text.
 */
package app.dispatch;

import android.content.Context;

import app.cytetec.StringUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.net.HttpURLConnection;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * An abstract class that should be extended for creating specific API requests.
 * It contains the basic attributes of an API request
 */
public abstract class ApiRequest {

    /**
     * RestClient also uses this type for an empty body when a POST or PUT request supplies none.
     */
    public static final MediaType MEDIA_TYPE_JSON =
            MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_JPEG =
            MediaType.parse("image/jpeg");
    protected static final String TAG = "d";
    private RequestAction action;
    private HttpMethod method;
    private String url;
    /**
     * Text kept only for toString logging; the bytes actually sent are in requestBody, which a
     * subclass sets in prepareBody.
     */
    protected String body;
    protected RequestBody requestBody;
    private Request request;
    private boolean requiresAuth;
    private boolean hasBody;

    public ApiRequest(RequestAction action, HttpMethod method, String endPoint, boolean hasBody,
                      boolean requiresAuth) {
        this.action = action;
        this.method = method;
        this.hasBody = hasBody;
        this.requiresAuth = requiresAuth;

        // Append endPoint to base URL
        String baseUrl = CyteTecApplication.getServerUrl();
        // Only GET_SERVERS and LOG_MESSAGE may fall back to the base URL; any other action with no
        // server URL gets no usable URL.
        if (StringUtils.isEmpty(baseUrl) &&
                ((action == RequestAction.GET_SERVERS || action == RequestAction.LOG_MESSAGE))) {
            baseUrl = CyteTecApplication.getBaseUrl();
        }

        // Without this check a null base would give a URL starting with the text "null"; a null
        // url instead makes OkHttp's builder throw, so RestClient logs the error and drops the
        // request.
        if (baseUrl != null) {
            this.url = baseUrl + endPoint;
        } else {
            this.url = null;
        }
    }

    // Prepares the request body before the request is built
    public abstract void prepareBody();

    public HttpMethod getMethod() {
        return method;
    }

    public RequestAction getAction() {
        return action;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasBody() {
        return hasBody;
    }

    /**
     * RestClient passes 0 on a connection failure and the HTTP status otherwise, except 401, which
     * never reaches this hook.
     */
    public void onFailed(int statusCode) {
        // Nothing to do here
    }

    /**
     * Called only for status 200, after the response is parsed and before its event is posted.
     */
    public void onSuccess() {
        // Nothing to do here
    }

    public boolean requiresAuth() {
        return requiresAuth;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    // Default error message
    public String getErrorMessage(int statusCode) {
        Context ctx = CyteTecApplication.getAppContext();

        // -99 is the status RestClient forces in beta builds when the packet-loss preference is
        // on; any code not matched below, such as 0 after a connection failure, falls through to
        // the network check.
        if (statusCode == -99) {
            // testing message
            return ctx.getString(R.string.testing_error);
        } else if (statusCode == 451) {
            return ctx.getString(R.string.app_upgrade_required);
        } else if (statusCode == 452) {
            return ctx.getString(R.string.app_feature_disabled);
            // internal server error
        } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            return ctx.getString(R.string.server_error);
        } else if (statusCode == 522) {
            return ctx.getString(R.string.server_error);
        } else {
            // Check if connected to the internet
            if (!StringUtils.isNetworkAvailable(ctx)) {
                return ctx.getString(R.string.failed_to_complete_action_internet);
            } else {
                return ctx.getString(R.string.failed_to_complete_action);
            }
        }
    }

    // Generate a custom toString() method for request objects
    public String toString() {
        return "Request object " + action + ", type = " + getMethod()
                + " to URL " + getUrl() + (hasBody ? " with \nbody = " + body : "");
    }
}
