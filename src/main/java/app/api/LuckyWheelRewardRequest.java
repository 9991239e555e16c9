/*
 * Requests a lucky wheel reward with GET "/luckyspin", adding "?free=1" for a free spin. On
 * success it records the current time as the last spin and, only for a paid spin, consumes a spin
 * from the farm and posts a balance event. Codes 415 and 424 have wheel-specific messages.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.cytetec.FarmState;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs.LuckyWheelSpin;
import de.greenrobot.event.EventBus;
import events.BalanceChangedEvent2;
import events.ChatsClearedEvent;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class LuckyWheelRewardRequest extends ApiRequest {
    private boolean freeSpin;

    public LuckyWheelRewardRequest(boolean freeSpin) {
        super(RequestAction.LUCKY_WHEEL_REWARD, HttpMethod.GET, "/luckyspin" + (freeSpin ? "?free=1" : ""), false, true);
        this.freeSpin = freeSpin;
    }

    @Override
    public void prepareBody() {
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        FarmState farmState = CyteTecApplication.getSession().farm;
        // The spin time is stored for free and paid spins alike.
        LuckyWheelSpin.setLuckyWheelSpin(null, StringUtils.now());
        // Free spins skip consumeSpin and the balance event, so the farm's spin balance is left
        // unchanged.
        if (!this.freeSpin) {
            farmState.consumeSpin();
            EventBus.getDefault().post(new BalanceChangedEvent2());
        }
        // Posted after every successful spin, free or paid.
        EventBus.getDefault().post(new ChatsClearedEvent());
    }

    @Override
    public String getErrorMessage(int httpErrorCode) {
        if (httpErrorCode == 415) {
            return CyteTecApplication.getAppContext().getString(R.string.daily_limit_reached);
        }
        if (httpErrorCode == 424) {
            return CyteTecApplication.getAppContext().getString(R.string.insufficient_feathers);
        }
        return super.getErrorMessage(httpErrorCode);
    }
}
