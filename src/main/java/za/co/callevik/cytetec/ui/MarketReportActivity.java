/*
 * Shows a timed market report of per-crop counts to farms marked as influencers, and gates it
 * behind the power card with id 7 once the farm's report expiry has passed. onCreate takes one of
 * three paths. It requests the report while the expiry is in the future, offers an owned card
 * through CardUseDialog, or shows a buy dialog that leads to a confirm prompt and a purchase of
 * shop product 9. Server replies and card and purchase outcomes arrive as EventBus events on the
 * main thread, and each handled event is removed from the sticky store so it is not delivered
 * again. A CountDownTimer shows the time left and requests the report again when it runs out.
 */
package za.co.callevik.cytetec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.BuyShopProductRequest;
import app.api.GetCardsRequest;
import app.api.MarketReportRequest;
import app.api.MarketReportResponse;
import app.realm.migrations.Database;
import events.AlertEvent;
import events.BuyStatusEvent;
import events.CardStateEvent;
import events.ResponseEvent;
import app.cytetec.CropPlot;
import app.farm.model.MarketReport;
import app.farm.model.PowerCard;
import app.farm.model.ProductInfo;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.ui.CardUseDialog;
import app.ui.DialogHelper;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class MarketReportActivity extends BaseEventActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shown before each request this screen sends, and dismissed when the matching ResponseEvent
     * arrives.
     */
    private ProgressDialogHelper loader;
    /**
     * Set only when a failed purchase triggers a card refresh, so a GET_CARDS reply is acted on
     * only when this screen asked for it, and only once.
     */
    private boolean refreshPending = false;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Counts down to the farm's report expiry. It is replaced on each startExpiryTimer call and
     * cancelled in onDestroy so it stops writing to a destroyed screen.
     */
    private CountDownTimer expiryTimer;
    private LinearLayout timerLayout;
    private TextView expireText;

    /**
     * Kept so that a CardStateEvent for card 7, or onDestroy, can close the buy dialog.
     */
    private Dialog buyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_report_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    ContextCompat.getColor(this, R.color.fw_new_blue)));
        }

        loader = new ProgressDialogHelper(this);

        swipeRefresh = findViewById(R.id.market_swipe);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.fw_color_orange);

        timerLayout = findViewById(R.id.market_report_timer);
        expireText = findViewById(R.id.expire_time);

        // A positive alert id means the screen was opened from an alert, so the stored alert is
        // deleted and an AlertEvent is posted. This runs before the influencer check, so the alert
        // is cleared even when the screen closes at once.
        long alertId = getIntent().getLongExtra("EXTRA_ALERT_ID", 0L);
        if (alertId > 0) {
            // alert-id found, clear alert from db
            Database.AlertStore.delete(alertId);
            EventBus.getDefault().post(new AlertEvent());
        }

        // Non-influencers get a delayed message and the activity finishes; the return keeps the
        // report and card logic from running on a finishing activity.
        if (!CyteTecApplication.getSession().farm.isInfluencer()) {
            ViewUtils.postEventDelayed(getString(R.string.no_market_influence), 1000, 0);
            finish();
            return;
        }

        // The expiry is in seconds, so the clock is divided by 1000 before comparing. For example,
        // an expiry of 1000 against a clock of 999500 ms (999 s) still counts as active.
        long expiryTime = CyteTecApplication.getSession().farm.getReportExpiry();
        if (expiryTime > System.currentTimeMillis()/1000) {
            requestMarketReport();
        } else {
            // With no live report, an owned card 7 with a positive count is offered for use;
            // otherwise the player is offered one to buy.
            PowerCard powerCard = Database.CardStore.get(7);
            if (powerCard != null && powerCard.getCount() > 0) {
                showActiveCard(powerCard);
            } else {
                createBuyCardDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing both dialogs and stopping the timer and spinner here leaves nothing attached
        // to the window of the destroyed activity.
        if (loader != null)
            loader.dismiss();
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        if (buyDialog != null) {
            buyDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        requestMarketReport();
    }

    /**
     * Shared by pull-to-refresh, onCreate, card activation and timer expiry. The reply comes back
     * as a GET_MARKET_REPORT ResponseEvent.
     */
    private void requestMarketReport() {
        loader.show();
        RestClient.getInstance().send(new MarketReportRequest());
    }

    @Override
    public void onPause() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
        super.onPause();
    }

    /**
     * Dispatches on the request action; replies for other actions, and their sticky copies, are
     * left untouched. A successful report restarts the timer from the session's expiry and
     * rebuilds the crop rows, while status 412 stops the timer and shows the expired text. A
     * successful purchase opens the card-use dialog, and status 424 shows the insufficient-credits
     * dialog.
     */
    public void onEventMainThread(ResponseEvent r) {
        if (r.getAction() == RequestAction.GET_MARKET_REPORT) {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            loader.dismiss();
            if (r.isSuccess()) {
                MarketReportResponse response = (MarketReportResponse) r.getResponse();
                startExpiryTimer();
                showCropList(response.getMarketReports());
            } else {
                if (r.getStatusCode() == 412) {
                    if (expiryTimer != null) {
                        expiryTimer.cancel();
                    }
                    expireText.setText(getString(R.string.expired));
                }
            }
            EventBus.getDefault().removeStickyEvent(r);
        } else if (r.getAction() == RequestAction.BUY_SHOP_PRODUCT) {
            loader.dismiss();
            if (r.isSuccess()) {
                showActiveCard(null);
            } else {
                if (r.getStatusCode() == 424) {
                    DialogHelper.showInsufficientCreditsDialog(this);
                }
            }
            EventBus.getDefault().removeStickyEvent(r);
        } else if (r.getAction() == RequestAction.GET_CARDS) {
            loader.dismiss();
            // On failure the screen closes. The flag is cleared in both cases so that a later
            // GET_CARDS reply is ignored.
            if (refreshPending) {
                if (r.isSuccess()) {
                    showActiveCard(null);
                } else {
                    finish();
                }
                refreshPending = false;
            }
            EventBus.getDefault().removeStickyEvent(r);
        }
    }

    /**
     * Any running timer is cancelled first, so two timers never write to expireText at the same
     * time.
     */
    private void startExpiryTimer() {
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
        timerLayout.setVisibility(View.VISIBLE);
        long expiryTime = CyteTecApplication.getSession().farm.getReportExpiry();
        // The remaining seconds until expiry, turned into milliseconds for a timer that ticks once
        // a second.
        long seconds = expiryTime - (System.currentTimeMillis()/1000);
        expiryTimer = new CountDownTimer(seconds*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows minutes and seconds after whole hours are removed; with 125 seconds left
                // this shows "02:05".
                long totalSeconds = millisUntilFinished/1000;
                long hours = (totalSeconds/3600);
                totalSeconds %= 3600;
                long mins = totalSeconds/60;
                totalSeconds %= 60;
                expireText.setText(String.format(Locale.getDefault(), "%02d:%02d", mins, totalSeconds));
            }

            @Override
            public void onFinish() {
                expireText.setText(getString(R.string.expired));
                requestMarketReport();
                CyteTecApplication.getSession().requestFarm();
            }
        }.start();
    }

    /**
     * When card 7 becomes active, the buy dialog is closed, the timer restarted and the report
     * reloaded. Events for other cards are only removed from the sticky store.
     */
    public void onEventMainThread(CardStateEvent event) {
        if (event.getCardId() == 7) {
            if (buyDialog != null) {
                buyDialog.dismiss();
                buyDialog = null;
            }

            startExpiryTimer();
            requestMarketReport();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * When event.isSuccess() is false, the card list is fetched, and refreshPending marks the GET_CARDS
     * reply as belonging to this screen.
     */
    public void onEventMainThread(BuyStatusEvent event) {
        if (!event.isSuccess()) {
            refreshPending = true;
            loader.show();
            RestClient.getInstance().send(new GetCardsRequest());
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Passing null re-reads card 7 from the card store, so a just-bought card's count is used.
     * Nothing is shown when the card is missing or its count is zero.
     */
    private void showActiveCard(PowerCard powerCard) {
        if (powerCard == null) {
            powerCard = Database.CardStore.get(7);
        }

        if (powerCard != null && powerCard.getCount() > 0) {
            ViewUtils.showDialogSafely(this, CardUseDialog.newInstance(
                    powerCard.getType(), powerCard.getCount(),true, 0));
        }
    }

    /**
     * The description is formatted with the value 15. Touches outside do not close the dialog, but
     * the back press cancels it. Both the back press and the cancel button dismiss the dialog and
     * finish the activity.
     */
    private void createBuyCardDialog() {
        final Dialog dialog = new Dialog(this);
        buyDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.market_report_buy_card_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        TextView description = dialog.findViewById(R.id.description);
        description.setText(String.format(getString(R.string.market_report_description),
                15));

        final View buttonCancel = dialog.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(v -> dismissBuyDialog(dialog, v));

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
                finish();
            }
        });

        final View button = dialog.findViewById(R.id.button_buy);
        button.setOnClickListener(this::onBuyClicked);

        dialog.show();
    }

    private void dismissBuyDialog(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    /**
     * Clicks are ignored once the activity is finishing; otherwise the click animation plays and
     * the purchase prompt opens.
     */
    private void onBuyClicked(View view) {
        if (isFinishing()) {
            return;
        }
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        showBuyCardPrompt();
    }

    /**
     * The price comes from shop product 9 in the local store and is 0 when the product is missing.
     * A confirmed prompt sends a request for one unit of product 9, whose reply is handled in
     * onEventMainThread.
     */
    private void showBuyCardPrompt() {
        ProductInfo productInfo = Database.ShopStore.getProduct(9);
        int cost = 0;
        if (productInfo != null) {
            cost = productInfo.getPrice();
        }
        ViewUtils.showConfirmDialog(this, R.drawable.icon_market_report,
                getString(R.string.buy_market_report_card), null, cost,
                (Boolean result) -> {
                    onBuyCardResult(result);
                }
        );
    }

    private void onBuyCardResult(Boolean result) {
        if (result) {
            loader.show();
            RestClient.getInstance().send(new BuyShopProductRequest(9, 1));
        }
    }

    /**
     * Rebuilds the list from scratch. Old rows are removed, then one row per report is inflated
     * and added at its list index, so row order matches the response order. Counts are grouped, so
     * 1234567 shows as 1,234,567 where the locale's separator is a comma.
     */
    private void showCropList(List<MarketReport> marketReports) {
        DecimalFormat dfParts = new DecimalFormat("#,###,###");
        LinearLayout layout = findViewById(R.id.market_crops_list);
        layout.removeAllViews();

        MarketReportActivity activity = this;
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 1; i <= marketReports.size(); i++) {
            int position = i - 1;
            MarketReport crop = marketReports.get(position);

            View view = inflater.inflate(R.layout.market_report_crop_item, layout, false);

            int cropId = crop.getCropId();
            CropPlot cropPlot = CyteTecApplication.getSession().cropManager.getCrop(cropId);
            ImageView imageView = view.findViewById(R.id.crop_item_image);
            imageView.setImageResource(CropPlot.getCropIcon(cropPlot.getCropType()));
            view.findViewById(R.id.plot_circle).setBackgroundResource(CropPlot.getPlotStateIcon(cropPlot.getCropType()));

            ImageView possibleDemandIcon = view.findViewById(R.id.possible_demand_icon);
            TextView possibleDemandRank = view.findViewById(R.id.possible_demand_rank);
            // No remaining count gives the none icon. A rank of 0 or active demand gives the
            // cross, plus the blocked count when it is positive. Otherwise ranks 1 to 3 get an
            // arrow and the rank in the next-market color, and other ranks keep the row's default
            // icon.
            int readyTime = cropPlot.getDemandRank();
            if (cropPlot.getRemaining() == 0) {
                possibleDemandIcon.setImageResource(R.drawable.possible_demand_none);
            } else if (readyTime == 0 || cropPlot.hasDemand()) {
                possibleDemandIcon.setImageResource(R.drawable.possible_demand_cross);
                if (cropPlot.getBlocked() > 0) {
                    possibleDemandRank.setText(String.format(Locale.getDefault(), "%d", cropPlot.getBlocked()));
                }
            } else {
                if (cropPlot.getDemandRank() > 0 && cropPlot.getDemandRank() < 4) { // rank shown only for values 1 to 3
                    possibleDemandIcon.setImageResource(R.drawable.possible_demand_arrow);
                    possibleDemandRank.setText(String.format(Locale.getDefault(), "%d", cropPlot.getDemandRank()));
                    possibleDemandRank.setTextColor(ContextCompat.getColor(activity, R.color.fw_market_next));
                }
            }

            // graph
            View button = view.findViewById(R.id.crop_item_graph);
            // Opens MarketReportGraphActivity for this row's crop id.
            button.setOnClickListener((View v) -> openCropGraph(activity, cropId, v));

            // report values
            TextView child = view.findViewById(R.id.crop_item_sow);
            child.setText(dfParts.format(crop.getSowCount()));

            child = view.findViewById(R.id.crop_item_grow);
            child.setText(dfParts.format(crop.getGrowCount()));

            child = view.findViewById(R.id.crop_item_grown);
            child.setText(dfParts.format(crop.getGrownCount()));

            child = view.findViewById(R.id.crop_item_harvest);
            child.setText(dfParts.format(crop.getHarvestCount()));

            child = view.findViewById(R.id.crop_item_stock);
            child.setText(dfParts.format(crop.getStockCount()));

            child = view.findViewById(R.id.crop_item_total);
            child.setText(dfParts.format(crop.getTotal()) + activity.getString(R.string.tons_short));

            child = view.findViewById(R.id.crop_item_trades);
            child.setText(dfParts.format(crop.getTrades()) + activity.getString(R.string.tons_short));

            // set background
            View cropTab = view.findViewById(R.id.crop_tab);
            // Crops with active demand get the highlighted background.
            if (cropPlot.hasDemand()) {
                cropTab.setBackgroundResource(R.drawable.market_item_background_hd);
            } else {
                cropTab.setBackgroundResource(R.drawable.market_item_background);
            }

            // now add the crop row
            layout.addView(view, position);
        }
    }

    private void openCropGraph(Context context, int cropId, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
        Intent intentForward = new Intent(context, MarketReportGraphActivity.class);
        intentForward.putExtra("EXTRA_CROP_ID", cropId);
        startActivity(intentForward);
    }

    @Override
    public boolean navigateUp() {
        finish();
        return true;
    }
}
