/*
 * Binds a growing list of Company records to RecyclerView rows, showing name, logo, equity, member
 * count, motto and medal counts. Callers append pages with addCompanies, which notifies only the
 * inserted range. onBindViewHolder then fills each recycled holder from the company at that
 * position. Tapping a row opens the company info screen. When the adapter is built with actions
 * enabled, a strike control posts a CompanySelectedEvent on the default EventBus for companies
 * other than the session's own. The session company and the image setting are read once in the
 * constructor, so later changes to either are not reflected in an existing adapter.
 */
package app.company.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.analytics.CrashReporter;
import app.farm.model.Company;
import app.cytetec.GameManager;
import app.cytetec.StringUtils;
import app.ui.ViewUtils;

import events.CompanySelectedEvent;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.company.CompanyInfoActivity;

/**
 * Adapter used to display a list of companies in a RecyclerView
 */
public class CompaniesAdapter extends RecyclerView.Adapter<CompaniesAdapter.CompanyViewHolder> {

    /**
     * Caches the view lookups for one companies_list_item row, so binding does not repeat
     * findViewById; every field is resolved once when the holder is created.
     */
    public class CompanyViewHolder extends RecyclerView.ViewHolder {

        public final TextView companyName;
        public final ImageView companyImage;
        public final TextView companyEquity;
        public final TextView companyMemberCount;
        public final TextView companySlogan;
        public final View companyStrike;
        /**
         * Each medal layout is dimmed or shown at full opacity as a whole, while the matching
         * count view carries the number.
         */
        public final View medalTop1Layout, medalTop5Layout, medalTop10Layout;
        public final TextView medalTop1Count, medalTop5Count, medalTop10Count;

        public CompanyViewHolder(View v) {
            super(v);

            companyName = (TextView) v.findViewById(R.id.company_name);
            companyImage = (ImageView) v.findViewById(R.id.company_image);
            companyEquity = (TextView) v.findViewById(R.id.company_equity);
            companyMemberCount = (TextView) v.findViewById(R.id.company_member_count);
            companySlogan = (TextView) v.findViewById(R.id.company_slogan);
            companyStrike = v.findViewById(R.id.company_strike);
            medalTop1Layout = v.findViewById(R.id.company_medal_top1_layout);
            medalTop1Count = (TextView) v.findViewById(R.id.company_medal_top1_count);
            medalTop5Layout = v.findViewById(R.id.company_medal_top5_layout);
            medalTop5Count = (TextView) v.findViewById(R.id.company_medal_top5_count);
            medalTop10Layout = v.findViewById(R.id.company_medal_top10_layout);
            medalTop10Count = (TextView) v.findViewById(R.id.company_medal_top10_count);
        }
    }

    private static final String TAG = "s";

    private final Context context;
    /**
     * Owned by the adapter and grown only through addCompanies; the positions passed to
     * onBindViewHolder index into it directly.
     */
    private final List<Company> companies = new ArrayList<>();
    /**
     * Decides whether the company logo URL is handed to the image loader; when false, every row
     * gets null with the default round avatar.
     */
    private final boolean showCompanyStatus;
    private final boolean showActions;
    /**
     * Id of the session's company, or 0 when the session has none; rows with this id get a grey
     * strike control with no listener.
     */
    private final int currentCompanyId;

    public CompaniesAdapter(Context context, boolean showActions) {
        this.context = context;
        // Read once, so toggling the image setting later only takes effect in a newly built
        // adapter.
        this.showCompanyStatus = GameManager.areImagesEnabled(context);
        this.showActions = showActions;

        Company company = CyteTecApplication.getSession().company;
        if(company != null)
            currentCompanyId = company.getCompanyId();
        else
            currentCompanyId = 0;
    }

    /**
     * Appends a page and notifies only the new range. For example, with 20 rows shown and 10
     * added, items 20 to 29 are reported as inserted and existing rows are not rebound. An empty
     * list changes nothing and sends no notification.
     */
    public void addCompanies(List<Company> companies) {
        // Captured before addAll so it is the index of the first new row.
        int startPosition = this.companies.size();
        if (companies.size() > 0) {
            this.companies.addAll(companies);
            notifyItemRangeInserted(startPosition, companies.size());
        }
    }

    /**
     * Every view that differs between companies is set on both branches, because holders are
     * recycled and would otherwise keep values from the company bound before.
     */
    @Override
    public void onBindViewHolder(CompanyViewHolder holder, int position) {
        // Any exception during binding is logged and sent to the crash reporter instead of
        // crashing the list; the row may then be left partly filled.
        try {
            final Company company = companies.get(position);
            holder.companyName.setText(company.getName());

            // When images are disabled, the logo URL is replaced by null, and the default round
            // avatar is passed alongside it.
            ViewUtils.loadRoundedImage(context, holder.companyImage, showCompanyStatus ? company.getLogoUrl() : null,
                    R.drawable.company_avatar_default_round);

            // A company with a wall count above zero shows the unknown-dollar text in place of its
            // equity.
            if(company.getWallCount() > 0)
                holder.companyEquity.setText(R.string.unknown_dollar);
            else
                holder.companyEquity.setText(ViewUtils.formatCurrency(company.getEquity()));
            // The member count is substituted into the company_members resource string.
            holder.companyMemberCount.setText(String.format(context.getString(R.string.company_members), company.getMemberCount()));

            // A missing or empty motto collapses its view with GONE, so it takes no space instead
            // of showing a blank line.
            if(!StringUtils.isEmpty(company.getMotto())) {
                holder.companySlogan.setVisibility(View.VISIBLE);
                holder.companySlogan.setText(company.getMotto());
            } else {
                holder.companySlogan.setVisibility(View.GONE);
            }

            // A fresh listener is set on each bind, so a tap opens the info screen for the company
            // now at this position, passed by id under EXTRA_COMPANYID.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CompanyInfoActivity.class);
                    intent.putExtra("EXTRA_COMPANYID", company.getCompanyId());
                    context.startActivity(intent);
                }
            });

            // The strike control's visibility, colour and listener are only changed when actions
            // are enabled.
            if(showActions) {
                holder.companyStrike.setVisibility(View.VISIBLE);

                //No strike against the current company or a company whose mode is 0.
                if (company.getCompanyId() == currentCompanyId || company.getStrikes() == 0) {
                    // Clearing the listener matters on recycled holders, which may still carry a
                    // listener from a company that could be struck.
                    holder.companyStrike.setBackgroundColor(ContextCompat.getColor(context, R.color.fw_new_grey));
                    holder.companyStrike.setOnClickListener(null);
                } else {
                    holder.companyStrike.setBackgroundColor(ContextCompat.getColor(context, R.color.fw_button_back_red));
                    holder.companyStrike.setOnClickListener(view -> postCompanySelected(company, view));
                }
            }

            // Medals
            if(company.getTop1Medals() > 0) {
                // A non-zero medal count shows at full opacity with the number. A zero count dims
                // the layout to 20% and clears the text, so a recycled row does not keep an old
                // count. For example, 3 top-1 medals shows "3".
                holder.medalTop1Layout.setAlpha(1.0f);
                holder.medalTop1Count.setText(String.format(Locale.getDefault(), "%d", company.getTop1Medals()));
            } else {
                holder.medalTop1Layout.setAlpha(0.2f);
                holder.medalTop1Count.setText("");
            }
            if(company.getTop5Medals() > 0) {
                holder.medalTop5Layout.setAlpha(1.0f);
                holder.medalTop5Count.setText(String.format(Locale.getDefault(), "%d", company.getTop5Medals()));
            } else {
                holder.medalTop5Layout.setAlpha(0.2f);
                holder.medalTop5Count.setText("");
            }
            if(company.getTop10Medals() > 0) {
                holder.medalTop10Layout.setAlpha(1.0f);
                holder.medalTop10Count.setText(String.format(Locale.getDefault(), "%d", company.getTop10Medals()));
            } else {
                holder.medalTop10Layout.setAlpha(0.2f);
                holder.medalTop10Count.setText("");
            }
        } catch(Exception e) {
            Log.e(TAG, "Error in binding view to the CompaniesViewHolder", e);
            CrashReporter.recordException(e);
        }
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView adds the row view itself
     * during layout.
     */
    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.companies_list_item, parent, false);
        return new CompanyViewHolder(v);
    }

    /**
     * Delivers the company's id and name in a CompanySelectedEvent to any subscribers on the
     * default EventBus.
     */
    private static void postCompanySelected(final Company company, View view) {
        EventBus.getDefault().post(new CompanySelectedEvent(company.getCompanyId(), company.getName()));
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }
}
