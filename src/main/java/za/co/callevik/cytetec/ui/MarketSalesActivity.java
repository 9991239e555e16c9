/*
 * Lists market sales page by page in a RecyclerView and shows one sale's details in a dialog.
 * Pages of up to 50 sales are requested with the adapter's item count as the offset. A short page
 * marks the list as fully loaded, and a scroll listener, attached only while the activity is
 * resumed, asks for the next page near the end. A SellRequestEvent checks the farm's eggs and
 * influencer status before sending a SaleDetailRequest, whose reply opens the detail dialog.
 */
package za.co.callevik.cytetec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.GetMarketSalesRequest;
import app.api.GetMarketSalesResponse;
import app.api.GetSaleDetailResponse;
import app.api.SaleDetailRequest;
import events.ResponseEvent;
import events.SellRequestEvent;
import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.cytetec.GameManager;
import app.farm.model.AlertIcons;
import app.farm.model.ConfigValue;
import app.farm.model.ItemHolder;
import app.farm.model.PowerCard;
import app.farm.model.Transaction;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.ui.ProgressDialogHelper;
import app.ui.MarketSaleAdapter;
import app.ui.ShowEventDialogs;
import app.ui.ViewUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class MarketSalesActivity extends BaseEventActivity {

    private ProgressDialogHelper loader;
    private RecyclerView salesList;
    private View emptyView;
    private MarketSaleAdapter salesAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set once a page returns fewer than 50 sales; after that loadNextPage sends nothing more.
     */
    private boolean allLoaded;
    /**
     * True while a page request is outstanding, so scrolling cannot queue duplicate requests. It
     * is cleared on every page reply, success or not, so a failed page can be retried by
     * scrolling.
     */
    private boolean loadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_sales_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    ContextCompat.getColor(this, R.color.fw_new_blue)));
        }


        emptyView = findViewById(R.id.empty_view);

        // init sales list view
        salesList = findViewById(R.id.recycler_view);
        salesList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        salesList.setLayoutManager(layoutManager);
        salesAdapter = new MarketSaleAdapter(this);
        salesList.setAdapter(salesAdapter);

        loader = new ProgressDialogHelper(this);
        // The first page is requested as soon as the list and adapter exist.
        loadNextPage();
    }

    @Override
    protected void onDestroy() {
        loader.dismiss();
        super.onDestroy();
    }

    /**
     * Needs at least the configured view_sale_credits eggs and influencer status, and shows a
     * snackbar otherwise. When the session has no farm nothing is shown. The event is removed from
     * the sticky store in every case.
     */
    public void onEventMainThread(SellRequestEvent event) {
        FarmState farm = CyteTecApplication.getSession().farm;
        if (farm != null) {
            if (farm.getTotalEggs(this) < ConfigValue.getConfigValue("view_sale_credits")) {
                ViewUtils.showSnackbar(this, getString(R.string.insufficient_eggs), -1);
            } else if (!farm.isInfluencer()) {
                ViewUtils.showSnackbar(this, getString(R.string.only_market_influencers), -1);
            } else {
                loader.show();
                RestClient.getInstance().send(new SaleDetailRequest(event.getSaleId()));
            }
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        // Removed while paused and added back in onResume, so no page loads start while the
        // activity is in the background.
        salesList.removeOnScrollListener(scrollListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        salesList.addOnScrollListener(scrollListener);
    }

    public void onEventMainThread(ResponseEvent r) {
        if (r.getAction() == RequestAction.GET_MARKET_SALES) {
            loader.dismiss();
            if (r.isSuccess()) { // response was successful!
                GetMarketSalesResponse response = (GetMarketSalesResponse) r.getResponse();
                if (response != null) {
                    // check response size for partial content
                    List<Transaction> items = response.getSales();
                    // A page shorter than the requested 50 is taken as the last one. For example,
                    // 30 items set allLoaded, while exactly 50 leave paging open; an empty page on
                    // the next request then sets it.
                    if (items.size() < 50) {
                        allLoaded = true;
                    }
                    salesAdapter.addItems(items);

                    // Visibility follows the adapter's total count, so an empty later page does
                    // not hide rows already loaded.
                    if (salesAdapter.getItemCount() > 0) {
                        salesList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        salesList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            loadingMore = false;
            EventBus.getDefault().removeStickyEvent(r);
        } else if (r.getAction() == RequestAction.GET_SALE_DETAIL) {
            loader.dismiss();
            if (r.isSuccess()) {
                GetSaleDetailResponse response = (GetSaleDetailResponse) r.getResponse();
                showSaleDetail(response.getDetail());
            }
            EventBus.getDefault().removeStickyEvent(r);
        }
    }

    @Override
    public boolean navigateUp() {
        finish();
        return true;
    }

    /**
     * The offset equals the number of sales already held, so pages follow each other: after two
     * full pages the next request starts at 100.
     */
    private void loadNextPage() {
        if (allLoaded) {
            return;
        }
        if (!loadingMore) {
            loadingMore = true;
            loader.show();
            RestClient.getInstance().send(new GetMarketSalesRequest(salesAdapter.getItemCount(), 50));
        }
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                // only react when scrolling down
                int firstVisiblePosition = layoutManager.getChildCount();
                int lastVisiblePosition = layoutManager.getItemCount();
                int itemsPerPage = layoutManager.findFirstVisibleItemPosition();
                if (!loadingMore) {
                    // fetch more entries when within 3 items of the end
                    if (lastVisiblePosition - firstVisiblePosition <= itemsPerPage + 3) {
                        Log.d(TAG, "Fetching more entries");
                        loadNextPage();
                    }
                }
            }
        }
    };

    /**
     * Sales of type 34 show the card layout with card name, crop and time; other sales show crop,
     * quantity, time and income. Times arrive in seconds and are multiplied by 1000 for the
     * formatter. The avatar loads only when images are enabled, and tapping it opens
     * PlayerInfoActivity for the seller.
     */
    private void showSaleDetail(ItemHolder detail) {
        final Dialog dialog = new Dialog(this, R.style.TransparentDialog);
        dialog.setContentView(R.layout.transaction_detail_dialog);
        dialog.setCanceledOnTouchOutside(false);
        ShowEventDialogs.maximizeDialog(dialog);

        View salesLayout = dialog.findViewById(R.id.crops_sold);
        View cardLayout = dialog.findViewById(R.id.card_used);
        if (detail.getSale().getType() == 34) {
            salesLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);

            TextView cardName = dialog.findViewById(R.id.card_name);
            cardName.setText(PowerCard.nameForType(this, detail.getSale().getSubtype()));

            TextView cropName = dialog.findViewById(R.id.card_crop);
            cropName.setText(CropPlot.getCropName(this, detail.getSale().getCropId()));

            TextView date = dialog.findViewById(R.id.card_timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.datetime_format), Locale.getDefault());
            date.setText(sdf.format(detail.getSale().getTime() * 1000L));
        } else {
            salesLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);

            TextView propertyView = dialog.findViewById(R.id.crop);
            propertyView.setText(CropPlot.getCropName(this, detail.getSale().getCropId()));

            propertyView = dialog.findViewById(R.id.quantity);
            propertyView.setText(String.format(Locale.getDefault(), "%d", detail.getSale().getQuantity()));

            propertyView = dialog.findViewById(R.id.timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.datetime_format), Locale.getDefault());
            propertyView.setText(sdf.format(detail.getSale().getTime() * 1000L));

            propertyView = dialog.findViewById(R.id.income);
            propertyView.setText(ViewUtils.formatCurrency(detail.getSale().getCash()));
        }

        TextView child = dialog.findViewById(R.id.user_name);
        child.setText(detail.getSeller().getName());

        ImageView userImage = dialog.findViewById(R.id.user_image);
        if (GameManager.areImagesEnabled(this)) {
            ViewUtils.loadRoundedImage(this, userImage, detail.getSeller().getAvatarUrl(), R.drawable.avatar_default_round);
        }
        MarketSalesActivity activity = this;
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PlayerInfoActivity.class);
                intent.putExtra("EXTRA_USER_ID", detail.getSeller().getUserId());
                activity.startActivity(intent);
            }
        });

        ImageView badgeImage = (ImageView) dialog.findViewById(R.id.user_badge);
        AlertIcons.bindIcon(this, badgeImage, detail.getSeller().getBadge());

        // The company name is filled only when the detail carries a company; otherwise the
        // layout's default text stays.
        if (detail.getCompany() != null) {
            child = dialog.findViewById(R.id.company_name);
            child.setText(detail.getCompany().getCompanyName());
        }
        dialog.show();
    }
}
