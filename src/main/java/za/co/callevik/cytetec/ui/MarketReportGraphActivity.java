/*
 * Draws the price history of one crop, picked by the EXTRA_CROP_ID extra. onCreate checks that the
 * crop exists in the session's crop manager, shows its icon and sends a GetCropHistoryRequest. The
 * reply arrives as a ResponseEvent on the main thread and is plotted as two lines: sell or demand
 * price against the left axis and seed cost against the right axis. A horizontal line marks the
 * crop's base sell price.
 */
package za.co.callevik.cytetec.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import app.api.CropHistoryResponse;
import app.api.GetCropHistoryRequest;
import events.ResponseEvent;
import app.cytetec.CropPlot;
import app.farm.model.CropInfo;
import app.farm.model.Tutorial;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.ui.ProgressDialogHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class MarketReportGraphActivity extends BaseEventActivity {

    /**
     * Taken from the intent; also used for the icon and for the crop name in the chart
     * description.
     */
    private int cropId;
    private CropPlot crop;
    private ProgressDialogHelper loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_report_graph_activity);

        // The activity finishes when there are no extras or the id matches no crop in the session,
        // so the later steps can rely on crop being non-null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cropId = extras.getInt("EXTRA_CROP_ID");
            crop = CyteTecApplication.getSession().cropManager.getCrop(cropId);
            if (crop == null) {
                Log.e(TAG, "Invalid cropId supplied to the activity");
                finish();
                return;
            }
        } else {
            Log.e(TAG, "No cropId supplied to the activity");
            finish();
            return;
        }

        Tutorial.advanceIfCurrent(this, 27);

        ImageView cropIcon = findViewById(R.id.crop_image);
        cropIcon.setImageResource(CropPlot.getCropIcon(cropId));

        loader = new ProgressDialogHelper(this);
        loader.show();
        RestClient.getInstance().send(new GetCropHistoryRequest(cropId));
    }

    /**
     * Only GET_CROP_HISTORY replies are handled and removed from the sticky store. A failed reply
     * or an empty history closes the loader and leaves the chart without data.
     */
    public void onEventMainThread(ResponseEvent r) {
        if (r.getAction() == RequestAction.GET_CROP_HISTORY) {
            loader.dismiss();
            if (r.isSuccess()) {
                CropHistoryResponse response = (CropHistoryResponse) r.getResponse();
                if (response.getCropHistory().size() > 0) {
                    drawPriceChart(response.getCropHistory());
                }
            }
            EventBus.getDefault().removeStickyEvent(r);
        }
    }

    /**
     * Each history point adds one entry to both lines with its timestamp as x, so the two lines
     * share the same x values; the x labels are hidden.
     */
    private void drawPriceChart(List<CropInfo> cropHistory) {
        LineChart chart = findViewById(R.id.chart);

        List<Entry> sellEntries = new ArrayList<>();
        List<Entry> costEntries = new ArrayList<>();

        chart.setTouchEnabled(true);
        Description description = new Description();
        description.setText(String.format(getString(R.string.graph_description), CropPlot.getCropName(this, cropId)));
        description.setTextSize(12f);
        chart.setDescription(description);

        chart.animateY(2000, Easing.EasingOption.EaseOutQuad);

        AxisBase xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);

        // The left and right axis text use the same color strings as the sell and cost lines bound
        // to them, so each scale can be matched to its line.
        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setTextColor(Color.parseColor("#E74C3C"));

        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setTextColor(Color.parseColor("#8E44AD"));
        yAxisRight.setDrawGridLines(false);

        // Placed on the left axis because that is the axis the sell line depends on.
        LimitLine ll = new LimitLine(crop.getBaseSellPrice());
        ll.setLabel(getString(R.string.graph_label_starting_price));
        ll.setLineColor(Color.parseColor("#3D566E"));
        ll.setTextColor(Color.parseColor("#3D566E"));
        ll.setLineWidth(2f);
        yAxisLeft.addLimitLine(ll);

        for (int i=0; i<cropHistory.size(); i++) {
            CropInfo cropInfo = cropHistory.get(i);
            // Points flagged as demand plot the demand price instead of the sell price.
            if (cropInfo.isDemand()) {
                sellEntries.add(new Entry(cropInfo.getTimestamp(), cropInfo.getDemandPrice()));
            } else {
                sellEntries.add(new Entry(cropInfo.getTimestamp(), cropInfo.getSellPrice()));
            }
            costEntries.add(new Entry(cropInfo.getTimestamp(), cropInfo.getSeedPrice()));
        }

        // Circles and value labels are turned off for both lines, so only the lines are drawn.
        LineDataSet sellDataSet = new LineDataSet(sellEntries, getString(R.string.graph_label_price));
        sellDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        sellDataSet.setColor(Color.parseColor("#E74C3C"));
        sellDataSet.setDrawCircles(false);
        sellDataSet.setDrawValues(false);
        sellDataSet.setLineWidth(2f);

        LineDataSet costDataSet = new LineDataSet(costEntries, getString(R.string.graph_label_sow_cost));
        costDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        costDataSet.setColor(Color.parseColor("#8E44AD"));
        costDataSet.setDrawCircles(false);
        costDataSet.setDrawValues(false);
        costDataSet.setLineWidth(2f);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(sellDataSet);
        dataSets.add(costDataSet);

        LineData data = new LineData(dataSets);
        // invalidate redraws the chart with the new data.
        chart.setData(data);
        chart.invalidate();
    }
}
