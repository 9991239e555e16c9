/*
 * Shows each crop's progress toward the company soup target and lets executives sell soup once
 * every crop meets it. onCreate takes the target tons and the executive flag from the session
 * company, then fetches the soup totals. The GET_SOUP response rebuilds the crop rows and enables
 * or disables the sell button. A successful SELL_SOUP stores the new target and fetches the totals
 * again, so the rows redraw against the new target. loadingDialog spans both requests.
 */
package za.co.callevik.cytetec.company;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import events.ResponseEvent;

import app.api.GetCompanyRequest;
import app.api.GetSoupRequest;
import app.api.GetSoupResponse;
import app.api.SellSoupRequest;
import app.api.SellSoupResponse;

import java.util.List;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.Company;
import app.farm.model.CropSoupEntry;

import app.cytetec.CropPlot;

import app.ui.ViewUtils;
import app.ui.ProgressDialogHelper;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;
import za.co.callevik.cytetec.ui.LevelDialogFragment;

public class SoupShopActivity extends BaseEventActivity {
    private ProgressDialogHelper loadingDialog;
    /**
     * Set once in onCreate from the CEO or director role, and checked only when sell is tapped.
     */
    private boolean canSellSoup;
    /**
     * Starts as the company's soup quantity and is replaced by the quantity returned from each
     * successful sale.
     */
    private int requiredTons;
    private View sellButton;

    private void onSellClicked(View view) {
        // The button only becomes clickable when every crop meets the target, but a member without
        // an executive role is still refused here with a snackbar.
        if (!canSellSoup) {
            ViewUtils.showSnackbar(this, getString(R.string.company_only_exec), 0);
            return;
        }
        // loadingDialog already exists, because onCreate builds it before the first fetch that
        // could enable this button.
        loadingDialog.show();
        RestClient.getInstance().send(new SellSoupRequest());
    }

    private void showSaleSuccessDialog() {
        final Dialog dialog = new Dialog(this, R.style.TransparentDialog);
        dialog.setContentView(R.layout.soup_sold_success);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.soup_shop_activity);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_yellow)));
        }

        Company company = CyteTecApplication.getSession().company;
        if (company == null) {
            RestClient.getInstance().send(new GetCompanyRequest());
            finish();
            return;
        }
        // A target of 0 makes every crop count as met, so the sell button turns green even with no
        // soup.
        requiredTons = company.getSoupQuantity();
        canSellSoup = company.isCeo() || company.isDirector();

        sellButton = findViewById(R.id.button_sell);

        loadingDialog = new ProgressDialogHelper(this);
        loadingDialog.show();
        RestClient.getInstance().send(new GetSoupRequest());
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_SOUP) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (event.isSuccess()) {
                GetSoupResponse response = (GetSoupResponse) event.getResponse();

                updateCropsList(response.getSoupItems());
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
        else if (event.getAction() == RequestAction.SELL_SOUP) {
            if (event.isSuccess()) {
                SellSoupResponse response = (SellSoupResponse) event.getResponse();

                // set our new required quantity
                requiredTons = response.getSoupQuantity();

                // The progress dialog stays up after a sale; it is dismissed when the response to
                // this GetSoupRequest arrives.
                RestClient.getInstance().send(new GetSoupRequest());

                showSaleSuccessDialog();
            }
            else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void updateCropsList(List<CropSoupEntry> soupItems) {
        // Crop ids run from 1 to the crop count, so the array has one extra slot and index 0 is
        // never used. With 3 crops, maxCropId is 4 and slots 1 to 3 are filled.
        int maxCropId = CyteTecApplication.getSession().cropManager.getCrops().size() + 1;
        // build array
        int[] soupCropQuantity = new int[maxCropId];
        // initialise our quantities array
        int idx = 0;
        // The scan assumes soupItems are sorted by ascending crop id, and idx never moves back.
        // Example: with 3 crops and items [crop 1: 5 t, crop 3: 7 t], i=1 matches and stores 5;
        // i=2 moves idx to crop 3, which doesn't match, so it stores 0; i=3 matches and stores 7.
        for (int i = 1; i < maxCropId; i++) {
            while (soupItems.size() > idx) {
                if (soupItems.get(idx).getCropId() >= i) {
                    break;
                }
                idx++;
            }
            // Once the items run out, the remaining crops keep the array's default of 0 tons.
            if (idx == soupItems.size()) {
                break;
            }
            CropSoupEntry sc = soupItems.get(idx);
            if (sc == null || sc.getCropId() != i) {
                soupCropQuantity[i] = 0;
            }
            else {
                soupCropQuantity[i] = soupItems.get(idx).getTons();
            }
        }

        LinearLayout cropsList = (LinearLayout) findViewById(R.id.crops_list);
        cropsList.removeAllViews();
        View cropItem;
        int finalProgress;
        TextView counterText;
        boolean canSell = true;
        for (int i = 1; i < maxCropId; i++) {
            cropItem = LayoutInflater.from(CyteTecApplication.getAppContext()).inflate(R.layout.soup_crop_item, cropsList, false);

            ((ImageView) cropItem.findViewById(R.id.crop_item_image)).setImageResource(CropPlot.getCropIcon(i));
            cropItem.findViewById(R.id.crop_item_circle).setBackgroundResource(CropPlot.getPlotStateIcon(i));

            // set progress value and text
            counterText = (TextView) cropItem.findViewById(R.id.progress_text);
            counterText.setText(String.format(getString(R.string.progress_tons), soupCropQuantity[i], requiredTons));

            // Progress is kept in hundredths and capped at the target. With a target of 10 t: 7 t
            // gives progress 700 of a 1000 maximum on a grey bar, and 12 t gives 1000 of 1000 on a
            // green bar.
            finalProgress = Math.min(requiredTons * 100, soupCropQuantity[i] * 100);

            ProgressBar pb = (ProgressBar) cropItem.findViewById(R.id.progress_bar);
            if (soupCropQuantity[i] >= requiredTons) {
                pb.setProgressDrawable(getResources().getDrawable(R.drawable.soup_progress_green));
            }
            else {
                pb.setProgressDrawable(getResources().getDrawable(R.drawable.soup_progress_grey));
            }
            pb.setMax(requiredTons * 100);
            pb.setProgress(finalProgress);
            LevelDialogFragment.ProgressAnimation anim = new LevelDialogFragment.ProgressAnimation(pb, 0, finalProgress);
            // Each row's animation starts 50 ms after the previous one: crop 1 at 150 ms, crop 2
            // at 200 ms, and so on, each lasting 1.5 s.
            anim.setStartOffset(100 + (i * 50));
            anim.setDuration(1500);
            pb.startAnimation(anim);

            // A single crop below the target disables selling; with no crops at all canSell stays
            // true.
            if (soupCropQuantity[i] < requiredTons) {
                canSell = false;
            }

            cropsList.addView(cropItem);
        }
        // update the sell button
        if (canSell) {
            // The listener is set or cleared on every rebuild, so the button follows the latest
            // totals after each sale.
            sellButton.setBackgroundResource(R.drawable.button_green);
            sellButton.setOnClickListener((view) -> {
                onSellClicked(view);
            });
        }
        else {
            sellButton.setBackgroundResource(R.drawable.button_grey);
            sellButton.setOnClickListener(null);
        }
    }
}
