/*
 * Shows the automatic sell, plot-purchase and trade reports fetched from the server, one inflated
 * row per report. onCreate shows a progress dialog and sends a request with id 0. The matching
 * ResponseEvent arrives on the main thread, and populateReports picks a row builder by reportType
 * and appends each row to entriesContainer. After building the rows it sends a second request
 * carrying the highest reportId seen, and the reportsLoaded flag keeps any later response from
 * adding rows again. An empty report list closes the screen.
 */
package za.co.callevik.cytetec.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import events.ResponseEvent;

import app.api.GetAutoSellReportsRequest;
import app.api.GetAutoSellReportsResponse;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.databinding.FarmBaseBinding;
import app.databinding.AbstractTradeTableBinding;

import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import app.cytetec.CropPlot;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;

public class AutoSellReportsActivity extends BaseEventActivity {
    /**
     * Vertical container that receives every report row. It is also passed as the parent to
     * inflate so layout params resolve, with attach false because populateReports adds each view
     * itself.
     */
    private LinearLayout entriesContainer;
    /**
     * Set once the first successful response has been turned into rows. Later
     * GET_AUTO_SELL_REPORTS responses, such as the reply to the follow-up request, then only
     * dismiss the loader.
     */
    private boolean reportsLoaded;
    private ProgressDialogHelper loader;

    /**
     * Builds the row for an automatically bought plot (reportType 4): a fixed title, a grey badge
     * and an empty-plot icon, with revenue shown as the amount. The crop table and goal box are
     * hidden.
     */
    private View createBoughtPlotView(GetAutoSellReportsResponse.AutoSellReport report) {
        FarmBaseBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.auto_sell_report_layout, entriesContainer, false);

        binding.farmerName.setText(R.string.auto_plot_bought);
        binding.badgeFrame.setBackgroundResource(R.drawable.plot_state_circle_grey);
        binding.badgeIcon.setImageResource(R.drawable.plot_empty);

        int totalCost = report.revenue;
        binding.noticeHeading.setText(ViewUtils.formatCurrency(totalCost));

        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.datetime_format), Locale.getDefault());
        // created is treated as Unix seconds. Multiplying by 1000L converts it to the milliseconds
        // SimpleDateFormat expects and keeps the product a long, so large timestamps don't
        // overflow int.
        binding.plotsText.setText(sdf.format(report.created * 1000L));

        binding.dataTable.setVisibility(View.GONE);
        binding.goalBox.setVisibility(View.GONE);

        return binding.getRoot();
    }

    /**
     * Default row for any reportType other than 4 or 5. The badge, icon and table tint come from
     * cropId. The points and tokens rows are made visible only when their value is positive;
     * otherwise they keep the visibility set in the layout.
     */
    private View createSellReportView(GetAutoSellReportsResponse.AutoSellReport report) {
        FarmBaseBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.auto_sell_report_layout, entriesContainer, false);

        binding.badgeFrame.setBackgroundResource(CropPlot.getPlotStateIcon(report.cropId));
        binding.badgeIcon.setImageResource(CropPlot.getCropIcon(report.cropId));
        binding.noticeHeading.setText(String.format(getString(R.string.crop_tons), report.quantity));

        binding.dataTable.setBackgroundColor(CropPlot.getCropColor(this, report.cropId));
        // Alpha runs from 0 to 255, so 80 tints the table at about 31% opacity. It acts on the
        // ColorDrawable created by setBackgroundColor just above.
        binding.dataTable.getBackground().setAlpha(80);

        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.datetime_format), Locale.getDefault());
        binding.plotsText.setText(sdf.format(report.created * 1000L));

        if (report.points > 0) {
            binding.levelBar.setVisibility(View.VISIBLE);
            String earnedText = String.format(Locale.getDefault(), getString(R.string.got_reward), report.points);
            binding.farmEquityText.setText(earnedText);
        }

        if (report.tokens > 0) {
            binding.squaresBox.setVisibility(View.VISIBLE);
            String earnedSell = String.format(Locale.getDefault(), getString(R.string.got_reward), report.tokens);
            binding.salesText.setText(earnedSell);
        }

        binding.leagueRankText.setText(ViewUtils.formatCurrency(report.sellPrice));
        binding.globalRankText.setText(ViewUtils.formatCurrency(report.revenue));

        // A zero or negative percentage shows the n/a string. DecimalFormat keeps up to five
        // fraction digits and drops trailing zeros, so 12.3456789 becomes 12.34568% and 7.5
        // becomes 7.5%.
        if (report.percentage > 0) {
            binding.farmAvatar.setVisibility(View.VISIBLE);
            NumberFormat formatter = new DecimalFormat("##.#####");
            String percentage = String.format(Locale.getDefault(), "%s%%", formatter.format(report.percentage));
            binding.farmLevelText.setText(percentage);
        } else {
            binding.farmLevelText.setText(R.string.na);
        }

        return binding.getRoot();
    }

    /**
     * Builds the row for a trade (reportType 5) from a separate layout. It shows cost, revenue and
     * taxProfit as currency, plus the change from cost to revenue as a percentage.
     */
    private View createTradeReportView(GetAutoSellReportsResponse.AutoSellReport report) {
        AbstractTradeTableBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.auto_trade_report_layout, entriesContainer, false);

        binding.cropCircleFrame.setBackgroundResource(CropPlot.getPlotStateIcon(report.cropId));
        binding.cropImageView.setImageResource(CropPlot.getCropIcon(report.cropId));
        binding.percentageText.setText(String.format(getString(R.string.crop_tons), report.quantity));

        binding.tableLayout.setBackgroundColor(CropPlot.getCropColor(this, report.cropId));
        binding.tableLayout.getBackground().setAlpha(80);

        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.datetime_format), Locale.getDefault());
        binding.timestampText.setText(sdf.format(report.created * 1000L));

        binding.nameText.setText(ViewUtils.formatCurrency(report.cost));
        binding.quantityText.setText(ViewUtils.formatCurrency(report.revenue));
        binding.profitText.setText(ViewUtils.formatCurrency(report.taxProfit));

        // The float cast avoids integer division. With cost 200 and revenue 250 this gives (1.25 -
        // 1) * 100 = 25.0, shown as +25.0%; revenue 150 gives -25.0.
        float percentageChange = ((float) report.revenue / report.cost - 1) * 100;
        // The branch, and so the colour and the leading plus, follows the sign of taxProfit rather
        // than of percentageChange. A negative value already carries its minus from %.1f.
        if (report.taxProfit < 0) {
            String totalPercentage = String.format(Locale.getDefault(), "%.1f%%", percentageChange);
            binding.priceText.setText(totalPercentage);
            binding.priceText.setTextColor(ContextCompat.getColor(this, R.color.fw_market_neg));
        } else {
            String totalPercentage = String.format(Locale.getDefault(), "+%.1f%%", percentageChange);
            binding.priceText.setText(totalPercentage);
            binding.priceText.setTextColor(ContextCompat.getColor(this, R.color.fw_market_pos));
        }

        return binding.getRoot();
    }

    /**
     * Called at most once per activity, with the first successful response.
     */
    private void populateReports(List<GetAutoSellReportsResponse.AutoSellReport> reports) {
        // With nothing to show, the screen closes instead of staying empty.
        if (reports.size() == 0) {
            finish();
            return;
        }

        int maxId = 0;

        for (GetAutoSellReportsResponse.AutoSellReport report : reports) {
            View view;
            // type 4 is an automatically bought plot, type 5 a trade
            if (report.reportType == 4) {
                view = createBoughtPlotView(report);
            } else if (report.reportType == 5) {
                view = createTradeReportView(report);
            } else {
                view = createSellReportView(report);
            }
            entriesContainer.addView(view);

            // Tracks the highest reportId so the follow-up request below can carry it. It stays 0
            // if every id is zero or negative.
            if (report.reportId > maxId) {
                maxId = report.reportId;
            }
        }
        // The reply to this request adds no rows, because reportsLoaded is already true when it
        // arrives.
        RestClient.getInstance().send(new GetAutoSellReportsRequest(maxId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_sell_reports_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_green)));
        }

        entriesContainer = (LinearLayout) findViewById(R.id.entries);
        reportsLoaded = false;
        loader = new ProgressDialogHelper(this);
        loader.show();
        // Id 0 asks for the initial list. The reply is handled in onEventMainThread.
        RestClient.getInstance().send(new GetAutoSellReportsRequest(0));
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the progress dialog from outliving the activity if it closes
        // before a response arrives.
        loader.dismiss();
        super.onDestroy();
    }

    /**
     * Runs on the main thread for every ResponseEvent, but only GET_AUTO_SELL_REPORTS is handled.
     * The loader is dismissed even on failure, and the sticky event is removed so the same
     * response isn't delivered again to a later subscriber.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_AUTO_SELL_REPORTS) {
            loader.dismiss();
            if (event.isSuccess() && !reportsLoaded) {
                reportsLoaded = true;

                GetAutoSellReportsResponse response = (GetAutoSellReportsResponse) event.getData();
                if (response != null) {
                    populateReports(response.getReports());
                }
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
