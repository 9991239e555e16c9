/*
 * Synchronises the stored config with the server, turning each settings key into a long value. It
 * writes keys that are new or changed, deletes keys the server no longer sends, then wipes the
 * stored menu links and rebuilds them in order from the links array. A failed write marks the
 * response invalid, but the remaining keys and links are still processed; a parse error stops the
 * sync at that point.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.ConfigValue;
import app.farm.model.Pledge;
import app.cytetec.StringUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.Database;

public class GetConfigResponse extends ApiResponse {

	public GetConfigResponse(Response callback) {
		super(RequestAction.GET_CONFIG, callback);
	}

	@Override
	public void process() {
		ResponseBody resp = response.body();

		try {
			String str = resp.string();
			JSONObject json = new JSONObject(str);
			this.body = json.toString(8);

			// drop out if the result is invalid
			if (StringUtils.isEmpty(str) || str.length() < 20) {
				CrashReporter.recordException(new Exception("Config Response is empty. Ignoring"));
				Log.e(TAG, "Config Response is empty. Ignoring");
				return;
			}

			List<ConfigValue> oldVals = Database.ConfigStore.getAll();
			List<ConfigValue> newVals = new ArrayList<>();
			List<ConfigValue> updateVals = new ArrayList<>();
			List<ConfigValue> delVals = new ArrayList<>();

			JSONObject config = json.getJSONObject("settings");
			Iterator<String> iter = config.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				long value = config.getLong(key);

				newVals.add(new ConfigValue(key, value));
			}


			// Main section
			Log.d(TAG, "Config: received old=" + oldVals.size() + " new=" + newVals.size());
			// Key maps let the delete and update passes look up the other side directly instead of
			// scanning a list for each key.
			Map<String, Long> oldMap = new HashMap<>();
			for (int i=0; i < oldVals.size(); i++) {
				ConfigValue confOld = oldVals.get(i);
				oldMap.put(confOld.getKey(), confOld.getValue());
			}
			Map<String, Long> newMap = new HashMap<>();
			for (int i=0; i < newVals.size(); i++) {
				ConfigValue confNew = newVals.get(i);
				newMap.put(confNew.getKey(), confNew.getValue());
			}

			// Stale keys are looked for whenever any keys are stored.
			if (!oldVals.isEmpty()) {
				for (int i=0; i < oldVals.size(); i++) {

					String oldKey = oldVals.get(i).getKey();
					if (!newMap.containsKey(oldKey)) {
						delVals.add(new ConfigValue(oldKey, oldVals.get(i).getValue()));
					}
				}
			}

			for (int i=0; i < newVals.size(); i++) {
				String key = newVals.get(i).getKey();
				Long value = oldMap.get(key);
				// A key is written when it is new or its value differs, so stored timeout=30 and
				// received timeout=45 gives one update, while an unchanged key is skipped.
				if (value == null || newVals.get(i).getValue() != value) {
					updateVals.add(new ConfigValue(key, newVals.get(i).getValue()));
				}
			}

			for (int i=0; i < updateVals.size(); i++) {
				ConfigValue conf = updateVals.get(i);
				Log.d(TAG, "Config: Updating key=" + conf.getKey());

				boolean success = Database.ConfigStore.add(conf);
				if (!success) {
					StringBuilder sb = new StringBuilder();
					sb.append("Error updating config setting to db");
					Log.e(TAG, sb.toString());

					CrashReporter.recordNonFatal("Failed to save config value: key=" + conf.getKey(), conf.getKey());
					this.invalid = true;
				}
			}

			for (int i=0; i < delVals.size(); i++) {
				ConfigValue conf = delVals.get(i);
				Log.d(TAG, "Config Removing key=" + conf.getKey());

				Database.ConfigStore.delete(conf.getKey());
			}

			// Links are replaced in full rather than compared, so they are rebuilt on every config
			// reply that reaches this point.
			Database.MenuLinkStore.removeAll();

			// links section
			JSONArray links = json.getJSONArray("links");

			for (int i=0; i < links.length(); i++) {
				JSONObject link = links.getJSONObject(i);
				// Link ids are the 1-based array positions, so the first link gets id 1 and stored
				// order follows the reply.
				Pledge linkObj = new Pledge(i+1, link.getString("name"), link.getString("link"));

				if (!Database.MenuLinkStore.save(linkObj)) {
					StringBuilder sb = new StringBuilder();
					sb.append("Error updating config link to db");
					Log.e(TAG, sb.toString());
					this.invalid = true;
				}
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Error in the Get Config response: [status=" + response.code() + "]", e);
			this.invalid = true;
		}
	}
}
