/*
 * Issues a bodiless GET for the report of one plot, whose id is appended to the path.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class GetCropHistoryRequest extends ApiRequest {

	public GetCropHistoryRequest(int plotId) {
		super(RequestAction.GET_CROP_HISTORY, HttpMethod.GET,
				"/report/" + plotId, false,true);
	}

	@Override
	public void prepareBody() {
	}

	@Override
	public String getErrorMessage(int code) {
		// A 412 status maps to the expired-report message; other codes use the parent's text.
		if (code == 412) {
			return CyteTecApplication.getAppContext().getString(R.string.error_report_expired);
		}
		return super.getErrorMessage(code);
	}
}
