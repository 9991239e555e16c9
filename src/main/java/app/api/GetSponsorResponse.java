/*
 * Replaces the single stored sponsorship with the one in the reply, built from its name, splash,
 * banner and url fields.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Sponsor;
import app.realm.migrations.Database;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Class for processing API response for getting a sponsorship.
 *
 */
public class GetSponsorResponse extends ApiResponse
{
    public GetSponsorResponse(Response callback)
    {
        super(RequestAction.GET_SPONSOR, callback);
    }

    @Override
    public void process()
    {
        ResponseBody response = this.response.body();

        try
        {
            JSONObject root = new JSONObject(response.string());
            body = root.toString(8);

            // Each field becomes an empty string when missing or null, so any JSON object, even an
            // empty one, yields a sponsor record.
            String name = root.isNull("name") ? "" : root.getString("name");
            String splash = root.isNull("splash") ? "" : root.getString("splash");
            String pushImage = root.isNull("banner") ? "" : root.getString("banner");
            String url = root.isNull("url") ? "" : root.getString("url");

            // Old sponsors are removed only after all fields are read, so a malformed reply keeps
            // the previous record.
            Database.SponsorshipStore.removeAll();

            Sponsor sponsor = new Sponsor(name, splash, pushImage, url);
            Database.SponsorshipStore.save(sponsor);
        }
        catch (Exception e)
        {
            Log.e(ApiResponse.TAG, "Error in the GetSponsorResponse: [status=" + this.response.code() + "]", e);
            invalid = true;
        }
    }
}
