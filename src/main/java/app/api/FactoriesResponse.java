package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Factory;
import app.realm.migrations.Database;
import ff.c0_2;
import ff.d0_2;

/**
 * Saves each factory to the local store; no list is kept on the response.
 */
public class FactoriesResponse extends ApiResponse {

    @Override
    public void process() {
        d0_2 resp = response.a();
        try {
            String jsonString = resp.h();
            // No empty check here, so an empty body throws and marks the response invalid.
            JSONArray factoryArray = new JSONArray(jsonString);

            body = factoryArray.toString(8);

            for (int i = 0; i < factoryArray.length(); i++) {
                JSONObject factoryObj = factoryArray.getJSONObject(i);

                // All eight fields are required.
                Factory factory = new Factory(factoryObj.getInt("factory"), factoryObj.getInt("crop"),
                        (float)factoryObj.getDouble("rate"), factoryObj.getInt("max_stock"),
                        factoryObj.getInt("cost"), factoryObj.getInt("time"), factoryObj.getInt("upgrade_cost"),
                        factoryObj.getInt("upgrade_time"));
                // A failed save marks the response invalid but the remaining factories are still
                // saved.
                if (!Database.FactoryStore.save(factory)) {
                    Log.e(TAG, "Error updating factory to db");
                    invalid = true;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Error in the Get Factories Response: [status=" + response.h() + "]", e);
            invalid = true;
        }
    }

    public FactoriesResponse(c0_2 callback) {
        super(RequestAction.GET_FACTORIES, callback);
    }
}
