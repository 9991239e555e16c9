// Stand-in for the Facebook SDK's com.facebook.GraphResponse (facebook-core): the answer of a Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: " + (error == null ? 200 : "none") + ", graphObject: " + jsonObject
                + ", error: " + error + "}";
    }
}
