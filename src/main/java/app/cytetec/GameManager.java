/*
 * Serves as the app's session object: it owns the current FarmState, CropManager, company data and
 * open trades, and sends server requests through the RestClient singleton. Each of the farm, plot,
 * stockpile and chat requests has an in-flight flag. The flag is set under this object's lock when
 * the request is sent and cleared by a matching clear method, so a repeat call made before the
 * clear is dropped. Static helpers read user preferences, and startSession wipes stored data for a
 * new login. PendingIdQueue collects plot ids and announces each one as it arrives.
 */
package app.cytetec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import events.ErrorEvent;
import events.PlotSelectedEvent;
import events.PlotsRefreshedEvent;

import app.api.ChatMessagesRequest;
import app.api.GetCompanyRequest;
import app.api.GetFarmRequest;
import app.api.GetLoansRequest;
import app.api.GetPlotsRequest;
import app.api.GetStockpileRequest;
import app.api.RegisterTokenRequest;
import app.api.UpdateDeviceInfoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.farm.model.Building;
import app.farm.model.Company;
import app.farm.model.ConfigValue;
import app.farm.model.Slot;
import app.farm.model.Tutorial;

import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import sound.SoundAlerts;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class GameManager {
    private static final String LOG_TAG = "e";

    public CropManager cropManager = new CropManager();
    public FarmState farm = new FarmState();
    public Company company = null;
    public Company viewedCompany = null;
    public Building gameResults = null;
    public List<Slot> trades = new ArrayList<>();

    public long lastMarketUpdate = 0;
    public boolean isLoaded = false;
    public boolean isOnline = true;
    public boolean gameOverPending = false;
    public boolean splashActive = false;

    /**
     * Guarded by this object's lock. Each flag stays true from its request until its clear method
     * or resetState runs.
     */
    private boolean isRequestingChatMessages = false;
    private boolean isRequestingFarm = false;
    private boolean isRequestingPlots = false;
    private boolean isRequestingStockpile = false;

    /**
     * Works as a set of pending plot ids: adding an id already present keeps one entry. takeId
     * removes and returns one entry in HashMap iteration order, or -1 when empty.
     */
    public static class PendingIdQueue {
        private Map<Integer, Boolean> ids = new HashMap<>();

        public void addId(int id) {
            synchronized (this) {
                ids.put(id, true);
                // Posted for every add, duplicates included, while the queue's lock is held.
                EventBus.getDefault().post(new PlotSelectedEvent(id));
            }
        }

        public int takeId() {
            synchronized (this) {
                if (ids.size() > 0) {
                    Map.Entry<Integer, Boolean> entry = ids.entrySet().iterator().next();
                    if (entry != null) {
                        int key = entry.getKey();
                        ids.remove(key);
                        return key;
                    }
                }
                return -1;
            }
        }
    }

    public PendingIdQueue updatedPlotIds = new PendingIdQueue();
    /**
     * Wall-clock milliseconds of the last plot request, used by requestPlots to space requests at
     * least 500 ms apart.
     */
    private long lastPlotRequest;
    /**
     * Drafts keyed by id, kept only in memory. A lookup with no draft returns null.
     */
    private Map<Long, String> chatDrafts = new HashMap<>();
    private Map<Long, String> roomDrafts = new HashMap<>();

    /**
     * Switches to a new login. A RegisterTokenRequest goes out first, then preferences, database,
     * session and tutorial are reset, and only after that are the new user id and token written.
     * The method ends by sending device info, stopping music and posting ErrorEvent(3).
     */
    public static void startSession(Context ctx, Application app, int userId, String token) {
        RestClient.getInstance().send(new RegisterTokenRequest(2, null));
        AppPrefs.resetPrefs(ctx, true);
        Database.clearData();
        CyteTecApplication.resetSession();
        Tutorial.reset();
        AppPrefs.UserId.setUserId(ctx, userId);
        AppPrefs.AccessToken.setAccessToken(ctx, token);
        RestClient.getInstance().send(new UpdateDeviceInfoRequest(ctx, app));
        SoundAlerts.stopMusic();
        EventBus.getDefault().post(new ErrorEvent(3));
    }

    public static int getChatTextSize(Context ctx) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String result = preferences.getString("profile_pref_chat_text_size", "16");
        // The default is "16". A stored value that is not an integer makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(result);
    }

    public int sumTrades() {
        int total = 0;
        for (Slot s : trades) {
            total += s.getPrice();
        }

        return total;
    }

    public void requestFarm() {
        synchronized (this) {
            // A second call while a farm request is in flight is dropped, so clearFarmRequest must
            // run before another request can be sent.
            if (isRequestingFarm) {
                return;
            }
            isRequestingFarm = true;
            RestClient.getInstance().send(new GetFarmRequest());
        }
    }

    public void clearFarmRequest() {
        synchronized (this) {
            isRequestingFarm = false;
        }
    }

    public static String getUnlockMessage(Context ctx, int level) {
        return String.format(ctx.getString(R.string.feature_unlock_min_level), level);
    }

    public static boolean areImagesEnabled(Context ctx) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx);
        return p.getBoolean("profile_pref_images", true);
    }

    public void requestChatMessages(Context ctx) {
        synchronized (this) {
            if (isRequestingChatMessages) {
                return;
            }
            isRequestingChatMessages = true;
            long msg = AppPrefs.LastMessageId.getLastMessageId(ctx);
            RestClient.getInstance().send(new ChatMessagesRequest(msg));
        }
    }

    public void clearChatMessagesRequest() {
        synchronized (this) {
            isRequestingChatMessages = false;
        }
    }

    /**
     * Starts from trade_starting_max and adds trade_plot_extra for each unit of plotCount beyond
     * 3. Example: max 10, extra 2 and plotCount 5 give 14. A plotCount below 3 lowers the result.
     */
    public int getTradeCapacity() {
        return (int) ConfigValue.getConfigValue("trade_starting_max") +
               (farm.getPlotCount() - 3) *
               (int) ConfigValue.getConfigValue("trade_plot_extra");
    }

    public void checkFarmLoaded(Activity sender) {
        if (!farm.isStateSet()) {
            Log.e(sender.getLocalClassName(), "Farm not found. Reloading app");
            // A level still at 0 means counters never arrived, and ErrorEvent(2) is posted.
            EventBus.getDefault().post(new ErrorEvent(2));
        }
    }

    public void requestPlots(int plotId) {
        synchronized (this) {
            if (isRequestingPlots) {
                return;
            }

            isRequestingPlots = true;

            // The calling thread sleeps while holding the lock. Example: a call 200 ms after the
            // last one sleeps 300 ms, and other locked calls on this object wait for it.
            long diff = System.currentTimeMillis() - lastPlotRequest;
            if (diff < 500) {
                Log.d(LOG_TAG, "Consecutive plot requests, forcing slowdown");
                SystemClock.sleep(500 - diff);
            }

            lastPlotRequest = System.currentTimeMillis();

            long planetTime = StringUtils.now();
            List<Plot> plots = farm.getPlots();
            // With no plots loaded, ErrorEvent(1) is posted and nothing is sent. isRequestingPlots
            // stays true until clearPlotRequests runs.
            if ((plots == null) || (plots.size() == 0)) {
                EventBus.getDefault().post(new ErrorEvent(1));
                return;
            }

            for (int i = 0; i < plots.size(); i++) {
                Plot n = plots.get(i);
                // Active plots whose deadline is past or at most one unit ahead are marked
                // alerted. clearPlotRequests clears those marks.
                if (n.isActive()) {
                    if (n.getDeadline() <= (planetTime + 1)) {
                        n.setAlerted(true);
                    }
                }
            }

            RestClient.getInstance().send(new GetPlotsRequest());
            // Posted right after sending, before any answer arrives.
            EventBus.getDefault().post(new PlotsRefreshedEvent());
        }
    }

    public void requestAllPlots() {
        requestPlots(0);
    }

    /**
     * Reloads the whole session from the server: the farm, then the plots. Each request still
     * goes through its own in-flight flag.
     */
    public void refresh() {
        requestFarm();
        requestAllPlots();
    }

    /**
     * Loads a running game into a fresh session: farm, plots, stockpile and chat messages.
     */
    public void restore(Context ctx) {
        requestFarm();
        requestAllPlots();
        requestStockpile();
        requestChatMessages(ctx);
    }

    /**
     * Writes the session's crops (stockpile and market values) to the database, where a new
     * CropManager reads them back.
     */
    public void save() {
        for (CropPlot crop : cropManager.getCrops()) {
            Database.CropStore.updateCropToDb(crop);
        }
    }

    /**
     * Clears every in-flight flag so the next farm, chat, plot and stockpile requests are sent.
     */
    public void resetState() {
        clearFarmRequest();
        clearChatMessagesRequest();
        clearPlotRequests();
        clearStockpileRequest();
    }

    /**
     * Clears every in-flight flag and loads the farm again from the server, so the screens show it
     * anew.
     */
    public void reset() {
        resetState();
        requestFarm();
    }

    /**
     * Loads the farm and all its plots again from the server. The farm is kept until the answers merge into it: a
     * screen that reads it meanwhile (the manager's, on FarmResetEvent) still finds its plots, where an empty farm
     * would send the app back to its start as out of sync.
     */
    public void resetFarm() {
        requestFarm();
        RestClient.getInstance().send(new GetPlotsRequest());
    }

    public void refreshLoans() {
        RestClient.getInstance().send(new GetLoansRequest());
    }

    public void refreshCompany() {
        RestClient.getInstance().send(new GetCompanyRequest());
    }

    /**
     * Unmarks alerted plots and reopens plot requests in one locked step.
     */
    public void clearPlotRequests() {
        synchronized (this) {
            List<Plot> plots = farm.getPlots();
            if (plots != null) {
                for (int i = 0; i < plots.size(); i++) {
                    Plot n = plots.get(i);
                    if (n.isAlerted()) {
                        n.setAlerted(false);
                    }
                }
            }

            isRequestingPlots = false;
        }
    }

    public void requestStockpile() {
        synchronized (this) {
            if (isRequestingStockpile) {
                return;
            }
            isRequestingStockpile = true;
            RestClient.getInstance().send(new GetStockpileRequest());
        }
    }

    public void clearStockpileRequest() {
        synchronized (this) {
            isRequestingStockpile = false;
        }
    }

    public String getChatDraft(long id) {
        return chatDrafts.get(id);
    }

    public void putChatDraft(long id, String value) {
        chatDrafts.put(id, value);
    }

    public String getRoomDraft(long id) {
        return roomDrafts.get(id);
    }

    public void putRoomDraft(long id, String value) {
        roomDrafts.put(id, value);
    }

    public boolean isTradeReady() {
        return isLoaded && farm.isStateSet();
    }

    public boolean hasTradeBonus() {
        long maxStart = ConfigValue.getConfigValue("trade_starting_max");
        long increment = ConfigValue.getConfigValue("trade_plot_extra");
        // Example: start 0 and extra 0 give false. Any positive sum gives true.
        return (maxStart + increment) > 0;
    }
}
