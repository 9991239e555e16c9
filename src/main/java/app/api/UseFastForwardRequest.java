/*
 * Spends a fast-forward play by POSTing its id in the path. On success it applies the play
 * locally, refreshes the company when one is stored, plays a sound, shortens crop timers, reloads
 * the farm and posts a FastForwardEvent. On failure it only reloads the farm after the base
 * handling.
 */
package app.api;

import android.content.Context;

import sound.SoundAlerts;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import de.greenrobot.event.EventBus;
import events.FastForwardEvent;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class UseFastForwardRequest extends ApiRequest {

	private final int playId;

	public UseFastForwardRequest(int playId) {
		super(RequestAction.USE_FAST_FORWARD, HttpMethod.POST, "/ff/play/" + playId, false, true);

		this.playId = playId;
	}

	@Override
	public String getErrorMessage(int errorCode) {
		Context ctx = CyteTecApplication.getAppContext();

		if (errorCode == 415) {
			return ctx.getString(R.string.fast_forward_error);
		}

		return super.getErrorMessage(errorCode);
	}

	@Override
	public void onFailed(int errorCode) {
		super.onFailed(errorCode);

		CyteTecApplication.getSession().requestFarm();
	}

	@Override
	public void onSuccess() {
		super.onSuccess();

		// The play id is negated before it is added, so a play id of 30 adds -30 minutes.
		CyteTecApplication.getSession().farm.addFastForwardMinutes(playId * -1);

		// refresh the company when the player belongs to one
		int companyId = AppPrefs.CompanyId.getCompanyId(null);
		if (companyId > 0) {
			RestClient.getInstance().send(new GetCompanyRequest());
		}

		SoundAlerts.playSound(CyteTecApplication.getAppContext(), R.raw.minutes);

		// The same play id is passed to the card logic, so crop timers are reduced after the farm
		// minutes change and before the farm reload.
		UseCardRequest.reduceCropTimers(this.playId);
		CyteTecApplication.getSession().requestFarm();
		EventBus.getDefault().post(new FastForwardEvent());
	}

	@Override
    public void prepareBody() {

	}

	public int getPlayId() {
		return playId;
	}
}
