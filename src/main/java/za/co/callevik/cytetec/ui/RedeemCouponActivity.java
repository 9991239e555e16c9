/*
 * Lets the player enter a coupon code and redeem it. The redeem button sends a
 * RedeemCouponRequest, and the REDEEM_COUPON reply either swaps the code section for the reward
 * section or shows an error dialog chosen by HTTP status. The reward shows the credits and, when
 * the card id is known locally, the card's name, description, image and colours.
 */
package za.co.callevik.cytetec.ui;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

import app.api.RedeemCouponRequest;
import app.api.RedeemCouponResponse;
import de.greenrobot.event.EventBus;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.ResponseEvent;
import app.farm.model.PowerCard;
import sound.SoundAlerts;
import app.realm.migrations.Database;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import za.co.callevik.cytetec.R;

public class RedeemCouponActivity extends BaseEventActivity {

    private ProgressDialogHelper loader;

    /**
     * Sections swapped by showReward. The code section is hidden and the reward section shown, and
     * the card section is shown only for a known card.
     */
    private View codeSection, rewardSection, cardSection;
    private EditText codeInput;

    /**
     * Builds a dialog that cannot be cancelled, so only OK closes it. The empty listener is enough
     * because dialog buttons close the dialog by themselves.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }

    /**
     * card is a card id, and credits is shown as plain digits, so 250 shows "250". A success sound
     * plays before the views are filled.
     */
    private void showReward(int credits, final int card) {
        // hide code section
        codeSection.setVisibility(View.GONE);
        rewardSection.setVisibility(View.VISIBLE);
        SoundAlerts.playSound(this, R.raw.success);

        // add credits
        ((TextView) findViewById(R.id.credits)).setText(String.valueOf(credits));

        // check if remote card available locally
        PowerCard powerCard = Database.CardStore.get(card);
        // Both conditions must hold: the id must be above 0 and the card must be found in the
        // local CardStore. Otherwise only the credits are shown.
        if (card > 0 && powerCard != null) {
            cardSection.setVisibility(View.VISIBLE);

            // get UI elements
            TextView name = findViewById(R.id.card_name);
            name.setText(powerCard.getName(this));

            TextView desc = findViewById(R.id.card_description);
            desc.setText(powerCard.getDescription(this));

            ViewUtils.loadImageResource(this, (ImageView) findViewById(R.id.card_image), powerCard.getImage());

            //set up background
            findViewById(R.id.card_click).setBackgroundResource(PowerCard.backgroundForType(powerCard.getType()));

            // tint
            name.setBackgroundColor(powerCard.getColor(this));
            // The name and description strips share the card's tint colour.
            desc.setBackgroundColor(powerCard.getColor(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_coupon_activity);

        // action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_green)));
        }

        loader = new ProgressDialogHelper(this);

        // get sections
        codeSection = findViewById(R.id.code_section);
        rewardSection = findViewById(R.id.reward_section);
        cardSection = findViewById(R.id.card_section);

        // get input and button
        codeInput = (EditText) findViewById(R.id.input);
        // Cancel closes the screen without sending anything.
        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // close
            }
        });

        findViewById(R.id.button_redeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed and upper-cased before sending, so " ab12 " sends "AB12".
                // Upper-casing ignores the device's language, so "i" becomes "I" under Turkish
                // too. A code that is empty after trimming sends nothing.
                String code = codeInput.getText().toString().trim().toUpperCase(Locale.ROOT);
                if (code.isEmpty())
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.enter_code), Snackbar.LENGTH_SHORT).show();
                else {
                    // The loader stays up until the REDEEM_COUPON reply reaches onEventMainThread.
                    loader.show();
                    // send request
                    RestClient.getInstance().send(new RedeemCouponRequest(code));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (loader != null)
            loader.dismiss();

        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Status codes map to messages: 404 means not found, 412 expired, 409 already used and 429 one
     * redemption only. Any other failure just closes the loader with no message.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.REDEEM_COUPON) {
            loader.dismiss();
            if (event.isSuccess()) { // we good
                RedeemCouponResponse response = (RedeemCouponResponse) event.getResponse();
                showReward(response.getCredits(), response.getCard());
            } else if (event.getStatusCode() == 404) {
                showErrorDialog(getString(R.string.coupon_error_head), getString(R.string.coupon_not_found));
            } else if (event.getStatusCode() == 412) {
                showErrorDialog(getString(R.string.coupon_error_head), getString(R.string.coupon_expired));
            } else if (event.getStatusCode() == 409) {
                showErrorDialog(getString(R.string.coupon_error_head), getString(R.string.coupon_already_used));
            } else if (event.getStatusCode() == 429) {
                showErrorDialog(getString(R.string.coupon_error_head), getString(R.string.coupon_only_redeem_one));
            }
            // The sticky copy is removed so this reply is not handled again.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
