/*
 * Backs a RecyclerView of sale transactions. addItems appends a batch and notifies only the
 * inserted range, and onBindViewHolder fills each row's icon, quantity and cost by transaction
 * type, plus its date and click handler. Tapping a row opens a confirmation dialog given the
 * view_sale_credits config value, and only a confirmed answer posts a sticky SellRequestEvent
 * carrying the sale id. Binding errors are logged and reported rather than thrown, so one bad row
 * does not stop the list.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import events.SellRequestEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.analytics.CrashReporter;
import app.farm.model.ConfigValue;
import app.farm.model.Transaction;
import app.cytetec.CropPlot;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;

public class MarketSaleAdapter extends RecyclerView.Adapter<MarketSaleAdapter.MarketSaleViewHolder> {

    private static final String TAG = "v9";

    private final Activity activity;
    /**
     * Only addItems changes this list, and only by appending, so a position once bound keeps
     * pointing at the same transaction.
     */
    private final List<Transaction> items = new ArrayList<>();

    public MarketSaleAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Receives the confirmation dialog's answer; a false answer does nothing. postSticky keeps the
     * request on the bus for a subscriber that registers later.
     */
    private static void confirmSale(Transaction item, Boolean confirmed) {

        if (confirmed) {
            EventBus.getDefault().postSticky(new SellRequestEvent(item.getSaleId()));
        }

    }

    public void addItems(List<Transaction> transactions) {

        // The size is taken before appending so the notification starts at the first new row. For
        // example, 10 existing rows plus 5 new ones notifies positions 10 to 14. An empty batch
        // sends no notification.
        int position = items.size();

        if (transactions.size() > 0) {
            items.addAll(transactions);
            notifyItemRangeInserted(position, transactions.size());
        }

    }

    @Override
    public MarketSaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.market_sale_item, parent, false);

        return new MarketSaleViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MarketSaleViewHolder holder, int position) {

        try {

            // Set the item values
            final Transaction item = items.get(position);

            // Only types 17 and 34 set the image, quantity and cost. Other types clear them and get
            // the date and the click handler.
            if (item.getType() == 17) {

                ViewUtils.loadImageResource(activity, holder.image, item.getIconResource());
                holder.quantity.setText(String.format(Locale.getDefault(), "%1$d %2$s", item.getQuantity(), activity.getString(R.string.tons)));
                holder.cost.setText(ViewUtils.formatCurrency(item.getCash()));

            } else if (item.getType() == 34) {

                // For this type the item id picks the crop icon and the amount picks the label.
                // Amounts other than 8 and 9 clear the quantity text.
                ViewUtils.loadImageResource(activity, holder.image, CropPlot.getCropIcon(item.getCropId()));

                // The subtype chooses between the two influence card name strings. Any other
                // subtype blanks the quantity so a recycled holder shows no leftover text.
                switch (item.getSubtype()) {
                    case 8:
                        holder.quantity.setText(R.string.card_name_influence_up);
                        break;
                    case 9:
                        holder.quantity.setText(R.string.card_name_influence_down);
                        break;
                    default:
                        holder.quantity.setText("");
                        break;
                }

                // Cleared explicitly because holders are recycled and one may still show a price
                // from a type 17 row.
                holder.cost.setText("");

            } else {

                // Each field is reset here for the same reason: a recycled holder would otherwise
                // keep the previous row's icon and text.
                holder.image.setImageDrawable(null);
                holder.quantity.setText("");
                holder.cost.setText("");

            }

            SimpleDateFormat sdf = new SimpleDateFormat(activity.getString(R.string.datetime_format), Locale.getDefault());
            // getTime is in seconds; multiplying by 1000L converts to milliseconds using long
            // arithmetic, e.g. 100 becomes 100000.
            holder.date.setText(sdf.format(item.getTime() * 1000L));

            // Rebound on every bind so a recycled holder's tap opens the confirmation for the item
            // now shown, not an earlier one.
            holder.box.setOnClickListener(view -> MarketSaleAdapter.this.showSaleConfirmation(item, view));

        } catch (Exception e) {

            // Log but don't crash
            Log.e(TAG, "Error in binding view to the MarketSaleViewHolder", e);
            CrashReporter.recordException(e);

        }

    }

    private void showSaleConfirmation(final Transaction item, View view) {

        // The config lookup runs on each tap, just before the dialog opens.
        int cost = (int) ConfigValue.getConfigValue("view_sale_credits");

        ViewUtils.showConfirmDialog(activity, R.drawable.empty_chat,
                activity.getString(R.string.confirm_sale_detail), null, cost,
                confirmed -> MarketSaleAdapter.confirmSale(item, confirmed));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view holder
     */
    public class MarketSaleViewHolder extends RecyclerView.ViewHolder {

        public final View box;
        public final ImageView image;
        public final TextView date;
        public final TextView quantity;
        public final TextView cost;

        public MarketSaleViewHolder(View itemView) {
            super(itemView);

            box = itemView.findViewById(R.id.item_box);
            image = (ImageView) itemView.findViewById(R.id.item_image);
            date = (TextView) itemView.findViewById(R.id.item_date);
            quantity = (TextView) itemView.findViewById(R.id.item_quantity);
            cost = (TextView) itemView.findViewById(R.id.item_cost);

        }

    }

}
