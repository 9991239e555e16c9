/*
 * Redeems a coupon by appending the code to the POST path as given, so code ABC posts to
 * /coupon/ABC.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class RedeemCouponRequest extends ApiRequest {

	public RedeemCouponRequest(String code) {
		super(RequestAction.REDEEM_COUPON, HttpMethod.POST, "/coupon/" + code, false, true);
	}

	@Override
	public String getErrorMessage(int errorCode) {
		// no message for these codes
		if (errorCode == 404 || errorCode == 412 || errorCode == 409 || errorCode == 429) {
			return null;
		}

		return super.getErrorMessage(errorCode);
	}

	@Override
	public void prepareBody() {

	}
}
