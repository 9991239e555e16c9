/*
 * Turns the /company reply into a Company object: core figures first, then members, medals,
 * factory, open votes and special order plots, each read only when present and non-null. A fully
 * parsed company is applied in order: its id is written to preferences if it changed, it replaces
 * the session company, a change event is posted, votes are settled, and a loaded event is posted
 * last.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Company;
import app.farm.model.Member;
import app.farm.model.ResourceCounter;
import app.farm.model.Vote;
import app.realm.migrations.AppPrefs;
import app.events.CompanyChangedEvent;
import app.events.CompanyLoadedEvent;
import okhttp3.Response;
import okhttp3.ResponseBody;
import de.greenrobot.event.EventBus;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * Class for processing API response for a GetCompany request.
 *
 */
public class GetCompanyResponse extends ApiResponse
{
    public GetCompanyResponse(Response callback)
    {
        super(RequestAction.GET_COMPANY, callback);
    }

    @Override
    public void process()
    {
        ResponseBody response = this.response.body();

        // company is applied only when the whole body parses; any failure leaves the session and
        // stored id unchanged.
        Company company = null;
        try
        {
            JSONObject root = new JSONObject(response.string());
            body = root.toString(8);

            // isNull is true for both a missing key and an explicit JSON null, so these three
            // fields default to an empty string or 0 either way, whereas company, name, cash,
            // assets, rank and applications must be present or the parse fails.
            String picture = root.isNull("picture") ? "" : root.getString("picture");
            String slogan = root.isNull("slogan") ? "" : root.getString("slogan");
            int soupQty = root.isNull("soup_quantity") ? 0 : root.getInt("soup_quantity");

            company = new Company(root.getInt("company"), root.getString("name"), slogan, picture,
                                  root.getInt("cash"), root.getInt("assets"),
                                  root.optInt("brokerage", 0), root.getInt("rank"),
                                  root.getInt("applications"), soupQty,
                                  root.optInt("triggers", 0),
                                  root.optInt("founder", 0),
                                  root.optInt("wall", 0),
                                  root.optInt("clones", 0));
            // Missing strike values default to 0.
            company.setStrikeTimes(root.optInt("strikes", 0), root.optInt("strike_start_in", 0),
                                  root.optInt("strike_end_in", 0));

            // A members key holding null is treated like an absent one, so the company gets no
            // members.
            if (root.has("members") && !root.isNull("members"))
            {
                JSONArray members = root.getJSONArray("members");
                for (int i = 0; i < members.length(); i++)
                {
                    JSONObject member = members.getJSONObject(i);
                    String memberPic = member.isNull("picture") ? "" : member.getString("picture");
                    int badge = member.isNull("badge") ? 0 : member.getInt("badge");
                    int plots = member.isNull("plots") ? 0 : member.getInt("plots");
                    int assets = member.isNull("assets") ? 0 : member.getInt("assets");
                    int cash = member.isNull("cash") ? 0 : member.getInt("cash");
                    int level = member.isNull("level") ? 0 : member.getInt("level");

                    // Member worth is passed as the sum of assets and cash, so assets 300 and cash
                    // 200 give 500; trust, votes and soup default to 0 through optInt.
                    Member member1 = new Member(member.getInt("userid"), member.getString("name"),
                                                memberPic, badge,level, member.getInt("position"),
                                                member.optInt("trust"), plots, assets + cash,
                                                member.optBoolean("playing", false),
                                                member.optInt("wall", 0));
                    member1.setVotesAndSoup(member.optInt("votes"), member.optInt("soup"));
                    company.addMember(member1);
                }
            }

            if (root.has("medals") && !root.isNull("medals"))
            {
                JSONObject medals = root.getJSONObject("medals");
                // Medal counts come from the winner, top5 and top10 keys, each 0 when null.
                int rank1 = medals.isNull("winner") ? 0 : medals.getInt("winner");
                int rank5 = medals.isNull("top5") ? 0 : medals.getInt("top5");
                int rank10 = medals.isNull("top10") ? 0 : medals.getInt("top10");

                company.setMedals(rank1, rank5, rank10);
            }

            if (root.has("factory") && !root.isNull("factory"))
            {
                JSONObject factory = root.getJSONObject("factory");

                // Only complete_in may be null or absent; the other factory fields are required
                // and a missing one fails the whole company parse.
                int completeIn = factory.isNull("complete_in") ? 0 : factory.getInt("complete_in");

                company.setFactory(factory.getInt("factory"), factory.getInt("level"),
                                      factory.getInt("state"), factory.getInt("stock"),
                                      factory.getInt("product"), completeIn);
            }

            if (root.has("votes") && !root.isNull("votes"))
            {
                JSONArray votes = root.getJSONArray("votes");

                List<Vote> applications = new ArrayList<>();
                for (int i = 0; i < votes.length(); i++)
                {
                    JSONObject vote = votes.getJSONObject(i);

                    // Only votes with state 0 are kept, so a reply with states 0, 1, 0 yields two
                    // Vote objects.
                    if (vote.getInt("state") == 0)
                    {
                        Vote vote1 = new Vote(vote.getInt("voteid"), vote.getInt("type"),
                                              vote.optInt("userid", 0), vote.optInt("factory", 0),
                                              vote.optString("target_name", ""),
                                              vote.optInt("quantity", 0));
                        vote1.setTally(vote.getInt("yes"), vote.getInt("no"), vote.optBoolean("voted", false));

                        applications.add(vote1);
                    }
                }

                // The filtered list replaces the company's votes even when empty.
                company.setVotes(applications);
            }

            if (root.has("sorder") && !root.isNull("sorder"))
            {
                JSONArray plots = root.getJSONArray("sorder");

                List<ResourceCounter> newPlots = new ArrayList<>();

                for (int i = 0; i < plots.length(); i++)
                {
                    JSONObject plot = plots.getJSONObject(i);

                    int required = plot.getInt("required");
                    int collected = plot.optInt("collected", 0);

                    // Each entry counts collected against required for one crop, with collected
                    // defaulting to 0.
                    newPlots.add(new ResourceCounter(plot.getInt("cropid"), required, collected));
                }

                company.setPlots(newPlots);
            }
            else
            {
                // Without an sorder entry the plots are set to an empty list rather than left
                // unset.
                company.setPlots(new ArrayList<ResourceCounter>());
            }
        }
        catch (Exception e)
        {
            Log.e(ApiResponse.TAG, "Error in the GetCompanyResponse: [status=" + this.response.code() + "]", e);
            invalid = true;
            company = null;
        }

        if (company != null)
        {
            // Store the company id in preferences
            if (AppPrefs.CompanyId.getCompanyId(null) != company.getCompanyId())
            {
                AppPrefs.CompanyId.setCompanyId(null, company.getCompanyId());
            }

            // The session holds the new company before either event is posted, so handlers see it;
            // Vote.settleVotes runs between the change and loaded events.
            CyteTecApplication.getSession().company = company;
            EventBus.getDefault().post(new CompanyChangedEvent());
            Vote.settleVotes();

            EventBus.getDefault().post(new CompanyLoadedEvent());
        }
    }
}
