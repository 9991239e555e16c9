/*
 * Fills a RecyclerView with news rows, choosing each row's subject, message and image from the
 * item's type and value, and formatting its timestamp with the app's datetime pattern. setItems
 * only swaps the list reference and sends no change notification. getItemCount reports zero until
 * a list is set. Binding failures are logged and reported instead of crashing the list.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.analytics.CrashReporter;
import app.farm.model.NewsItem;
import app.cytetec.CropPlot;

import za.co.callevik.cytetec.R;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private static final String TAG = "w9";

    private final Context context;
    /**
     * Null until setItems is called; the list passed in is stored as-is, so later changes to it
     * are seen by this adapter.
     */
    private List<NewsItem> items;

    public NewsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.news_item, parent, false);

        return new NewsViewHolder(view);

    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {

        try {

            // Set the item values
            NewsItem item = items.get(position);


            if (item.getType() == 2) {

                holder.subject.setText(context.getString(R.string.news_subject_demand));
                // The item value is used as a crop id for both the crop name and the icon, and the
                // amount fills the second placeholder of the localized format string.
                holder.message.setText(String.format(context.getString(R.string.news_demand_message), CropPlot.getCropName(context, item.getValue()), item.getAmount()));
                ViewUtils.loadImageResource(context, holder.image, CropPlot.getCropIcon(item.getValue()));

            } else if (item.getType() == 1) {

                holder.subject.setText(context.getString(R.string.news_subject_disaster));
                ViewUtils.loadImageResource(context, holder.image, R.drawable.news);

                // Values other than 1 to 5 match no case and set no message text.
                switch (item.getValue()) { // Value is disaster type
                    case 1:
                        holder.message.setText(context.getString(R.string.news_disaster_drought));
                        break;
                    case 2:
                        holder.message.setText(context.getString(R.string.news_disaster_pests));
                        break;
                    case 3:
                        holder.message.setText(context.getString(R.string.news_disaster_thieves));
                        break;
                    case 4:
                        holder.message.setText(context.getString(R.string.news_disaster_birds));
                        break;
                    case 5:
                        holder.message.setText(context.getString(R.string.news_disaster_fire));
                        break;
                }

            } else {

                // Unknown message type
                holder.subject.setText(context.getString(R.string.unknown));
                holder.message.setText(context.getString(R.string.unknown));

            }

            Calendar news = Calendar.getInstance();
            // The timestamp is in seconds; 1000L makes the multiplication long, e.g. 60 becomes
            // 60000 milliseconds.
            news.setTimeInMillis(item.getTimestamp() * 1000L);

            SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.datetime_format), Locale.getDefault());
            holder.time.setText(sdf.format(news.getTime()));

        } catch (Exception e) {

            // Log but don't crash
            Log.e(TAG, "Error in binding view to the NewsViewHolder", e);
            CrashReporter.recordException(e);

        }

    }

    @Override
    public int getItemCount() {

        // Guards the period before setItems has run, so the RecyclerView sees an empty list
        // instead of a null dereference.
        if (items == null) {
            return 0;
        }

        return items.size();

    }

    @Override
    public long getItemId(int position) {

        // RecyclerView consults this only when stable ids are turned on with setHasStableIds,
        // which this class does not call.
        return items.get(position).getId();

    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
    }

    /**
     * The view holder
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final TextView subject;
        public final TextView message;
        public final TextView time;

        /**
         * Each child view is looked up once per holder, so binding reuses these references instead
         * of searching again.
         */
        public NewsViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.item_image);
            subject = (TextView) itemView.findViewById(R.id.item_subject);
            message = (TextView) itemView.findViewById(R.id.item_message);
            time = (TextView) itemView.findViewById(R.id.item_time);

        }

    }

}
