/*
 * Reads the queue id from an upgrade reply for getQueueId; an empty body or a missing key leaves
 * it at 0.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.cytetec.StringUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpgradeFarmResponse extends ApiResponse {

    private int queueId;

    public UpgradeFarmResponse(Response callback) {
        super(RequestAction.UPGRADE_FARM, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();
        try {
            String strResponse = httpResponse.string();
            // An empty body returns early without marking the response invalid, so queueId stays
            // 0.
            if (StringUtils.isEmpty(strResponse)) {
                return;
            }

            JSONObject json = new JSONObject(strResponse);
            this.body = json.toString(8);

            this.queueId = json.optInt("queueid", 0);
        } catch (Exception ex) {
            // A body that is not a JSON object ends up here, marking the response invalid while
            // queueId stays 0.
            Log.e(TAG, "Error in the UpgradesFarmResponse response: [status=" + response.code() + "]", ex);

            this.invalid = true;
        }
    }

    public int getQueueId() {
        return queueId;
    }
}
