/*
 * Static accessors that persist app state as key/value pairs in one private SharedPreferences
 * file. Each nested class groups the setter and getter for one or a few keys, and all of them
 * reach the file through getPrefs, so every key string must be unique across all groups. Writes go
 * through an editor and are mostly flushed with apply, which updates memory at once and writes to
 * disk later; resetPrefs and BgSyncStep use commit instead. Getters supply a fixed default when a
 * key is absent. resetPrefs wipes the file but keeps the regional server entries, and the server
 * entry when asked to. The notification ringtone is read from the default preferences file
 * instead.
 */
package app.realm.migrations;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.cytetec.StringUtils;
import za.co.callevik.cytetec.CyteTecApplication;

public class AppPrefs {

    // every group shares the same preferences file, the name is not used
    private static SharedPreferences getPrefs(Context context, String prefsName, boolean ro) {
        // Central lookup used by every nested class. It returns the same shared file for every
        // caller, so two groups that happen to use the same key string would overwrite each other.
        SharedPreferences prefs = null;
        // Falls back to the application context when the caller passes null, so every accessor
        // built on getPrefs accepts a null context instead of failing on the getSharedPreferences
        // call below.
        if (null == context) context = CyteTecApplication.getAppContext();
        // MODE_PRIVATE limits the file to this app. The name here must match the one resetPrefs
        // clears, or a reset would miss the stored values.
        prefs = context.getSharedPreferences("cytetec_shared_prefs", Context.MODE_PRIVATE);

        return prefs;
    }

    /**
     * Reads the ringtone choice from the default shared preferences file, which is separate from
     * the file the other accessors use, so resetPrefs does not touch it. A missing key gives the
     * system default notification URI, a non-empty string is parsed as a URI, and a stored empty
     * string leaves Uri.EMPTY.
     */
    public static Uri getNotificationRingtone(Context context) {

        Uri push = Uri.EMPTY;

        // The context goes straight to PreferenceManager here, without the null fallback that
        // getPrefs applies.
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        String ringtone = p.getString("notification_pref_ringtone", null);

        // A null result means the key was never saved, which is a different case from a saved
        // empty string; the two branches below keep them apart.
        if (ringtone == null) {
            push = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else if ( ! ringtone.isEmpty()) {
            // specify a sound
            push = Uri.parse(ringtone);
        }

        // Only the non-empty branch parses user data; Uri.parse accepts any string without
        // checking it, so a malformed stored value still comes back as a Uri.
        return push;
    }

    /**
     * Clears every key in the shared file, then writes back the saved server values. With
     * keepServer true, all six server values survive the reset; with false, only the west, central
     * and east entries survive.
     */
    public static void resetPrefs(Context context, boolean keepServer) {
        if (null == context) context = CyteTecApplication.getAppContext();

        // All six server values are copied into locals before the clear, because after the clear
        // the getters would return only their defaults (null, 0, "" and null).
        String bkpServerUrl = Server.getServerUrl(context);
        int bkpServerId = Server.getServerId(context);
        String bkpServerRegion = Server.getServerRegion(context);
        String bkpServerWest = ServerWest.getServerWest(context);
        String bkpServerCentral = ServerCentral.getServerCentral(context);
        String bkpServerEast = ServerEast.getServerEast(context);

        // Opens the file by name directly instead of through getPrefs. It works on the same file
        // because the name and mode match.
        SharedPreferences prefs = context.getSharedPreferences("cytetec_shared_prefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();

        // clear() followed by commit() writes synchronously, so the wipe is complete before the
        // restore writes below are queued through apply.
        ed.clear();
        ed.commit();

        // When keepServer is false the URL, id and region stay cleared, so afterwards getServerUrl
        // returns null, getServerId 0 and getServerRegion "".
        if (keepServer) Server.saveServer(context, bkpServerUrl, bkpServerId, bkpServerRegion);
        // The regional entries are restored whatever keepServer says. If a backup was null,
        // putString with null removes the key, so an entry that was unset before the reset stays
        // unset.
        ServerWest.setServerWest(context, bkpServerWest);
        ServerCentral.setServerCentral(context, bkpServerCentral);
        ServerEast.setServerEast(context, bkpServerEast);
    }

    /**
     * The three server values share one editor in saveServer, so they are applied together and a
     * reader never sees a new URL paired with an old id or region.
     */
    public static class Server {

        public static void saveServer(Context context, String url, int id, String region) {
            SharedPreferences sp = AppPrefs.getPrefs(context, Server.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putString("PREF_SERVER_URL", url);
            spe.putInt("PREF_SERVER_ID", id);
            spe.putString("PREF_SERVER_REGION", region);
            // apply returns before the disk write finishes, but a getter called right after on the
            // same file already sees the new values in memory.
            spe.apply();
        }

        public static String getServerUrl(Context context) {
            String url = null;
            SharedPreferences sp = AppPrefs.getPrefs(context, Server.class.getSimpleName(), true);

            // Returns null when no server has been saved, so callers must handle null before
            // building requests from it.
            url = sp.getString("PREF_SERVER_URL", null);

            return url;
        }


        public static int getServerId(Context context) {
            int id = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, Server.class.getSimpleName(), true);

            // Returns 0 when unset, which is also what remains after resetPrefs(context, false).
            id = sp.getInt("PREF_SERVER_ID", 0);

            return id;
        }

        public static String getServerRegion(Context context) {
            String region = "";
            SharedPreferences sp = AppPrefs.getPrefs(context, Server.class.getSimpleName(), true);

            // Unlike the URL, the region defaults to an empty string, not null.
            region = sp.getString("PREF_SERVER_REGION", "");

            return region;
        }
    }

    /**
     * Holds one token string. Its presence, not its content, is what hasAccessToken reports.
     */
    public static class AccessToken {

        public static void setAccessToken(Context context, String token) {
            SharedPreferences sp = AppPrefs.getPrefs(context, AccessToken.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();

            // check for token nullity
            if (null == token) {
                spe.remove("PREF_ACCESS_TOKEN");
            } else {
                spe.putString("PREF_ACCESS_TOKEN", token);
            }
            spe.apply();
        }

        public static String getAccessToken(Context context) {
            String token = "";
            SharedPreferences sp = AppPrefs.getPrefs(context, AccessToken.class.getSimpleName(), true);

            // Returns "" both when the key is absent and when "" was stored, so use hasAccessToken
            // to tell those two cases apart.
            token = sp.getString("PREF_ACCESS_TOKEN", "");

            return token;
        }

        public static boolean hasAccessToken(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, AccessToken.class.getSimpleName(), true);

            // contains() tests only whether the key exists and ignores the stored value.
            return sp.contains("PREF_ACCESS_TOKEN");
        }
    }

    public static class PushToken {

        public static void setPushToken(Context context, String token) {
            SharedPreferences sp = AppPrefs.getPrefs(context, PushToken.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // putString with a null token removes the key, after which getPushToken returns "".
            spe.putString("PREF_PUSH_TOKEN", token);
            spe.apply();
        }

        public static String getPushToken(Context context) {
            String token = "";
            SharedPreferences sp = AppPrefs.getPrefs(context, PushToken.class.getSimpleName(), true);

            token = sp.getString("PREF_PUSH_TOKEN", "");

            return token;
        }

        /**
         * The set flag is a separate key from the token itself, and callers update the two
         * separately; writing one does not change the other.
         */
        public static void setPushTokenSet(Context context, boolean set) {
            SharedPreferences sp = AppPrefs.getPrefs(context, PushToken.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putBoolean("PREF_PUSHTOKEN_SET", set);
            spe.apply();
        }

        public static boolean isPushTokenSet(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, PushToken.class.getSimpleName(), true);

            // Defaults to true, so the flag reads as set on a fresh install and after resetPrefs,
            // until setPushTokenSet(false) is called.
            return sp.getBoolean("PREF_PUSHTOKEN_SET", true);
        }
    }

    public static class UserId {

        /**
         * Overwrites any earlier id. There is no range check, so 0 or a negative id is stored as
         * given.
         */
        public static void setUserId(Context context, int id) {
            SharedPreferences sp = AppPrefs.getPrefs(context, UserId.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_USER_ID", id);
            spe.apply();
        }

        public static int getUserId(Context context) {
            int userId = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, UserId.class.getSimpleName(), true);

            // 0 is returned both when no id was saved and when 0 was saved.
            userId = sp.getInt("PREF_USER_ID", 0);

            return userId;
        }
    }

    public static class ServerWest {

        /**
         * A null value removes the key, which is the path resetPrefs relies on when restoring an
         * empty backup.
         */
        public static void setServerWest(Context context, String serverwest) {
            SharedPreferences sp = AppPrefs.getPrefs(context, ServerWest.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putString("PREF_SERVER_WEST", serverwest);
            spe.apply();
        }

        public static String getServerWest(Context context) {
            String serverwest = "";
            SharedPreferences sp = AppPrefs.getPrefs(context, ServerWest.class.getSimpleName(), true);

            // The default is null, not the "" the local starts with, so an unset west server reads
            // as null.
            serverwest = sp.getString("PREF_SERVER_WEST", null);

            return serverwest;
        }
    }

    public static class ServerCentral {

        /**
         * Same write pattern as setServerWest: a single key, with null removing it.
         */
        public static void setServerCentral(Context context, String servercentral) {
            SharedPreferences sp = AppPrefs.getPrefs(context, ServerCentral.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putString("PREF_SERVER_CENTRAL", servercentral);
            spe.apply();
        }

        public static String getServerCentral(Context context) {
            String servercentral = "";
            SharedPreferences sp = AppPrefs.getPrefs(context, ServerCentral.class.getSimpleName(), true);

            // Returns null when unset, matching the other two regional getters.
            servercentral = sp.getString("PREF_SERVER_CENTRAL", null);

            return servercentral;
        }
    }

    public static class ServerEast {

        /**
         * resetPrefs always calls this during a reset, with the value it read before clearing.
         */
        public static void setServerEast(Context context, String servereast) {
            SharedPreferences sp = AppPrefs.getPrefs(context, ServerEast.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putString("PREF_SERVER_EAST", servereast);
            spe.apply();
        }

        public static String getServerEast(Context context) {
            String servereast = "";
            SharedPreferences sp = AppPrefs.getPrefs(context, ServerEast.class.getSimpleName(), true);

            // Returns null when unset.
            servereast = sp.getString("PREF_SERVER_EAST", null);

            return servereast;
        }
    }

    public static class LastMessageId {

        /**
         * Stores a long under a key distinct from the boardroom message id, so the two counters
         * advance independently.
         */
        public static void setLastMessageId(Context context, long id) {
            SharedPreferences sp = AppPrefs.getPrefs(context, LastMessageId.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putLong("PREF_LAST_MESSAGE_ID", id);
            spe.apply();
        }

        public static long getLastMessageId(Context context) {
            long id = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, LastMessageId.class.getSimpleName(), true);

            // Defaults to 0 when unset, which is also the value right after resetPrefs.
            id = sp.getLong("PREF_LAST_MESSAGE_ID", 0);

            return id;
        }
    }

    public static class GameStateLocalTime {

        /**
         * The value is stored exactly as passed; nothing here converts units or checks it against
         * the server time.
         */
        public static void setGameStateLocalTime(Context context, long time) {
            SharedPreferences sp = AppPrefs.getPrefs(context, GameStateLocalTime.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putLong("PREF_GAME_STATE_LOCAL_TIME", time);
            spe.apply();
        }

        public static long getGameStateLocalTime(Context context) {
            long time = 0L;
            SharedPreferences sp = AppPrefs.getPrefs(context, GameStateLocalTime.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            time = sp.getLong("PREF_GAME_STATE_LOCAL_TIME", 0);

            return time;
        }
    }

    public static class GameStateServerTime {

        /**
         * Kept under its own key, next to the local time; callers that compare the two must write
         * both.
         */
        public static void setGameStateServerTime(Context context, long time) {
            SharedPreferences sp = AppPrefs.getPrefs(context, GameStateServerTime.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putLong("PREF_GAME_STATE_SERVER_TIME", time);
            spe.apply();
        }

        public static long getGameStateServerTime(Context context) {
            long time = 0L;
            SharedPreferences sp = AppPrefs.getPrefs(context, GameStateServerTime.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            time = sp.getLong("PREF_GAME_STATE_SERVER_TIME", 0);

            return time;
        }
    }

    public static class MarketCropsToggles {

        /**
         * The string is stored as passed; its length and characters are not checked here.
         */
        public static void setMarketCropsToggles(Context context, String toggles) {
            SharedPreferences sp = AppPrefs.getPrefs(context, MarketCropsToggles.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putString("PREF_MARKET_CROPS_TOGGLES", toggles);
            spe.apply();
        }

        public static String getMarketCropsToggles(Context context) {
            String toggles = "";
            SharedPreferences sp = AppPrefs.getPrefs(context, MarketCropsToggles.class.getSimpleName(), true);

            // When nothing is saved, this returns the fixed nine-character default, not an empty
            // string.
            toggles = sp.getString("PREF_MARKET_CROPS_TOGGLES", "000000000");

            return toggles;
        }
    }

    public static class DeviceInfo {

        public static void setDeviceInfo(Context context, boolean deviceInfo) {
            SharedPreferences sp = AppPrefs.getPrefs(context, DeviceInfo.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Overwrites the flag; it reverts to its default only after resetPrefs clears the
            // file.
            spe.putBoolean("PREF_DEVICE_INFO", deviceInfo);
            spe.apply();
        }

        public static boolean isDeviceInfo(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, DeviceInfo.class.getSimpleName(), true);

            // Defaults to true, so the flag reads as on until it is explicitly set to false.
            return sp.getBoolean("PREF_DEVICE_INFO", true);
        }
    }

    public static class Referer {

        public static void setReferer(Context context, String referer) {
            SharedPreferences sp = AppPrefs.getPrefs(context, Referer.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // A null referer removes the key.
            spe.putString("PREF_REFERER", referer);
            spe.apply();
        }

        public static String getReferer(Context context) {
            String referer = "";
            SharedPreferences sp = AppPrefs.getPrefs(context, Referer.class.getSimpleName(), true);

            // Returns null when unset.
            referer = sp.getString("PREF_REFERER", null);

            return referer;
        }
    }

    public static class ShowCoupon {

        public static void setShowCoupon(Context context, boolean show) {
            SharedPreferences sp = AppPrefs.getPrefs(context, ShowCoupon.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putBoolean("PREF_SHOW_COUPON", show);
            spe.apply();
        }

        public static boolean isShowCoupon(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, ShowCoupon.class.getSimpleName(), true);

            // Defaults to false when unset.
            return sp.getBoolean("PREF_SHOW_COUPON", false);
        }
    }

    public static class PlayerState {

        public static void setPlayerState(Context context, boolean state) {
            SharedPreferences sp = AppPrefs.getPrefs(context, PlayerState.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putBoolean("PREF_PLAYER_STATE", state);
            spe.apply();
        }

        public static boolean isPlayerState(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, PlayerState.class.getSimpleName(), true);

            // Defaults to false when unset.
            return sp.getBoolean("PREF_PLAYER_STATE", false);
        }
    }

    public static class ForceJoin {

        public static void setForceJoin(Context context, boolean forceJoin) {
            SharedPreferences sp = AppPrefs.getPrefs(context, ForceJoin.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putBoolean("PREF_FORCE_JOIN", forceJoin);
            spe.apply();
        }

        public static boolean isForceJoin(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, ForceJoin.class.getSimpleName(), true);

            // Defaults to false when unset, so it must be written true before it takes effect.
            return sp.getBoolean("PREF_FORCE_JOIN", false);
        }
    }

    public static class GameStateRunning {

        public static void setGameStateRunning(Context context, boolean running) {
            SharedPreferences sp = AppPrefs.getPrefs(context, GameStateRunning.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putBoolean("PREF_GAME_STATE_RUNNING", running);
            spe.apply();
        }

        public static boolean isGameStateRunning(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, GameStateRunning.class.getSimpleName(), true);

            // Defaults to true, unlike most boolean flags in this file, so a fresh install or
            // reset reads as running.
            return sp.getBoolean("PREF_GAME_STATE_RUNNING", true);
        }
    }

    public static class BoardroomMessageId {

        /**
         * The key differs from the one used by LastMessageId, so boardroom and general message ids
         * never overwrite each other.
         */
        public static void setBoardroomMessageId(Context context, long id) {
            SharedPreferences sp = AppPrefs.getPrefs(context, BoardroomMessageId.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putLong("PREF_LAST_BOARDROOM_MESSAGE_ID", id);
            spe.apply();
        }

        public static long getBoardroomMessageId(Context context) {
            long id = 0L;
            SharedPreferences sp = AppPrefs.getPrefs(context, BoardroomMessageId.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            id = sp.getLong("PREF_LAST_BOARDROOM_MESSAGE_ID", 0);

            return id;
        }
    }

    public static class LastNewsId {

        public static void setLastNewsId(Context context, int id) {
            SharedPreferences sp = AppPrefs.getPrefs(context, LastNewsId.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_LAST_NEWS_ID", id);
            spe.apply();
        }

        public static int getLastNewsId(Context context) {
            int id = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, LastNewsId.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            id = sp.getInt("PREF_LAST_NEWS_ID", 0);

            return id;
        }
    }

    public static class CompanyId {

        public static void setCompanyId(Context context, int id) {
            SharedPreferences sp = AppPrefs.getPrefs(context, CompanyId.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_COMPANY_ID", id);
            spe.apply();
        }

        public static int getCompanyId(Context context) {
            int id = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, CompanyId.class.getSimpleName(), true);

            // Defaults to 0 when unset; 0 cannot be told apart from a stored 0.
            id = sp.getInt("PREF_COMPANY_ID", 0);

            return id;
        }
    }

    public static class LuckyWheelSpin {

        /**
         * Stores the raw long passed in; the unit is whatever the caller uses, since nothing here
         * compares it with a clock.
         */
        public static void setLuckyWheelSpin(Context context, long timestamp) {
            SharedPreferences sp = AppPrefs.getPrefs(context, LuckyWheelSpin.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putLong("PREF_LAST_LUCKY_WHEEL_SPIN", timestamp);
            spe.apply();
        }

        public static long getLuckyWheelSpin(Context context) {
            long timestamp = 0L;
            SharedPreferences sp = AppPrefs.getPrefs(context, LuckyWheelSpin.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            timestamp = sp.getLong("PREF_LAST_LUCKY_WHEEL_SPIN", 0);

            return timestamp;
        }
    }

    public static class VideoAdWatched {

        public static void setVideoAdWatched(Context context, long timestamp) {
            SharedPreferences sp = AppPrefs.getPrefs(context, VideoAdWatched.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Stored as passed, with no clock comparison in this class.
            spe.putLong("PREF_LAST_VIDEO_AD_WATCHED", timestamp);
            spe.apply();
        }

        public static long getVideoAdWatched(Context context) {
            long timestamp = 0L;
            SharedPreferences sp = AppPrefs.getPrefs(context, VideoAdWatched.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            timestamp = sp.getLong("PREF_LAST_VIDEO_AD_WATCHED", 0);

            return timestamp;
        }
    }

    public static class SyncBookmark {

        public static void setSyncBookmark(Context context, int bookmark) {
            SharedPreferences sp = AppPrefs.getPrefs(context, SyncBookmark.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Overwrites the previous bookmark; no ordering check stops it from moving backwards.
            spe.putInt("PREF_SYNC_BOOKMARK", bookmark);
            spe.apply();
        }

        public static int getSyncBookmark(Context context) {
            int bookmark = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, SyncBookmark.class.getSimpleName(), true);

            // Defaults to 0 when unset, so a reset makes a sync start from bookmark 0.
            bookmark = sp.getInt("PREF_SYNC_BOOKMARK", 0);

            return bookmark;
        }
    }

    public static class GoldCredits {

        public static void setGoldCredits(Context context, int credits) {
            SharedPreferences sp = AppPrefs.getPrefs(context, GoldCredits.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Stored as given, with no lower bound, so a negative balance is kept as is.
            spe.putInt("PREF_GOLD_CREDITS", credits);
            spe.apply();
        }

        public static int getGoldCredits(Context context) {
            int credits = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, GoldCredits.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            credits = sp.getInt("PREF_GOLD_CREDITS", 0);

            return credits;
        }
    }

    public static class SilverCredits {

        public static void setSilverCredits(Context context, int credits) {
            SharedPreferences sp = AppPrefs.getPrefs(context, SilverCredits.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Kept under a separate key from gold credits; the two balances are written
            // independently.
            spe.putInt("PREF_SILVER_CREDITS", credits);
            spe.apply();
        }

        public static int getSilverCredits(Context context) {
            int credits = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, SilverCredits.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            credits = sp.getInt("PREF_SILVER_CREDITS", 0);

            return credits;
        }
    }

    public static class ClaimFreeCredits {

        public static void setClaimFreeCredits(Context context, boolean task) {
            SharedPreferences sp = AppPrefs.getPrefs(context, ClaimFreeCredits.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Writes a boolean under its own key; this class only writes it.
            spe.putBoolean("PREF_CLAIM_FREE_CREDITS", task);
            spe.apply();
        }
    }

    public static class ModType {

        public static void setModType(Context context, int modType) {
            SharedPreferences sp = AppPrefs.getPrefs(context, ModType.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_MOD_TYPE", modType);
            spe.apply();
        }

        public static int getModType(Context context) {
            int modType = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, ModType.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            modType = sp.getInt("PREF_MOD_TYPE", 0);

            return modType;
        }

        /**
         * Reads the same key as getModType and tests it against the two values. For example a
         * stored 2 gives true, while 0 (unset) or 3 gives false.
         */
        public static boolean isModTypeOneOrTwo(Context context) {
            boolean isModOneOrTwo = false;
            SharedPreferences sp = AppPrefs.getPrefs(context, ModType.class.getSimpleName(), true);

            int modType = sp.getInt("PREF_MOD_TYPE", 0);

            isModOneOrTwo = (modType == 1 || modType == 2);

            return isModOneOrTwo;
        }
    }

    public static class MarketIndicator {

        public static void setMarketIndicator(Context context, int indicator) {
            SharedPreferences sp = AppPrefs.getPrefs(context, MarketIndicator.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Stored as given; the int is not range-checked here.
            spe.putInt("PREF_MARKET_INDICATOR", indicator);
            spe.apply();
        }

        public static int getMarketIndicator(Context context) {
            int indicator = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, MarketIndicator.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            indicator = sp.getInt("PREF_MARKET_INDICATOR", 0);

            return indicator;
        }
    }

    public static class MarketIncludeBonus {

        public static void setMarketIncludeBonus(Context context, boolean bonus) {
            SharedPreferences sp = AppPrefs.getPrefs(context, MarketIncludeBonus.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putBoolean("PREF_MARKET_INCLUDE_BONUS", bonus);
            spe.apply();
        }

        public static boolean isMarketIncludeBonus(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, MarketIncludeBonus.class.getSimpleName(), true);

            // Defaults to false when unset.
            return sp.getBoolean("PREF_MARKET_INCLUDE_BONUS", false);
        }
    }

    public static class BgSyncStep {

        public static void setBgSyncStep(Context context, int step) {
            SharedPreferences sp = AppPrefs.getPrefs(context, BgSyncStep.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_LAST_BG_SYNC_STEP", step);
            // commit writes synchronously, unlike the apply calls elsewhere, so the step is on
            // disk by the time this method returns.
            spe.commit();
        }

        public static int getBgSyncStep(Context context) {
            int step = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, BgSyncStep.class.getSimpleName(), true);

            // Defaults to 0 when unset, which is also the value after a reset.
            step = sp.getInt("PREF_LAST_BG_SYNC_STEP", 0);

            return step;

        }
    }

    public static class VirginInstall {

        /**
         * The only write for this key, and it always writes false; the flag goes back to true only
         * when resetPrefs clears the file.
         */
        public static void clearVirginInstall(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, VirginInstall.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putBoolean("PREF_VIRGIN_INSTALL", false);
            spe.apply();
        }

        public static boolean isVirginInstall(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, VirginInstall.class.getSimpleName(), true);

            // Defaults to true, so the install counts as new until clearVirginInstall has run
            // once.
            return sp.getBoolean("PREF_VIRGIN_INSTALL", true);
        }
    }

    public static class AdvPacketDelay {

        public static void setAdvPacketDelay(Context context, boolean delayed) {
            SharedPreferences sp = AppPrefs.getPrefs(context, AdvPacketDelay.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Overwrites the flag; it reverts to false only after a reset.
            spe.putBoolean("PREF_ADV_PACKET_DELAY", delayed);
            spe.apply();
        }

        public static boolean isAdvPacketDelay(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, AdvPacketDelay.class.getSimpleName(), true);

            // Defaults to false when unset.
            return sp.getBoolean("PREF_ADV_PACKET_DELAY", false);
        }
    }

    public static class AdvPacketLoss {

        public static void setAdvPacketLoss(Context context, boolean lost) {
            SharedPreferences sp = AppPrefs.getPrefs(context, AdvPacketLoss.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putBoolean("PREF_ADV_PACKET_LOSS", lost);
            spe.apply();
        }

        public static boolean isAdvPacketLoss(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, AdvPacketLoss.class.getSimpleName(), true);

            // Defaults to false when unset.
            return sp.getBoolean("PREF_ADV_PACKET_LOSS", false);
        }
    }

    public static class AdvIgnorePushes {

        public static void setAdvIgnorePushes(Context context, boolean ignore) {
            SharedPreferences sp = AppPrefs.getPrefs(context, AdvIgnorePushes.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putBoolean("PREF_ADV_IGNORE_PUSHES", ignore);
            spe.apply();
        }

        public static boolean isAdvIgnorePushes(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, AdvIgnorePushes.class.getSimpleName(), true);

            // Defaults to false when unset.
            return sp.getBoolean("PREF_ADV_IGNORE_PUSHES", false);
        }
    }

    public static class RateApp {

        public static void setRateAppActive(Context context, boolean inProgress) {
            SharedPreferences sp = AppPrefs.getPrefs(context, RateApp.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // The parameter name differs from the key, but it is stored directly as the active
            // flag.
            spe.putBoolean("PREF_RATE_APP_ACTIVE", inProgress);
            spe.apply();
        }

        public static boolean isRateAppActive(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, RateApp.class.getSimpleName(), true);

            // Defaults to false when unset.
            return sp.getBoolean("PREF_RATE_APP_ACTIVE", false);
        }
    }

    public static class StarterPack {

        public static void setStarterPackAlert(Context context, long timestamp) {
            SharedPreferences sp = AppPrefs.getPrefs(context, StarterPack.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Stored as passed, with no clock comparison in this class.
            spe.putLong("PREF_STARTER_PACK_ALERT", timestamp);
            spe.apply();
        }

        public static long getStarterPackAlert(Context context) {
            long timestamp = 0L;
            SharedPreferences sp = AppPrefs.getPrefs(context, StarterPack.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            timestamp = sp.getLong("PREF_STARTER_PACK_ALERT", 0);

            return timestamp;
        }
    }

    public static class ChatRoom {

        public static void setChatRoomId(Context context, long timestamp) {
            SharedPreferences sp = AppPrefs.getPrefs(context, ChatRoom.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // The value is stored as a long under the room id key, whatever the parameter is
            // named.
            spe.putLong("PREF_LAST_CHAT_ROOM_ID", timestamp);
            spe.apply();
        }

        public static long getChatRoomId(Context context) {
            long timestamp = 0L;
            SharedPreferences sp = AppPrefs.getPrefs(context, ChatRoom.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            timestamp = sp.getLong("PREF_LAST_CHAT_ROOM_ID", 0);

            return timestamp;
        }
    }

    public static class RafflePopup {

        /**
         * Check-and-set: it returns true at most once per window and records the claim time on
         * success, so calling it uses up the slot even if the popup is then not shown. A
         * never-claimed install reads 0 and always succeeds on the first call.
         */
        public static boolean claimRafflePopup(Context context) {
            boolean claimed = false;

            // is raffle popup available ?
            long now = StringUtils.now();
            long lastClaim = getRafflePopup(context);
            // Subtracts 8 * 3600 = 28800 from now, which is eight hours if StringUtils.now()
            // counts seconds, as the inline note assumes. For example, with now = 100000 the
            // threshold is 71200.
            long threshold = now - (8 * 60L * 60L); // 8 hours ago

            // The comparison is strict: a claim made exactly 28800 units ago gives lastClaim ==
            // threshold and is refused. One unit older and it succeeds.
            if (lastClaim < threshold) {

                // yes, set the current timestamp
                claimed = true;
                // Stores the same now value used in the threshold, so the next window is measured
                // from this exact claim.
                setRafflePopup(context, now);
            }

            return claimed;
        }

        /**
         * Public so callers can overwrite the claim time; storing 0 makes the next
         * claimRafflePopup succeed.
         */
        public static void setRafflePopup(Context context, long timestamp) {
            SharedPreferences sp = AppPrefs.getPrefs(context, RafflePopup.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putLong("PREF_LAST_RAFFLE_POPUP", timestamp);
            spe.apply();
        }

        private static long getRafflePopup(Context context) {
            long timestamp = 0L;
            SharedPreferences sp = AppPrefs.getPrefs(context, RafflePopup.class.getSimpleName(), true);

            // Defaults to 0 when unset, which is always below the threshold for any now above
            // 28800.
            timestamp = sp.getLong("PREF_LAST_RAFFLE_POPUP", 0);

            return timestamp;
        }
    }

    public static class RoomsUpdate {

        /**
         * The stored value must be in seconds, because isRoomsUpdateStale compares it with
         * currentTimeMillis()/1000. A millisecond value would look far in the future and never
         * read as stale.
         */
        public static void setRoomsUpdate(Context context, long timestamp) {
            SharedPreferences sp = AppPrefs.getPrefs(context, RoomsUpdate.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putLong("PREF_LAST_ROOMS_UPDATE", timestamp);
            spe.apply();
        }

        private static long getRoomsUpdate(Context context) {
            long timestamp = 0L;
            SharedPreferences sp = AppPrefs.getPrefs(context, RoomsUpdate.class.getSimpleName(), true);

            // Defaults to 0 when unset, so rooms read as stale until the first update is recorded.
            timestamp = sp.getLong("PREF_LAST_ROOMS_UPDATE", 0);

            return timestamp;
        }

        /**
         * Returns true when the last recorded update is older than three hours. It only reads the
         * timestamp; marking a new update is left to setRoomsUpdate.
         */
        public static boolean isRoomsUpdateStale(Context context) {
            boolean stale = false;

            // is rooms update available ?
            long now = System.currentTimeMillis() / 1000;
            long lastUpdate = getRoomsUpdate(context);
            // 3 * 3600 = 10800 seconds. With now = 50000 and a last update at 39000, 39000 < 39200
            // gives true; at 39200 the strict comparison gives false.
            long threshold = now - (3 * 60L * 60L); // 3 hours ago

            if (lastUpdate < threshold) {

                // yes, the last update is too old
                stale = true;
            }

            return stale;
        }
    }

    public static class VersionSync {

        public static void setVersionSync(Context context, String version) {
            SharedPreferences sp = AppPrefs.getPrefs(context, VersionSync.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // A null version removes the key, so the getter then falls back to "0.0.0".
            spe.putString("PREF_LAST_VERSION_SYNC", version);
            spe.apply();
        }

        public static String getVersionSync(Context context) {
            String version = "0.0.0";
            SharedPreferences sp = AppPrefs.getPrefs(context, VersionSync.class.getSimpleName(), true);

            // Returns "0.0.0" when unset, so a fresh install or reset reads as never synced.
            version = sp.getString("PREF_LAST_VERSION_SYNC", "0.0.0");

            return version;
        }
    }

    public static class LastPlotSyncAlert {

        public static void setLastPlotSyncAlert(Context context, long timestamp) {
            SharedPreferences sp = AppPrefs.getPrefs(context, LastPlotSyncAlert.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Stored as passed; the key name differs from the class name, so match the key string
            // when searching.
            spe.putLong("PREF_LAST_PLOT_SYNC_PLOTS_ALERT", timestamp);
            spe.apply();
        }

        public static long getLastPlotSyncAlert(Context context) {
            long timestamp = 0L;
            SharedPreferences sp = AppPrefs.getPrefs(context, LastPlotSyncAlert.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            timestamp = sp.getLong("PREF_LAST_PLOT_SYNC_PLOTS_ALERT", 0);

            return timestamp;
        }
    }

    public static class FarmUpgrade {

        public static void setFarmUpgrade(Context context, long timestamp) {
            SharedPreferences sp = AppPrefs.getPrefs(context, FarmUpgrade.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Stored as passed, with no clock comparison in this class.
            spe.putLong("PREF_FARM_UPGRADE_COMPLETE", timestamp);
            spe.apply();
        }

        public static long getFarmUpgrade(Context context) {
            long timestamp = 0L;
            SharedPreferences sp = AppPrefs.getPrefs(context, FarmUpgrade.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            timestamp = sp.getLong("PREF_FARM_UPGRADE_COMPLETE", 0);

            return timestamp;
        }
    }

    public static class ReloadFarmUpgrade {

        public static void setReloadFarmUpgrade(Context context, boolean reload) {
            SharedPreferences sp = AppPrefs.getPrefs(context, FarmUpgrade.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // The class name passed to getPrefs does not pick the file, so this flag is written to
            // the shared file under its own key.
            spe.putBoolean("PREF_RELOAD_FARM_UPGRADE", reload);
            spe.apply();
        }

        public static boolean getReloadFarmUpgrade(Context context) {
            boolean reload = true;
            SharedPreferences sp = AppPrefs.getPrefs(context, FarmUpgrade.class.getSimpleName(), true);

            // Defaults to true, so a reload is requested until the flag is explicitly set to
            // false.
            reload = sp.getBoolean("PREF_RELOAD_FARM_UPGRADE", true);

            return reload;
        }
    }

    public static class ReceivedFfMinutes {

        /**
         * Reads the current total first, then writes the sum. Adding 10 to a stored 5 stores 15.
         */
        public static void addReceivedFfMinutes(Context context, int minutes) {
            int currentMinutes = getReceivedFfMinutes(context);

            SharedPreferences sp = AppPrefs.getPrefs(context, FarmUpgrade.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Plain int addition, so a sum past Integer.MAX_VALUE wraps to a negative number.
            spe.putInt("PREF_RECEIVED_FF_MINUTES", currentMinutes + minutes);
            spe.apply();
        }

        private static int getReceivedFfMinutes(Context context) {
            int minutes = 0;
            // The class name passed here differs from the one the writers use, but all of them
            // reach the same file and key.
            SharedPreferences sp = AppPrefs.getPrefs(context, EventFlags.class.getSimpleName(), true);

            minutes = sp.getInt("PREF_RECEIVED_FF_MINUTES", 0);

            return minutes;
        }

        /**
         * Returns the stored total and resets it to 0, so each minute is handed out once. A stored
         * 15 returns 15 and leaves 0 for the next call.
         */
        public static int consumeReceivedFfMinutes(Context context) {
            int minutes = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, FarmUpgrade.class.getSimpleName(), true);

            minutes = sp.getInt("PREF_RECEIVED_FF_MINUTES", 0);

            // got any ?
            if (minutes > 0) {

                // yes, consume them by clearing the value
                clearReceivedFfMinutes(context);
            }

            return minutes;
        }

        private static void clearReceivedFfMinutes(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, FarmUpgrade.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Writes 0 instead of removing the key, so afterwards the key exists and holds 0.
            spe.putInt("PREF_RECEIVED_FF_MINUTES", 0);
            spe.apply();
        }
    }

    public static class EventFlags {

        public static void setEventFlags(Context context, long flags) {
            SharedPreferences sp = AppPrefs.getPrefs(context, EventFlags.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // The whole long is stored at once; changing one bit means reading, modifying and
            // writing back the full value.
            spe.putLong("PREF_EVENT_FLAGS", flags);
            spe.apply();
        }

        public static long getEventFlags(Context context) {
            long flags = 0L;
            SharedPreferences sp = AppPrefs.getPrefs(context, EventFlags.class.getSimpleName(), true);

            // Defaults to 0, meaning no bit is set when nothing has been saved.
            flags = sp.getLong("PREF_EVENT_FLAGS", 0);

            return flags;
        }
    }

    public static class FactoryFlag {

        public static boolean isSet(Context context) {
            SharedPreferences sp = AppPrefs.getPrefs(context, FactoryFlag.class.getSimpleName(), true);

            // false until a value is saved.
            return sp.getBoolean("PREF_FACTORY_FLAG", false);
        }
    }

    public static class GameOverCopy {

        /**
         * A null copy removes the key, after which getGameOverCopy returns "".
         */
        public static void setGameOverCopy(Context context, String copy) {
            SharedPreferences sp = AppPrefs.getPrefs(context, EventFlags.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putString("PREF_GAME_OVER_COPY", copy);
            spe.apply();
        }

        public static String getGameOverCopy(Context context) {
            String copy = "";
            SharedPreferences sp = AppPrefs.getPrefs(context, EventFlags.class.getSimpleName(), true);

            // Returns "" when unset.
            copy = sp.getString("PREF_GAME_OVER_COPY", "");

            return copy;
        }
    }

    public static class InteractiveTutorial {

        public static void setInteractiveTutorialStep(Context context, int step) {
            SharedPreferences sp = AppPrefs.getPrefs(context, InteractiveTutorial.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Stored as given, with no check that steps only move forward.
            spe.putInt("PREF_INTERACTIVE_TUTORIAL_STEP", step);
            spe.apply();
        }

        public static int getInteractiveTutorialStep(Context context) {
            int step = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, InteractiveTutorial.class.getSimpleName(), true);

            // Defaults to 0 when unset or after a reset.
            step = sp.getInt("PREF_INTERACTIVE_TUTORIAL_STEP", 0);

            return step;
        }
    }

    public static class TutorialShop {

        public static void setTutorialShopStep(Context context, int step) {
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialShop.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            // Each tutorial class keeps its step under its own key, so the tutorials progress
            // independently.
            spe.putInt("PREF_TUTORIAL_SHOP_STEP", step);
            spe.apply();
        }

        public static int getTutorialShopStep(Context context) {
            int step = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialShop.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            step = sp.getInt("PREF_TUTORIAL_SHOP_STEP", 0);

            return step;
        }
    }

    public static class TutorialManager {

        public static void setTutorialManagerStep(Context context, int step) {
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialManager.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_TUTORIAL_MANAGER_STEP", step);
            spe.apply();
        }

        public static int getTutorialManagerStep(Context context) {
            int step = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialManager.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            step = sp.getInt("PREF_TUTORIAL_MANAGER_STEP", 0);

            return step;
        }
    }

    public static class TutorialCompany {

        public static void setTutorialCompanyStep(Context context, int step) {
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialCompany.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_TUTORIAL_COMPANY_STEP", step);
            spe.apply();
        }

        public static int getTutorialCompanyStep(Context context) {
            int step = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialCompany.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            step = sp.getInt("PREF_TUTORIAL_COMPANY_STEP", 0);

            return step;
        }
    }

    public static class TutorialFertilizer {

        public static void setTutorialFertilizerStep(Context context, int step) {
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialFertilizer.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_TUTORIAL_FERTILIZER_STEP", step);
            spe.apply();
        }

        public static int getTutorialFertilizerStep(Context context) {
            int step = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialFertilizer.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            step = sp.getInt("PREF_TUTORIAL_FERTILIZER_STEP", 0);

            return step;
        }
    }

    public static class TutorialFastForward {

        public static void setTutorialFastForwardStep(Context context, int step) {
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialFastForward.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_TUTORIAL_FAST_FORWARD_STEP", step);
            spe.apply();
        }

        public static int getTutorialFastForwardStep(Context context) {
            int step = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialFastForward.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            step = sp.getInt("PREF_TUTORIAL_FAST_FORWARD_STEP", 0);

            return step;
        }
    }

    public static class TutorialSold {

        public static void setTutorialSoldStep(Context context, int step) {
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialSold.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_TUTORIAL_SOLD_STEP", step);
            spe.apply();
        }

        public static int getTutorialSoldStep(Context context) {
            int step = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialSold.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            step = sp.getInt("PREF_TUTORIAL_SOLD_STEP", 0);

            return step;
        }
    }

    public static class TutorialLeaderboard {

        public static void setTutorialLeaderboardStep(Context context, int step) {
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialLeaderboard.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_TUTORIAL_LEADERBOARD_STEP", step);
            spe.apply();
        }

        public static int getTutorialLeaderboardStep(Context context) {
            int step = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialLeaderboard.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            step = sp.getInt("PREF_TUTORIAL_LEADERBOARD_STEP", 0);

            return step;
        }
    }

    public static class TutorialCards {

        public static void setTutorialCardsStep(Context context, int step) {
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialCards.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_TUTORIAL_CARDS_STEP", step);
            spe.apply();
        }

        public static int getTutorialCardsStep(Context context) {
            int step = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialCards.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            step = sp.getInt("PREF_TUTORIAL_CARDS_STEP", 0);

            return step;
        }
    }

    public static class TutorialMiniGames {

        public static void setTutorialMiniGames(Context context, int step) {
            // The key differs from the cards tutorial key, so this step is stored separately even
            // though the same class name is passed to getPrefs.
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialCards.class.getSimpleName(), false);
            SharedPreferences.Editor spe;

            spe = sp.edit();
            spe.putInt("PREF_TUTORIAL_MINI_GAMES", step);
            spe.apply();
        }

        public static int getTutorialMiniGames(Context context) {
            int step = 0;
            SharedPreferences sp = AppPrefs.getPrefs(context, TutorialCards.class.getSimpleName(), true);

            // Defaults to 0 when unset.
            step = sp.getInt("PREF_TUTORIAL_MINI_GAMES", 0);

            return step;
        }
    }
}
