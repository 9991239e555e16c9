/*
 * Shows one listed company per row with its wealth, share counts, payout and an optional wall
 * image. RecyclerView inflates rows in onCreateViewHolder and fills them in onBindViewHolder from
 * the list given to setShares, which the owner must refresh after setting. A tap on the row opens
 * the company profile by company id. While pastGame is false, the buy button hands the company's
 * id, name and picture to StockExchangeActivity. Binding errors are logged and recorded, so one
 * bad company leaves the other rows working.
 */
package app.company.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.analytics.CrashReporter;
import app.farm.model.Company2;
import app.cytetec.GameManager;
import app.ui.ViewUtils;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.company.CompanyInfoActivity;
import za.co.callevik.cytetec.company.StockExchangeActivity;
import za.co.callevik.cytetec.ui.BaseEventActivity;

/**
 * The RecycleView adapter for the companies listed on the stock exchange. A row opens the
 * company's profile; its buy button opens the buy shares dialog behind the market-hours check.
 * After the game (pastGame) the buy buttons are hidden.
 */
public class SharesAdapter extends RecyclerView.Adapter<SharesAdapter.ShareHolder> {

    private static final String TAG = SharesAdapter.class.getSimpleName();

    private final Activity activity;
    /**
     * Fixed for the adapter's lifetime; each bind reads it to decide whether the buy button is
     * shown and wired.
     */
    private final boolean pastGame;
    private final boolean showAvatars;
    /**
     * Null until setShares is called. getItemCount then reports zero rows.
     */
    private List<Company2> shares;

    public SharesAdapter(Activity activity, boolean pastGame) {
        this.activity = activity;
        this.pastGame = pastGame;
        // Read once, so a change to the image setting affects only adapters created afterwards.
        this.showAvatars = GameManager.areImagesEnabled(activity);
    }

    public class ShareHolder extends RecyclerView.ViewHolder {
        public final ImageView image,
                wall;
        public final TextView name,
                equity,
                issued,
                owned,
                payout;
        public final View buy;

        public ShareHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.company_image);
            wall = itemView.findViewById(R.id.company_wall);
            name = itemView.findViewById(R.id.company_name);
            equity = itemView.findViewById(R.id.company_equity);
            issued = itemView.findViewById(R.id.company_shares);
            owned = itemView.findViewById(R.id.user_shares);
            payout = itemView.findViewById(R.id.company_payout);
            buy = itemView.findViewById(R.id.button_buy);
        }
    }

    @Override
    public void onBindViewHolder(ShareHolder holder, final int position) {
        try {
            final Company2 share = shares.get(position);
            holder.name.setText(share.getName());
            ViewUtils.loadRoundedImage(activity, holder.image, showAvatars ? share.getPictureUrl() : null,
                    R.drawable.company_avatar_default_round);
            holder.equity.setText(ViewUtils.formatCurrency(share.getWealth()));
            // Each share count is placed in its own format string. The payout is first turned into
            // currency text and then inserted into shares_payout.
            holder.issued.setText(String.format(activity.getString(R.string.shares_issued), share.getShares()));
            holder.owned.setText(String.format(activity.getString(R.string.shares_owned), share.getUserShares()));
            holder.payout.setText(String.format(activity.getString(R.string.shares_payout), ViewUtils.formatCurrency(share.getPayout())));

            // Walls 1, 2 and 3 pick wall_1, wall_2 or wall_3. Any other value, such as 0 or 4,
            // hides the image with GONE so it takes no space. Every branch sets the visibility,
            // because a recycled holder may still be showing the previous company's wall.
            switch (share.getWall()) {
                case 1:
                    holder.wall.setImageResource(R.drawable.wall_1);
                    holder.wall.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.wall.setImageResource(R.drawable.wall_2);
                    holder.wall.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.wall.setImageResource(R.drawable.wall_3);
                    holder.wall.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.wall.setVisibility(View.GONE);
                    break;
            }

            // Replaced on every bind so that a recycled row opens the company it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CompanyInfoActivity.class);
                    intent.putExtra("EXTRA_COMPANYID", share.getCompanyId());
                    activity.startActivity(intent);
                }
            });

            // After the game the button is both hidden and stripped of its listener. The else
            // branch restores both the visibility and a listener for this row's company.
            if (pastGame) {
                holder.buy.setVisibility(View.GONE);
                holder.buy.setOnClickListener(null);
            } else {
                holder.buy.setVisibility(View.VISIBLE);
                holder.buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click can arrive while the activity is closing; no dialog is opened in
                        // that case.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // The cast requires the Activity given to the constructor to be a
                        // BaseEventActivity. Any other Activity fails here at click time, which is
                        // outside the bind's try block.
                        StockExchangeActivity.showBuySharesDialog((BaseEventActivity) activity, share.getCompanyId(),
                                share.getName(), share.getPictureUrl());
                    }
                });
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in binding view to the ShareHolder", ex);
            CrashReporter.recordException(ex);
        }
    }

    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; the parent supplies the
        // layout parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shares_list_item, parent, false);
        return new ShareHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return shares == null ? 0 : shares.size();
    }

    /**
     * Does not notify the adapter. The caller must trigger a refresh after swapping the list.
     */
    public void setShares(List<Company2> shares) {
        this.shares = shares;
    }
}
