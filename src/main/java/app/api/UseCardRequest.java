/*
 * Plays a power card on the server and mirrors its effects locally. On success the card-specific
 * effect runs first: finishing an upgrade, shifting timers, setting a report expiry or adding
 * cash. Then a sound plays, the stored card is consumed and saved, the data the card touches is
 * refreshed, and a card-state event and an optional toast follow. On failure the same refresh runs
 * and the card list is re-fetched. reduceCropTimers is public and static, so it needs no request
 * instance.
 */
package app.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import sound.SoundAlerts;
import de.greenrobot.event.EventBus;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.BuyStatusEvent;
import events.CardStateEvent;
import events.CardsCountChangedEvent;
import events.FarmStateEvent;
import app.events.FarmUpgradeEvent;
import events.ManagerExpiredEvent;
import events.ToastEvent;
import app.farm.model.ConfigValue;
import app.farm.model.PowerCard;
import app.farm.model.Upgrade;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import okhttp3.RequestBody;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * UseCardRequest is an ApiRequest for using a card
 */
public class UseCardRequest extends ApiRequest {

    private int cardId;
    /**
     * Sent as "subtype" in the body only when non-zero; on success cards 10 and 11 also add it to
     * cash and equity.
     */
    private int subtype;
    private boolean showMessage;

    /**
     * Init a UseCardRequest
     *
     * @param cardId the card to use
     * @param amount how many to use
     * @param subtype card subtype if any
     * @param showMessage whether a success message should be shown
     */
    public UseCardRequest(int cardId, int amount, int subtype, boolean showMessage) {
        // amount appears only in the query and is not stored, so card 6 with amount 1 posts to
        // "/card/6?amount=1".
        super(RequestAction.USE_CARD, HttpMethod.POST, "/card/" + cardId + "?amount=" + amount, true, true);
        this.cardId = cardId;
        this.subtype = subtype;
        this.showMessage = showMessage;
    }

    /**
     * applyCardEffect applies the effects of the card.
     */
    private void applyCardEffect() {
        // Picks the refresh by card: 3, 8 and 9 reload the market, 4 and 7 the farm, 5 the farm
        // upgrades, and every other id the company.
        switch (cardId) {
            case 3:
            case 8:
            case 9:
                RestClient.getInstance().send(new GetMarketRequest());
                break;
            case 4:
            case 7:
                CyteTecApplication.getSession().requestFarm();
                break;
            case 5:
                RestClient.getInstance().send(new GetFarmUpgradesRequest());
                break;
            default:
                CyteTecApplication.getSession().refreshCompany();
                break;
        }

        // Both events post after the refresh is sent, whatever the card.
        EventBus.getDefault().post(new CardsCountChangedEvent());
        EventBus.getDefault().post(new BuyStatusEvent(true));
    }

    /**
     * reduceCropTimers reduces the running upgrade timer and the plot timers
     *
     * @param minutes to reduce
     */
    public static void reduceCropTimers(int minutes) {
        // Minutes become a negative count of seconds: 5 minutes gives 300 and then -300, which
        // both the upgrade and the plots receive.
        int reduce = minutes * 60;
        reduce = reduce * -1;

        // Reduce upgrade timer
        // Check for currently running upgrade timers (only 1)
        long currentTime = System.currentTimeMillis() / 1000L;
        List<Upgrade> upgrades = Database.farmUpgradeStore.getList();
        for (int i = 0; i < upgrades.size(); i++) {
            Upgrade upg = upgrades.get(i);
            // Only the first upgrade whose end time is still in the future is changed; the break
            // skips the rest.
            if (upg.getEndTime() > currentTime) {
                upg.addTime(reduce);
                Database.farmUpgradeStore.save(upg);
                break;
            }
        }

        // Posted whether or not any upgrade was changed.
        EventBus.getDefault().post(new FarmUpgradeEvent()); // refresh farm tech
        // Reduce plot timers
        shiftPlotTimers(reduce);
    }

    /**
     * shiftPlotTimers shifts the timers of all plots
     *
     * @param seconds     the seconds to shift the timers by
     */
    private static void shiftPlotTimers(int seconds) {
        FarmState farm = CyteTecApplication.getSession().farm;
        // Reduce plot timers
        List<Plot> plots = farm.getPlots();
        if (plots != null) {
            // Walks positions 1 to size and reads index plotNo - 1, so every plot in the list is
            // shifted; a null list shifts nothing, but the event is still posted.
            for (int plotNo = 1; plotNo <= plots.size(); plotNo++ ) {
                Plot plt = plots.get(plotNo - 1);
                plt.reduceTimer(seconds);
            }
        }

        EventBus.getDefault().post(new ManagerExpiredEvent());
    }

    /**
     * completeCurrentCrop finishes the currently running farm upgrade
     */
    private void completeCurrentCrop() {
        // Check for currently running upgrade timers (only 1)
        long currentTime = System.currentTimeMillis() / 1000L;
        List<Upgrade> upgrades = Database.farmUpgradeStore.getList();
        for (int i = 0; i < upgrades.size(); i++) {
            Upgrade upg = upgrades.get(i);
            if (upg.getEndTime() > currentTime) {
                // The first running upgrade is restarted with 0 and levelled up; with no running
                // upgrade nothing is saved and no event is posted.
                upg.startTimer(0); // simulating instantaneous completion
                upg.levelUp();
                Database.farmUpgradeStore.save(upg);
                EventBus.getDefault().post(new FarmUpgradeEvent());
                break;
            }
        }
    }

    @Override
    public String getErrorMessage(int httpStatus) {
        Context context = CyteTecApplication.getAppContext();
        // 412 and 413 both map to the only-one text.
        if (httpStatus == 404)
            return context.getString(R.string.card_unavailable);
        else if (httpStatus == 412)
            return context.getString(R.string.card_only_one);
        else if (httpStatus == 409)
            return context.getString(R.string.card_already_played);
        else if (httpStatus == 413)
            return context.getString(R.string.card_only_one);
        else if (httpStatus == 410)
            return context.getString(R.string.card_no_play);
        else return super.getErrorMessage(httpStatus);
    }

    @Override
    public void onFailed(int status) {
        super.onFailed(status);

        // Even a failed play refreshes what the card affects and reloads the cards, so local
        // counts follow the server.
        applyCardEffect();
        RestClient.getInstance().send(new GetCardsRequest());
    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        if (cardId == 5) {
            completeCurrentCrop();
        } else if (cardId == 7) {
            // Report expiry becomes now plus 900 seconds, 15 minutes ahead.
            CyteTecApplication.getSession().farm.setReportExpiry(System.currentTimeMillis() / 1000L + 900L);
        } else if (cardId == 6) {
            // Card 6 passes 5 minutes, so -300 seconds go to the running upgrade and to every
            // plot.
            reduceCropTimers(5);
        } else if (cardId == 2) {
            delayPlots();
        } else if (cardId == 10) {
            FarmState farm = CyteTecApplication.getSession().farm;
            farm.setCashAndEquity(farm.getCash() + subtype, farm.getEquity() + subtype);
            // Debt grows by subtype times loan_multiply over 10, truncated to int; subtype 1000
            // with loan_multiply 12 adds 1200.
            farm.addDebt((int) (subtype * (ConfigValue.getConfigValue("loan_multiply") / 10F)));
            EventBus.getDefault().post(new FarmStateEvent());
        } else if (cardId == 11) {
            FarmState farm = CyteTecApplication.getSession().farm;
            farm.setCashAndEquity(farm.getCash() + subtype, farm.getEquity() + subtype);
            EventBus.getDefault().post(new FarmStateEvent());
        }

        // Play sound
        SoundAlerts.playSound(CyteTecApplication.getAppContext(), R.raw.card_used);

        // A card missing from the store skips the consume, but the refresh and events below still
        // run.
        PowerCard card = Database.cardStore.get(cardId);
        if (card != null) {
            card.consume();
            Database.cardStore.save(card);
        }

        // Runs after the card is saved, so the CardsCountChangedEvent it posts follows the new count.
        applyCardEffect();

        // Refresh Cards available screen
        EventBus.getDefault().post(new CardStateEvent(cardId));

        // The toast names the card by its id and is posted sticky, so a subscriber that registers
        // later still receives it.
        if (showMessage) { // Send successfully played message
            String message = String.format(Locale.getDefault(), CyteTecApplication.getAppContext().getString(R.string.card_successfully_played), PowerCard.nameForType(CyteTecApplication.getAppContext(), cardId));
            EventBus.getDefault().postSticky(new ToastEvent(message, Toast.LENGTH_LONG));
        }
    }

    @Override
    public void prepareBody() {
        // With subtype 0 no JSON body is built here.
        if (subtype != 0) {
            try {
                JSONObject request = new JSONObject();
                request.put("subtype", subtype);

                this.body = request.toString(8);
                this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);
            } catch (Exception e) {
                CrashReporter.recordNonFatal("UseCardRequest", "cardId=" + cardId + ", subtype=" + subtype);
                Log.e(TAG, "Error in UseCardRequest");
            }
        }
    }

    /**
     * delayPlots shifts all plot timers by -3600 seconds
     */
    private void delayPlots() {
        // Passes -3600 straight through, the same sign that reduceCropTimers produces, so card 2
        // shifts every plot timer by 3600 seconds.
        shiftPlotTimers(-3600);
    }

    /**
     * Reports the flag given at construction.
     */
    public boolean isShowMessage() {
        return showMessage;
    }
}
