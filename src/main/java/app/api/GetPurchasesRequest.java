/*
 * Issues a bodiless GET to the purchases endpoint. After the parent's success handling, it posts
 * farm upgrade and boardroom messages events so those views can refresh.
 */
package app.api;

import de.greenrobot.event.EventBus;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.events.BoardroomMessagesEvent;
import app.events.FarmUpgradeEvent;

public class GetPurchasesRequest extends ApiRequest {

	public GetPurchasesRequest() {
		super(RequestAction.GET_PURCHASES, HttpMethod.GET, "/purchases", false,true);
	}

	@Override
	public void onSuccess() {
		super.onSuccess();

		EventBus.getDefault().post(new FarmUpgradeEvent());
		EventBus.getDefault().post(new BoardroomMessagesEvent());
	}
	@Override
	public void prepareBody() {
	}

}
