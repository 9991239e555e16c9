package app.dispatch;

import android.util.Log;

import java.net.HttpURLConnection;

import okhttp3.Response;

/**
 * This is an abstract class that extracts the data from the response which will later on be
 * processed by the packets that are generated from this class.
 */
public abstract class ApiResponse {

    protected static final String TAG = "e";
    private RequestAction action;
    protected Response response;
    protected boolean invalid;
    protected String body;

    /**
     * invalid starts false, and only subclasses can set it.
     */
    public ApiResponse(RequestAction action, Response response) {
        this.action = action;
        this.response = response;
        invalid = false;
    }

    public abstract void process();

    // Generate a custom toString() method for Response objects
    public String toString() {
        String result = "";
        try {
            // Any exception here yields an empty string, so toString never throws.
            result = getStatusInfo() + "\nbody = " + getBody();
        } catch (Exception e) {
            Log.e(TAG, "Error in LevelUpResponse toString()", e);
        }
        return result;
    }

    // Method to be used to quickly access response information
    private String getBody() {
        return body;
    }

    // Method to be used to quickly access response information
    private String getStatusInfo() {
        return "Status code = " + response.code() + ", message =  "
                + response.message();
    }

    public RequestAction getAction() {
        return action;
    }

    public int getStatusCode() {
        return response.code();
    }

    /**
     * A 200 response that was marked invalid still counts as a failure.
     */
    public boolean isSuccess() {
        return response.code() == HttpURLConnection.HTTP_OK && (!invalid);
    }
}
