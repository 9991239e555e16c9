// Stand-in for the Facebook SDK's com.facebook.GraphRequest (facebook-core): there is no network, so a "me" request
// completes (on the main thread) with the local account's name and e-mail (see LoginButton). The account shows no
// public id here, so no picture address at Facebook's servers is built from it.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            me.put("name", "Facebook user " + accessToken.getUserId()).put("email", accessToken.getUserId() + "@local.example");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final GraphResponse response = new GraphResponse(me, null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(me, response);
            }
        });
    }
}
