/*
 * Lists listed company shares and lets a member buy their own company's shares while the market is
 * open. onCreate clears the related notification and any alert that launched the screen. Farms
 * below level 4 in a running game are sent away with an unlock message; otherwise the screen
 * fetches the shares. The GET_COMPANY_SHARES response fills the list or shows the empty view.
 * showBuySharesDialog is static and applies the same market-hours rule wherever it is called.
 */
package za.co.callevik.cytetec.company;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import events.ResponseEvent;
import events.ProductInfo;

import app.api.GetCompanySharesRequest;
import app.api.GetCompanySharesResponse;

import java.util.List;

import app.company.ui.SharesAdapter;
import app.company.ui.BuyCompanySharesDialog;

import app.farm.model.Company;
import app.farm.model.Company2;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.cytetec.GameManager;
import app.cytetec.StringUtils;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import app.ui.ViewUtils;
import app.ui.ProgressDialogHelper;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class StockExchangeActivity extends BaseEventActivity {
    private RecyclerView sharesRecyclerView;
    private SharesAdapter sharesAdapter;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    /**
     * Holds the total share count from the last successful shares response.
     */
    private int listedSharesCount;
    private ProgressDialogHelper loadingDialog;

    // trading closes three days before the stored game time
    private static boolean isMarketOpen() {
        // The market counts as open while the current time is at or before the stored game time
        // minus 3600 * 72, which is 72 hours when both values are in seconds. The L suffix makes
        // the subtraction use long arithmetic.
        final long gameTime = AppPrefs.GameStateLocalTime.getGameStateLocalTime(null);
        return StringUtils.now() <= gameTime - 3600 * 72L;
    }

    public static void showBuySharesDialog(BaseEventActivity activity, int companyId, String name, String logoUrl) {
        // When the market is closed, the user sees the stock_market_closed snackbar instead of a
        // buy dialog.
        if (isMarketOpen()) {
            BuyCompanySharesDialog buyCompanySharesDialog = BuyCompanySharesDialog.newInstance(companyId, name, logoUrl);
            buyCompanySharesDialog.show(activity.getSupportFragmentManager(), "BuySharesDialog");
        }
        else {
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.stock_market_closed), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stock_exchange_activity);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(16);

        // A game that is no longer running counts as past; the adapter receives this flag, and the
        // own-shares entry is hidden below.
        final boolean isPastGame = !AppPrefs.GameStateRunning.isGameStateRunning(this);

        emptyView = findViewById(R.id.empty_view);
        sharesRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        sharesRecyclerView.setLayoutManager(layoutManager);
        sharesAdapter = new SharesAdapter(this, isPastGame);
        sharesRecyclerView.setAdapter(sharesAdapter);

        Company company = CyteTecApplication.getSession().company;

        final View buyOwnShares = findViewById(R.id.buy_own_shares);
        final View buyOwnSharesButton = findViewById(R.id.buy_own_shares_button);
        // The own-shares entry appears only when a session company exists, and the past-game check
        // after this hides it again.
        if (company != null) {
            buyOwnShares.setVisibility(View.VISIBLE);
            final BaseEventActivity activity = (BaseEventActivity) this;
            buyOwnShares.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFinishing()) {
                        return;
                    }
                    // The click animation runs on the inner button, while the listener sits on the
                    // outer view.
                    buyOwnSharesButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                    showBuySharesDialog(activity, company.getCompanyId(), company.getName(), company.getLogoUrl());
                }
            });
        }
        else {
            buyOwnShares.setVisibility(View.GONE);
        }

        if (isPastGame) {
            buyOwnShares.setVisibility(View.GONE);
        }

        // handle launch via notification
        final long alertId = getIntent().getLongExtra("EXTRA_ALERT_ID", 0);
        // An alert id greater than 0 means the screen was opened from a stored alert, so that
        // alert is deleted and a ProductInfo event is posted.
        if (alertId > 0) {
            Database.AlertStore.delete(alertId);
            EventBus.getDefault().post(new ProductInfo());
        }
        // Below level 4 in a running game, the unlock message is posted after 1000 ms and the
        // screen closes without fetching. Past games skip this level check.
        if (!isPastGame && CyteTecApplication.getSession().farm.getLevel() < 4) {
            ViewUtils.postEventDelayed(GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 4), 1000, 0);
            finish();
        }
        else {
            loadingDialog = new ProgressDialogHelper(this);
            loadingDialog.show();
            RestClient.getInstance().send(new GetCompanySharesRequest());
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_COMPANY_SHARES) {
            // The dialog is dismissed whether the request succeeded or failed. On failure the list
            // and empty view keep their layout defaults.
            loadingDialog.dismiss();

            if (event.isSuccess()) {
                GetCompanySharesResponse response = (GetCompanySharesResponse) event.getResponse();
                List<Company2> shares = response.getShares();
                // A null or empty share list shows the empty view instead of the list.
                if (shares != null && shares.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    sharesRecyclerView.setVisibility(View.VISIBLE);
                    sharesAdapter.setShares(shares);
                    sharesAdapter.notifyDataSetChanged();
                }
                else {
                    sharesRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                listedSharesCount = response.getTotalShares();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
