/*
 * Triggers a server event by POSTing the event id in the path with no body, so event 5 goes to
 * /event/5. Statuses 404 and 429 get their own messages, and others get the base one.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class TriggerEventRequest extends ApiRequest {

	public TriggerEventRequest(int eventId) {
		super(RequestAction.TRIGGER_EVENT, HttpMethod.POST, "/event/"+eventId, false, true);
	}

	@Override
	public String getErrorMessage(int errorCode) {
		if (errorCode == 404) {
			return CyteTecApplication.getAppContext().getString(R.string.event_not_found);
		}
		else if (errorCode == 429) {
			return CyteTecApplication.getAppContext().getString(R.string.limit_reached);
		}
		return super.getErrorMessage(errorCode);
	}

	@Override
	public void prepareBody() {

	}
}
