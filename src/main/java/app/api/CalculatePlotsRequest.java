/*
 * Builds a POST to the calculate endpoint. The JSON body carries the crop, fertilizer, tractor,
 * yield level and plot count given to the constructor, which prepareBody turns into the request
 * body.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;

/**
 * A request to calculate the number of plots for a specified crop
 */
public class CalculatePlotsRequest extends ApiRequest {

	private int cropId;
	private int fertilizerId;
	private int tractorId;
	private int yieldLevel;
	private int plots;
	
	public CalculatePlotsRequest(int cropId, int fertilizerId, int tractorId, int yieldLevel, int plots) {
		super(RequestAction.CALCULATE_PLOTS, HttpMethod.POST, "/calculate", true,true);
		
		this.cropId = cropId;
		this.fertilizerId = fertilizerId;
		this.tractorId = tractorId;
		this.yieldLevel = yieldLevel;
		this.plots = plots;
	}

	
	@Override
	public void prepareBody() {

		try {
			JSONObject obj = new JSONObject();
			obj.put("crop", cropId);
			obj.put("fertilizer", fertilizerId);
			obj.put("tractor", tractorId);
			obj.put("yield", yieldLevel);
			obj.put("plots", plots);
			// Indented with 8 spaces, and the same string feeds the request body.
			body = obj.toString(8);
			requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
		} catch (Exception e) {
			// The body may stay unset after a failure, and only the crop and fertilizer ids go to
			// the crash reporter.
			CrashReporter.recordNonFatal("CalculatePlotsRequest", "cropId=" + cropId + ", fertilizer=" + fertilizerId);
			Log.e(TAG,"Error in setting body of CalculatePlotsRequest request");
		}
	}
}
