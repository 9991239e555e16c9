package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.ProductLicense;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.Database;

/**
 * A response from the server to a request for the users purchases
 */
public class GetPurchasesResponse extends ApiResponse {

	public GetPurchasesResponse(Response cb) {
		super(RequestAction.GET_PURCHASES, cb);
	}

	@Override
	public void process() {
    	
    	ResponseBody response = this.response.body();
    		
		try {
			// Read the body
	    	String b = response.string();
	    	
	    	JSONArray r = new JSONArray(b);
			body = r.toString(8);
			
			// First remove all the old entries
			Database.PurchaseStore.removeAll();
			
			// Traverse the array of returned purchases
			for (int i=0; i < r.length(); i++) {
				
				// Old entries are already cleared, so a failure partway through leaves only the
				// purchases saved before it.
				JSONObject p = r.getJSONObject(i);
				
				int id = p.getInt("id");
				
				// A null or absent expiry field is stored as 0.
				long expireAt = p.isNull("expire_at")?0:p.getLong("expire_at");
				long expireIn = p.isNull("expire_in")?0:p.getLong("expire_in");
		    	
		    	// Save the item to the db
		    	if (!Database.PurchaseStore.save(new ProductLicense(id, expireAt, expireIn))) {
		    		// A failed save marks the response invalid, but the loop carries on with the
		    		// remaining purchases.
		    		Log.e(TAG,"Error updating purchase to db");
		    		invalid = true;
		    	}
			}

		} catch (Exception e) {
			Log.e(TAG,"Error in the GetPurchasesResponse response: [status=" + this.response.code() + "]", e);
			invalid = true;
		}
	}

}
