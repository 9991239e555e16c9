/*
 * Offers shop product 14 for purchase with credits. setupViews first checks for an active license
 * for that product, posting LicenseActiveEvent and closing if one exists. It then checks for a
 * stored product, requesting the shop and closing if there is none. Only after both checks are the
 * price and buttons set up. A buy tap compares getTotalEggs with the product's getLevel before
 * sending the purchase, and the sticky BUY_SHOP_PRODUCT response, handled while resumed, closes
 * the dialog and posts ProductPurchasedEvent on success.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import eg.LicenseActiveEvent;
import eg.ProductPurchasedEvent;
import events.ResponseEvent;

import app.api.BuyShopProductRequest;
import app.api.GetShopRequest;

import java.util.Locale;

import app.realm.migrations.Database;

import app.farm.model.ProductLicense;
import app.farm.model.ProductInfo;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import app.cytetec.FarmState;

import app.analytics.CrashReporter;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.HelpActivity;

public class TraderDialog extends DialogFragment {

    /**
     * Created in onCreateDialog before setupViews, so it exists whenever a buy tap can happen.
     */
    private ProgressDialogHelper progressDialog;

    /**
     * Without a farm state the dialog just closes. Otherwise getLevel acts as the price: 30 eggs
     * against a level of 25 sends the purchase, while 20 opens the insufficient-credits dialog
     * instead.
     */
    private void onBuyClick(ProductInfo item, View v) {
        FarmState farmState = CyteTecApplication.getSession().farm;
        if (farmState == null) {
            dismissAllowingStateLoss();
            return;
        }
        if (farmState.getTotalEggs(getActivity()) >= item.getLevel()) {
            progressDialog.show();

            //noinspection unchecked
            RestClient.getInstance().send(new BuyShopProductRequest(14, 1));
        } else {
            DialogHelper.showInsufficientCreditsDialog(getActivity());
        }
    }

    private void setupViews(final View view) {
        // The dialog is still built and returned after this early close, but none of its buttons
        // are set up.
        if (ProductLicense.hasActiveLicense(14)) {
            EventBus.getDefault().post(new LicenseActiveEvent());
            dismissAllowingStateLoss();
            return;
        }
        // Without a stored product no price can be shown, so the shop is requested and the dialog
        // closes.
        ProductInfo product = Database.ShopStore.getProduct(14);
        if (product == null) {
            // force get of product
            //noinspection unchecked
            RestClient.getInstance().send(new GetShopRequest());
            dismissAllowingStateLoss();
            return;
        }

        TextView credits = (TextView) view.findViewById(R.id.credits);
        // The product's getLevel is shown as the credit price, the same value onBuyClick checks
        // against the egg total.
        int creditPrice = product.getLevel();
        credits.setText(String.format(Locale.getDefault(), "%d",
            creditPrice));

        view.findViewById(R.id.button_cancel).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.button_buy).setOnClickListener(c -> onBuyClick(product, c));
        view.findViewById(R.id.more_info).setOnClickListener(this::onMoreInfoClick);


    }

    @Override
    public Dialog onCreateDialog(Bundle mSavedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TransparentDialog);
        View v = getActivity().getLayoutInflater().inflate(R.layout.trader_dialog, null);

        progressDialog = new ProgressDialogHelper(getActivity());

        setupViews(v);
        builder.setView(v);

        return builder.create();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @SuppressLint("unused")
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.BUY_SHOP_PRODUCT) {
            // The progress indicator closes on every result; a failed purchase leaves the dialog
            // open for another try.
            progressDialog.dismiss();
            if (event.isSuccess()) {
                dismissAllowingStateLoss();
                EventBus.getDefault().post(new ProductPurchasedEvent());
            }
            // Cleared so the next registerSticky in onResume does not deliver the same purchase
            // result again.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration picks up a purchase result posted while the dialog was paused.
        EventBus.getDefault().registerSticky(this);
    }

    private void onCancelClick(View view) {
        dismissAllowingStateLoss();
    }

    private void onMoreInfoClick(View view) {
        // Opens the help screen on the derivatives.php page.
        HelpActivity.open(getActivity(), null, "derivatives.php");
    }

    /*
    CrashReporter handler
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(SubscriberExceptionEvent errorEvent) {
        CrashReporter.recordException(errorEvent.throwable);
    }
}
