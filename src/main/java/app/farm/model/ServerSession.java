package app.farm.model;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

/**
 * The account the player holds on one of the three game servers (1 west, 2 central, 3 east):
 * server address and region, access token, user id, player name and picture. saveState keeps the
 * current account under its server so the player can later switch back to it.
 */
public class ServerSession {
    private int serverId;
    private String url;
    private String region;
    private String token;
    private int userId;
    private String accountName;
    private String accountPicture;
    private boolean error = true;

    public ServerSession() {
    }

    /** The server's region name, shown on the switch button. */
    public String getRegion() {
        return region;
    }

    /** The player's picture. */
    public String getAccountPicture() {
        return accountPicture;
    }

    public String getAccountName() {
        return accountName;
    }

    /** True until an account was restored. */
    public boolean hasError() {
        return error;
    }

    /**
     * Keeps the current account under the current server.
     */
    public void saveState(Context context) {
        PlayerProfile profile = Database.UserProfileStore.get();
        JSONObject json = new JSONObject();
        try {
            json.put("url", AppPrefs.Server.getServerUrl(context));
            json.put("region", AppPrefs.Server.getServerRegion(context));
            json.put("token", AppPrefs.AccessToken.getAccessToken(context));
            json.put("userid", AppPrefs.UserId.getUserId(context));
            json.put("name", profile != null ? profile.getName() : "");
            json.put("picture", profile != null ? profile.getPicture() : "");
        } catch (JSONException e) {
            return;
        }
        write(context, AppPrefs.Server.getServerId(context), json.toString());
    }

    /**
     * Reads the account kept for a server; hasError stays true when there is none.
     */
    public void restoreFromSource(Activity activity, int serverId) {
        this.serverId = serverId;
        String data = read(activity, serverId);
        if (data == null || data.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            url = json.getString("url");
            region = json.optString("region", "");
            token = json.getString("token");
            userId = json.getInt("userid");
            accountName = json.optString("name", "");
            accountPicture = json.optString("picture", "");
            error = token.isEmpty() || userId == 0;
        } catch (JSONException e) {
            error = true;
        }
    }

    /**
     * Makes the restored account the current one: its server, access token and user id.
     */
    public void persistServer(Activity activity) {
        AppPrefs.Server.saveServer(activity, url, serverId, region);
        AppPrefs.AccessToken.setAccessToken(activity, token);
        AppPrefs.UserId.setUserId(activity, userId);
    }

    private static void write(Context context, int serverId, String data) {
        switch (serverId) {
            case 1:
                AppPrefs.ServerWest.setServerWest(context, data);
                break;
            case 2:
                AppPrefs.ServerCentral.setServerCentral(context, data);
                break;
            case 3:
                AppPrefs.ServerEast.setServerEast(context, data);
                break;
        }
    }

    private static String read(Context context, int serverId) {
        switch (serverId) {
            case 1:
                return AppPrefs.ServerWest.getServerWest(context);
            case 2:
                return AppPrefs.ServerCentral.getServerCentral(context);
            case 3:
                return AppPrefs.ServerEast.getServerEast(context);
            default:
                return null;
        }
    }
}
