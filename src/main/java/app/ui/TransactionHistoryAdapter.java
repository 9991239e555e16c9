/*
 * Shows a growing transaction history in a RecyclerView. addItems appends a batch and notifies
 * just the inserted range. onBindViewHolder fills each row with the transaction label, an optional
 * secondary line chosen by type, an icon, a date and an amount. The amount column prefers an egg
 * value, then cash, then type-specific quantities for types 69 and 71, and otherwise shows the
 * free label. Gains are coloured green and losses red, with type 69 always red. Any exception
 * during binding is logged and reported instead of propagating.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.analytics.CrashReporter;
import app.farm.model.PowerCard;
import app.farm.model.Transaction;
import app.farm.model.Upgrade;
import app.cytetec.StringUtils;

import za.co.callevik.cytetec.R;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder> {

    private static final String TAG = "td";

    private final Context context;
    /**
     * Only addItems changes this list, and only by appending.
     */
    private final List<Transaction> items = new ArrayList<>();

    public TransactionHistoryAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<Transaction> transactions) {

        // The size is captured before appending so the notification begins at the first new row.
        // For example, 20 existing rows and 10 added notifies positions 20 to 29. An empty batch
        // is skipped.
        int position = items.size();

        if (transactions.size() > 0) {
            items.addAll(transactions);
            notifyItemRangeInserted(position, transactions.size());
        }

    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.transaction_item, parent, false);

        return new TransactionViewHolder(view);

    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {

        try {


            // Set the item values
            Transaction transaction = items.get(position);

            // Primary label is always the title
            holder.name.setText(transaction.getLabel(context));

            // Secondary label is a parameter if there is one
            String description = "";

            // Occasionally there is an additional parameter
            switch (transaction.getType()) {

                // Each case puts a localized string in description. Types not listed keep the
                // empty string, which hides the secondary line below.
                case 12:
                    description = context.getString(R.string.fertilizer_slow);
                    break;

                case 13:
                    description = context.getString(R.string.fertilizer_fast);
                    break;

                case 14:
                    description = context.getString(R.string.fertilizer_extra_slow);
                    break;

                case 15:
                    description = context.getString(R.string.fertilizer_extra_fast);
                    break;

                case 52:
                    description = context.getString(R.string.fertilizer_ultra_slow);
                    break;

                case 53:
                    description = context.getString(R.string.fertilizer_ultra_fast);
                    break;

                // For types 34 and 40 the subtype, not the type, names the power card or upgrade.
                case 34:
                    description = PowerCard.nameForType(context, transaction.getSubtype());
                    break;

                case 40:
                    description = Upgrade.getNameForType(context, transaction.getSubtype());
                    break;

                // Types 17 and 68 both show the quantity followed by the tons unit string, e.g. 12
                // and that unit.
                case 17:
                    description = String.format(Locale.getDefault(), "%1$d %2$s", transaction.getQuantity(), context.getString(R.string.tons));
                    break;

                case 68:
                    description = String.format(Locale.getDefault(), "%1$d %2$s", transaction.getQuantity(), context.getString(R.string.tons));
                    break;

                case 69:
                    description = context.getString(R.string.disaster_crops_lost);
                    break;

            }

            // INVISIBLE rather than GONE keeps the view's space in the layout, so rows with and
            // without a secondary line keep the same arrangement.
            if (StringUtils.isEmpty(description)) {
                holder.description.setVisibility(View.INVISIBLE);
            } else {
                // Visibility is set again on this path because a recycled holder may have been
                // hidden by an earlier row.
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(description);
            }

            // Load the item icon
            ViewUtils.loadImageResource(context, holder.image, transaction.getIconResource());

            // Add in the transaction date
            SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.datetime_format), Locale.getDefault());
            // getTime is in seconds; 1000L turns it into milliseconds with long arithmetic, e.g.
            // 30 becomes 30000.
            holder.date.setText(sdf.format(transaction.getTime() * 1000L));

            // Eggs take precedence: a transaction with both eggs and cash nonzero shows only the
            // egg amount.
            if (transaction.getEggs() != 0) {

                // Loading in an egg price - another money value
                holder.egg.setImageResource(transaction.getEggIconResource());
                // The egg icon is shown only in this branch; every other branch hides it so a
                // recycled row does not keep it.
                holder.egg.setVisibility(View.VISIBLE);

                holder.cost.setText(String.format(Locale.getDefault(), "%d", transaction.getEggs()));

                if (transaction.getEggs() >= 0) {
                    holder.cost.setTextColor(Color.parseColor("#00AA00"));
                } else {
                    holder.cost.setTextColor(Color.parseColor("#AA0000"));
                }

            } else if (transaction.getCash() != 0) {

                // Add in the transaction cost
                holder.egg.setVisibility(View.GONE);
                holder.cost.setText(ViewUtils.formatCurrency(transaction.getCash()));

                if (transaction.getCash() >= 0) {
                    holder.cost.setTextColor(Color.parseColor("#00AA00"));
                } else {
                    holder.cost.setTextColor(Color.parseColor("#AA0000"));
                }

            } else  if (transaction.getType() == 69) {

                holder.egg.setVisibility(View.GONE);
                // Reached only when eggs and cash are both zero. The quantity gets a leading
                // minus, e.g. 5 renders as -5 followed by the short tons unit.
                holder.cost.setText(String.format(Locale.getDefault(), "-%d %s", transaction.getQuantity(), context.getString(R.string.tons_short)));
                holder.cost.setTextColor(Color.parseColor("#AA0000"));

            } else if (transaction.getType() == 71) {

                // Give power card
                holder.egg.setVisibility(View.GONE);
                // The quantity is shown with the short minutes unit; zero and positive values are
                // green, negative ones red.
                holder.cost.setText(String.format(Locale.getDefault(), "%d %s", transaction.getQuantity(), context.getString(R.string.minutes_short)));

                if (transaction.getQuantity() < 0) {
                    holder.cost.setTextColor(Color.parseColor("#AA0000"));
                } else {
                    holder.cost.setTextColor(Color.parseColor("#00AA00"));
                }

            } else {

                // Default
                holder.egg.setVisibility(View.GONE);
                // No eggs, no cash and no matching type: the free label is shown in the neutral
                // colour.
                holder.cost.setTextColor(Color.parseColor("#3D566E"));
                holder.cost.setText(context.getString(R.string.free));

            }

        } catch (Exception e) {

            // Log but don't crash
            Log.e(TAG, "Error in binding view to the TransactionHistoryViewHolder", e);
            CrashReporter.recordException(e);

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view holder
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        public final TextView name;
        public final TextView description;
        public final ImageView image;
        public final TextView date;
        public final TextView cost;
        public final ImageView egg;

        /**
         * Each child view is looked up once per holder, so binding reuses these references.
         */
        public TransactionViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.item_name);
            description = (TextView) itemView.findViewById(R.id.item_description);
            image = (ImageView) itemView.findViewById(R.id.item_image);
            date = (TextView) itemView.findViewById(R.id.item_date);
            cost = (TextView) itemView.findViewById(R.id.item_cost);
            egg = (ImageView) itemView.findViewById(R.id.item_egg);

        }

    }

}
