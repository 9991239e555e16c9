/*
 * Displays company transactions in a list that grows one page at a time. The owner calls addItems
 * with each page; the adapter copies the entries into its own list and announces only the inserted
 * range, so rows already shown are not rebound. onBindViewHolder reads one entry and fills in the
 * name, the crop icon and crop name, the local date, the signed cash amount and the resulting
 * balance. Binding errors are logged and recorded, affecting only that row.
 */
package app.company.ui;

import android.app.Activity;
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
import app.farm.model.ProductData;
import app.cytetec.CropPlot;
import app.cytetec.StringUtils;
import app.ui.ViewUtils;

import za.co.callevik.cytetec.R;

/**
 * Adapter for the company transaction list, which only grows. Each page is appended by addItems.
 * A row shows the member who made the transaction, its crop, its time, the cash moved and the
 * company cash balance after it.
 */
public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.TransactionHolder> {

    private static final String TAG = TransactionsAdapter.class.getSimpleName();

    private final Activity activity;
    /**
     * Owned by the adapter. addItems copies elements into it, so later changes to the caller's
     * list do not alter the rows.
     */
    private final List<ProductData> items = new ArrayList<>();

    public TransactionsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends to the end and announces only the new range. An empty list changes nothing.
     */
    public void addItems(List<ProductData> transactions) {
        // For example, with 20 rows and a page of 10, the new entries take positions 20 to 29 and
        // notifyItemRangeInserted(20, 10) is sent.
        int position = items.size();
        if (transactions.size() > 0) {
            items.addAll(transactions);
            notifyItemRangeInserted(position, transactions.size());
        }
    }

    public class TransactionHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name,
                description,
                date,
                cost,
                balance;

        public TransactionHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            name = itemView.findViewById(R.id.item_name);
            description = itemView.findViewById(R.id.item_description);
            date = itemView.findViewById(R.id.item_date);
            cost = itemView.findViewById(R.id.item_cost);
            balance = itemView.findViewById(R.id.item_balance);
        }
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        try {
            ProductData transaction = items.get(position);

            // The member who made the transaction; entries of the company itself carry no name.
            if (StringUtils.isEmpty(transaction.getName())) {
                holder.name.setText(R.string.company);
            } else {
                holder.name.setText(transaction.getName());
            }

            // A crop id above zero shows that crop's icon and name. Zero or below shows the
            // company icon and hides the description with INVISIBLE, which keeps its space in the
            // row.
            if (transaction.getCropId() > 0) {
                holder.image.setImageResource(CropPlot.getCropIcon(transaction.getCropId()));
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(CropPlot.getCropName(activity, transaction.getCropId()));
            } else {
                holder.image.setImageResource(R.drawable.company);
                holder.description.setVisibility(View.INVISIBLE);
            }

            // The timestamp is in seconds and the formatter needs milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat(activity.getString(R.string.datetime_format), Locale.getDefault());
            // A new formatter is built on every bind from the datetime_format resource and the
            // device's default locale.
            holder.date.setText(sdf.format(transaction.getTimestamp() * 1000L));

            holder.cost.setText(ViewUtils.formatCurrency(transaction.getCash()));
            // Zero counts with income: amounts of 0 or more get the first colour, and negative
            // amounts get the second.
            if (transaction.getCash() >= 0) {
                holder.cost.setTextColor(Color.parseColor("#00AA00"));
            } else {
                holder.cost.setTextColor(Color.parseColor("#AA0000"));
            }

            // The balance after this transaction is formatted as currency and then inserted into
            // new_cash_balance.
            holder.balance.setText(String.format(activity.getString(R.string.new_cash_balance),
                    ViewUtils.formatCurrency(transaction.getCashBalance())));
        } catch (Exception e) {
            Log.e(TAG, "Error in binding view to the TransactionHolder", e);
            CrashReporter.recordException(e);
        }
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row; the parent supplies the layout
        // parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.company_transaction_item, parent, false);
        return new TransactionHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
