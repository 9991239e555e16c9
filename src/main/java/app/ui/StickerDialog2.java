/*
 * Lets the user send a sticker with an optional short message to one player or, when a company id
 * is given, to a whole company, and shows the credit cost before sending. onCreateDialog reads the
 * target from the arguments, wires the controls and requests sticker prices if none are cached. A
 * StickerPriceEvent from the bus supplies the chosen sticker id and base price. Each change of
 * sticker, anonymity or message text runs updatePrice, which recomputes the cost and enables Send
 * only when all its checks pass. Server replies for prices and for the send arrive as
 * ResponseEvents while the fragment is resumed.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.databinding.SendStickerDialogBinding;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.StickerMessage;

import app.cytetec.FarmState;

import app.realm.migrations.AppPrefs;

import app.analytics.CrashReporter;

import java.util.Locale;

import events.ChatUpdatedEvent;
import events.CompanyIdEvent;
import events.CompanyUpdateEvent;
import events.ResponseEvent;
import events.StickerPriceEvent;

import app.api.GetCompanyInfoRequest;
import app.api.GetCompanyRequest;
import app.api.GetPlayerInfoRequest;
import app.api.GetStickerPricesRequest;
import app.api.SellCropsResponse;
import app.api.SendStickerRequest;
import app.api.StickerPricesResponse;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class StickerDialog2 extends DialogFragment {
    private SendStickerDialogBinding binding;
    private ProgressDialogHelper loadingDialog;

    /**
     * The per-sticker price from the latest StickerPriceEvent, which stays zero until one arrives.
     */
    private int basePrice;
    /**
     * Zero means no sticker has been chosen, which keeps Send disabled.
     */
    private int stickerId;
    /**
     * The last computed cost, used as the start value of the next number animation; it is reset to
     * 0 on creation, so the first price animates up from zero.
     */
    private int previousPrice;
    /**
     * Trimmed length of the message text, kept in sync by the text watcher.
     */
    private int messageLength;
    private boolean anonymous;

    private int userId;
    private int companyId;
    private int companyMembers;


    public static StickerDialog2 newInstance(int userId, String userName, int companyId, int companyMembers) {
        Bundle bundle = new Bundle();

        bundle.putInt("USER_ID", userId);
        bundle.putString("USER_NAME", userName);
        bundle.putInt("COMPANY_ID", companyId);
        bundle.putInt("COMPANY_MEMBERS", companyMembers);

        StickerDialog2 fragment = new StickerDialog2();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void updatePrice() {
        binding.stickerImage.setImageResource(StickerMessage.getStickerDrawable(stickerId));

        // Counts the conditions that are met: a sticker is chosen, the farm has enough eggs for
        // the cost, and the trimmed message is at most 25 characters. Send is enabled only when
        // the count reaches 3.
        int valid = 0;
        if (stickerId > 0) valid++;

        FarmState farmState = CyteTecApplication.getSession().farm;
        int credits = 0;
        if (companyId > 0) {
            // A company send costs half the base price per member, using integer division after
            // the multiply. For example, basePrice 45 with 3 members gives 135 / 2 = 67, and
            // anonymity adds 100 more.
            credits += basePrice * companyMembers / 2;
            if (anonymous) credits += 100;
        } else {
            // A single player pays the base price, plus 50 when sent anonymously; a base price of
            // 40 becomes 90.
            credits += basePrice;
            if (anonymous) credits += 50;
        }

        if (credits != previousPrice) {
            ViewUtils.animateNumber(binding.credits, previousPrice, credits, 1000);
        }
        previousPrice = credits;

        // Affordability is judged against the farm's total egg count.
        if (farmState.getTotalEggs(getActivity()) >= credits) {
            valid++;
            binding.noCredits.setVisibility(View.GONE);
        } else {
            binding.noCredits.setVisibility(View.VISIBLE);
        }
        // The final value is also written directly, right after the animation is started.
        binding.credits.setText(String.format(Locale.getDefault(), "%d", credits));

        if (messageLength <= 25) valid++;
        if (valid == 3) {
            binding.buttonSend.setEnabled(true);
            binding.buttonSend.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_button_back_red));
        } else {
            binding.buttonSend.setEnabled(false);
            binding.buttonSend.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_button_back_gray));
        }
    }

    private void openStickerPicker(View v) {
        float factor = 1;
        // The picker gets the same per-member multiplier used for company prices; 5 members gives
        // 2.5, and single-player sends use 1.
        if (companyId > 0) factor = companyMembers / 2f;
        StickerDialog stickerDialog = StickerDialog.newInstance(factor);
        ViewUtils.showDialogSafely(getActivity(), stickerDialog);
    }

    /**
     * Flipping anonymity swaps the tick icon and recomputes the price, because anonymity adds a
     * surcharge.
     */
    private void toggleAnonymous(View v) {
        if (anonymous) {
            anonymous = false;
            binding.anonIcon.setImageResource(R.drawable.message_tick_bad);
        } else {
            anonymous = true;
            binding.anonIcon.setImageResource(R.drawable.message_tick_good);
        }
        updatePrice();
    }

    private void dismissDialog(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * The message is trimmed before sending. A company send passes user id 0 and the company id,
     * while a player send passes the user id and company id 0.
     */
    private void onSendClick(View v) {
        String message = binding.message.getText().toString().trim();

        loadingDialog.show();

        if (companyId > 0) {
            RestClient.getInstance().send(new SendStickerRequest(0, stickerId, message, anonymous, companyId));
        } else {
            RestClient.getInstance().send(new SendStickerRequest(userId, stickerId, message, anonymous, 0));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        binding = SendStickerDialogBinding.inflate(LayoutInflater.from(getActivity()));

        previousPrice = 0;
        loadingDialog = new ProgressDialogHelper(getActivity());
        // Missing arguments default to 0, and a company id of 0 selects single-player mode
        // throughout.
        companyId = getArguments().getInt("COMPANY_ID", 0);
        companyMembers = getArguments().getInt("COMPANY_MEMBERS", 0);

        userId = getArguments().getInt("USER_ID", 0);
        String userName = getArguments().getString("USER_NAME", "");
        if (companyId > 0) {
            binding.title.setText(String.format(getString(R.string.send_company_sticker), userName));
            binding.companyHalfPrice.setVisibility(View.VISIBLE);
            binding.companyExclude.setVisibility(View.VISIBLE);
        } else {
            binding.title.setText(String.format(getString(R.string.send_player_sticker), userName));
        }

        binding.stickerBox.setOnClickListener(this::openStickerPicker);

        anonymous = false;
        binding.anonIcon.setOnClickListener(this::toggleAnonymous);

        binding.buttonCancel.setOnClickListener(this::dismissDialog);

        // Send starts disabled and stays that way until updatePrice sees all three conditions met.
        binding.buttonSend.setEnabled(false);
        binding.buttonSend.setOnClickListener(this::onSendClick);

        messageLength = 0;
        addMessageWatcher();

        // Prices are fetched only when none are cached, and the loading dialog stays up until the
        // GET_STICKER_PRICES reply arrives.
        if (!StickerMessage.hasStickerPrices()) {
            loadingDialog.show();
            RestClient.getInstance().send(new GetStickerPricesRequest());
        }

        builder.setView(binding.getRoot());


        return builder.create();
    }

    @Override
    public void onDestroy() {
        // Dismissing the progress dialog here keeps its window from outliving the fragment.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * A plain onEvent handler runs on the posting thread. The event is removed after use, so the
     * same choice is not replayed on the next sticky registration.
     */
    public void onEvent(StickerPriceEvent event) {
        stickerId = event.getStickerId();
        basePrice = event.getBasePrice();
        updatePrice();
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_STICKER_PRICES) {
            if (event.isSuccess()) {
                StickerPricesResponse response = (StickerPricesResponse) event.getBody();
                // A successful reply caches the default and per-item prices; a failed one closes
                // the whole dialog, since no cost can be shown.
                StickerMessage.setStickerPrices(response.getDefaultPrices(), response.getItemPrices());
                loadingDialog.dismiss();
            } else {
                dismissAllowingStateLoss();
            }

            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.SEND_STICKER) {
            loadingDialog.dismiss();
            if (event.isSuccess()) {
                // The confirmation is posted with a 500 ms delay, which lets it appear after this
                // dialog has gone.
                ViewUtils.postEventDelayed(getString(R.string.sticker_sent), 500, 1);
                dismissAllowingStateLoss();

                // The reply body is read as a SellCropsResponse, and the follow-up refresh runs
                // only when its minutes value is above 0.
                SellCropsResponse response = (SellCropsResponse) event.getBody();
                if (response.getMinutes() > 0) {
                    if (companyId > 0) { // send sticker to company
                        EventBus.getDefault().post(new CompanyUpdateEvent(stickerId));
                        // Compares against the company id saved in preferences to choose between
                        // reloading the user's own company and fetching another company's info.
                        if (companyId == AppPrefs.CompanyId.getCompanyId(getActivity())) {
                            // sent it to my company members
                            RestClient.getInstance().send(new GetCompanyRequest());
                        } else {
                            // we are not a member of that company
                            RestClient.getInstance().send(new GetCompanyInfoRequest(companyId));
                        }

                    } else { // send sticker to player
                        // For a player target, both events carry the sticker id, and the chat
                        // event also carries the recipient, before that player's info is requested
                        // again.
                        EventBus.getDefault().post(new CompanyIdEvent(stickerId));
                        EventBus.getDefault().post(new ChatUpdatedEvent(userId, stickerId));

                        RestClient.getInstance().send(new GetPlayerInfoRequest(userId));
                    }
                }
            }
            // The event is removed for either outcome, so the reply is handled only once.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onPause() {
        // Events are handled only between onResume and onPause; sticky registration in onResume
        // delivers anything posted in between.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
    }

    public void onEvent(de.greenrobot.event.SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }

    private void addMessageWatcher() {
        binding.message.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the trimmed text, so surrounding spaces don't count; "  hi  " has length
                // 2.
                messageLength = binding.message.getText().toString().trim().length();

                binding.length.setText(String.format(Locale.getDefault(), "%d / %d", messageLength, 25));
                // Over 25 characters, the counter turns to the negative colour, and updatePrice
                // disables Send.
                if (messageLength > 25) {
                    binding.length.setTextColor(ContextCompat.getColor(getActivity(), R.color.fw_market_neg));
                } else {
                    binding.length.setTextColor(ContextCompat.getColor(getActivity(), R.color.fw_market_pos));
                }
                updatePrice();
            }
        });
    }

}
