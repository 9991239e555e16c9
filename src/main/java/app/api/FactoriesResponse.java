/*
 * Parses a JSON array of factories and writes each one to Database.FactoryStore as it is read; the
 * response keeps nothing itself. All eight numeric keys of each element are required.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Factory;
import app.realm.migrations.Database;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FactoriesResponse extends ApiResponse {

    @Override
    public void process() {
        ResponseBody resp = response.body();
        try {
            String jsonString = resp.string();
            // There is no empty-body check here, so an empty body fails to parse and marks the
            // response invalid.
            JSONArray factoryArray = new JSONArray(jsonString);

            body = factoryArray.toString(8);

            for (int i = 0; i < factoryArray.length(); i++) {
                JSONObject factoryObj = factoryArray.getJSONObject(i);

                Factory factory = new Factory(factoryObj.getInt("factory"), factoryObj.getInt("crop"),
                        (float)factoryObj.getDouble("rate"), factoryObj.getInt("max_stock"),
                        factoryObj.getInt("cost"), factoryObj.getInt("time"), factoryObj.getInt("upgrade_cost"),
                        factoryObj.getInt("upgrade_time"));
                // A failed save marks invalid but the loop continues, whereas a parse error stops
                // the loop. In both cases the factories saved earlier remain in the store.
                if (!Database.FactoryStore.save(factory)) {
                    Log.e(TAG, "Error updating factory to db");
                    invalid = true;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Error in the Get Factories Response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public FactoriesResponse(Response callback) {
        super(RequestAction.GET_FACTORIES, callback);
    }
}
