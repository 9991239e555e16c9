/*
 * Parses the chat server list, a top-level JSON array, into ChatServer objects available through
 * getServers(). The logo falls back to an empty string and the default flag to false when null or
 * missing. Id, name, url, description and timezones are required. Any failure logs the status and
 * marks the response invalid.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.ChatServer;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetServersResponse extends ApiResponse {
    /**
     * Null if the body could not be read or parsed; partly filled if a later element fails.
     */
    private List<ChatServer> servers;

    public GetServersResponse(Response callback) {
        super(RequestAction.GET_SERVERS, callback);
    }

    @Override
    public void process() {
        ResponseBody res = response.body();

        try {
            String content = res.string();

            JSONArray serversResult = new JSONArray(content);

            body = serversResult.toString(8);

            servers = new ArrayList<>();
            for(int i = 0; i < serversResult.length(); i++) {
                JSONObject serverItem = serversResult.getJSONObject(i);
                String logo = "";
                if(!serverItem.isNull("logo")) {
                    logo = serverItem.getString("logo");
                }
                boolean serverDefault = false;
                if(!serverItem.isNull("default")) {
                    serverDefault = serverItem.getBoolean("default");
                }
                ChatServer server = new ChatServer(serverItem.getInt("id"), serverItem.getString("name"),
                        logo, serverItem.getString("url"), serverItem.getString("description"), serverItem.getString("timezones"), serverDefault);
                servers.add(server);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in the Get Servers response: [status=" + response.code() + "]", ex);
            invalid = true;
        }
    }

    public List<ChatServer> getServers() {
        return servers;
    }
}
