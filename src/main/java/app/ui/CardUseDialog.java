/*
 * Shows a confirmation dialog for playing one power card, which is looked up in the local card
 * store by the id passed through newInstance's arguments. onCreateDialog reads those arguments and
 * gives up early if the card is missing or the farm state is not set; otherwise bindCard fills the
 * views and runs an eligibility check chosen by card id, which sets canApply and the coloured
 * status box. The apply button then opens a follow-up dialog, sends a use-card request, or, when
 * the card is not playable, asks for fresh farm or upgrade data. Replies arrive as sticky EventBus
 * events while the fragment is resumed, and onEventMainThread closes the progress dialog, rebinds
 * or dismisses, and removes each handled sticky event.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import events.CardAppliedEvent;
import events.BuyStatusEvent;
import events.ResponseEvent;

import app.api.GetFarmUpgradesRequest;
import app.api.UseCardRequest;

import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import app.farm.model.PowerCard;
import app.farm.model.Tutorial;
import app.farm.model.Upgrade;
import app.cytetec.Plot;
import app.realm.migrations.Database;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.analytics.CrashReporter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.SplashActivity;

public class CardUseDialog extends DialogFragment {

    private static final String TAG = CardUseDialog.class.getSimpleName();

    /**
     * Loaded in onCreateDialog and left null when the store has no such card; the response
     * handlers check it so they never rebind a card that was not found.
     */
    private PowerCard card;
    /**
     * Reset to true at the start of every bindCard, and only the eligibility checks can set it to
     * false; it decides whether the apply button plays the card or refreshes data.
     */
    private boolean canApply;

    /**
     * These four values are copied from the fragment arguments in onCreateDialog, so they are
     * restored whenever the fragment is recreated.
     */
    private int cardId;
    private int cardAmount;
    private int cardSubType;
    private boolean cancelClosesActivity;

    /**
     * Kept so the response handlers can run bindCard again on the same inflated view after a
     * refresh.
     */
    private View rootView;
    /**
     * Created lazily on the first button press and reused; every response branch in
     * onEventMainThread dismisses it.
     */
    private ProgressDialogHelper loadingDialog;

    /**
     * The status views are looked up in bindCard, so showStatus only works after bindCard has
     * assigned them.
     */
    private View statusBox;
    private View statusTextBox;
    private TextView statusMessage;
    private ImageView statusIcon;
    private View statusCircle;

    /**
     * Uses dismissAllowingStateLoss so closing does not fail when the host's state is already
     * saved; with the flag from newInstance set, the host activity is finished as well.
     */
    private void onCancelClicked(View view) {
        dismissAllowingStateLoss();
        if (cancelClosesActivity) {
            getActivity().finish();
        }
    }

    /**
     * The bundle keys must match the ones read back in onCreateDialog.
     */
    public static CardUseDialog newInstance(int cardId, int cardAmount, boolean cancelClosesActivity, int cardSubType) {

        Bundle args = new Bundle();
        args.putInt("CARD_ID", cardId);
        args.putInt("CARD_AMOUNT", cardAmount);
        args.putBoolean("CANCEL_CLOSE_ACTIVITY", cancelClosesActivity);
        args.putInt("CARD_SUB_TYPE", cardSubType);

        CardUseDialog fragment = new CardUseDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Makes the status box visible and picks green with a tick for positive messages or red with a
     * cross otherwise; the text is the same in both branches.
     */
    private void showStatus(String message, boolean positive) {
        statusBox.setVisibility(View.VISIBLE);
        if (positive) {
            statusMessage.setText(message);
            statusTextBox.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.fw_new_green));
            statusCircle.setBackgroundResource(R.drawable.plot_state_circle_green);
            statusIcon.setImageResource(R.drawable.message_tick_good);
        } else {
            statusMessage.setText(message);
            statusTextBox.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.fw_new_red));
            statusCircle.setBackgroundResource(R.drawable.plot_state_circle_red);
            statusIcon.setImageResource(R.drawable.message_tick_bad);
        }
    }


    /**
     * Can run more than once for the same view, because each successful refresh reply calls it
     * again; it looks up the status views again, resets eligibility and replaces both button
     * listeners, so a result from an earlier bind does not carry over.
     */
    private void bindCard(View view) {

        TextView cardName = (TextView) view.findViewById(R.id.card_name);
        cardName.setText(card.getName(getActivity()));
        TextView cardDescription = (TextView) view.findViewById(R.id.card_description);
        cardDescription.setText(card.getDescription(getActivity()));

        ImageView cardImage = (ImageView) view.findViewById(R.id.card_image);
        ViewUtils.loadImageResource(getActivity(), cardImage, card.getImage());

        TextView cardCounter = (TextView) view.findViewById(R.id.card_counter);
        cardCounter.setText(String.format(Locale.getDefault(), "%d", card.getCount()));
        cardCounter.setVisibility(View.VISIBLE);

        View cardClickable = view.findViewById(R.id.card_click);
        cardClickable.setBackgroundResource(PowerCard.backgroundForType(card.getType()));
        cardName.setBackgroundColor(card.getColor(getActivity()));
        cardDescription.setBackgroundColor(card.getColor(getActivity()));
        statusBox = view.findViewById(R.id.status_box);
        statusTextBox = view.findViewById(R.id.status_text_box);
        statusMessage = (TextView) view.findViewById(R.id.status_msg);
        statusIcon = (ImageView) view.findViewById(R.id.status_icon);
        statusCircle = view.findViewById(R.id.status_circle);

        /* activate based on eligibility */
        canApply = true;
        // Hidden first so card ids without a check show no status at all.
        statusBox.setVisibility(View.GONE);
        // Example: card 1 or 2 runs the growing-plots check, card 5 the upgrade check; any id not
        // listed keeps canApply true and the box hidden.
        switch (cardId) {
            case 10:
                checkOnlyOneCard();
                break;
            case 1:
            case 2:
                checkPlotsGrowing();
                break;
            case 5:
                checkUpgrades();
                break;
            case 6:
                checkPlotsActive();
                break;
            default:
                break;
        }

        // Only the buttons close the dialog
        setCancelable(false);

        /* make close button work */
        View.OnClickListener onClickCancel = this::onCancelClicked;
        ((Button) view.findViewById(R.id.button_cancel)).setOnClickListener(onClickCancel);

        /* adjust apply button */
        Button applyButton = (Button) view.findViewById(R.id.button_apply);
        // The same button is reused for both modes, so only its label and listener change.
        if (canApply) {
            applyButton.setText(getString(R.string.play));
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cards 8 to 12 hand off to their own dialogs and send no request from here;
                    // this dialog closes right after showing the next one.
                    if (cardId == 8 || cardId == 9) {
                        PickCropDialog3 dialog = PickCropDialog3.newInstance(cardId, cardAmount);
                        dialog.show(getActivity().getSupportFragmentManager(), "CardInfluenceDialog");
                        dismiss();
                    } else if (cardId == 10) {
                        LoanDialog dialog = LoanDialog.newInstance(cardAmount);
                        dialog.show(getActivity().getSupportFragmentManager(), "LoanDialog");
                        dismiss();
                    } else if (cardId == 11) {
                        LifeSaverDialogFragment dialog = LifeSaverDialogFragment.newInstance(cardAmount);
                        dialog.show(getActivity().getSupportFragmentManager(), "LifeSaverDialog");
                        dismiss();
                    } else if (cardId == 12) {
                        // A positive sub type goes straight to that dialog; otherwise the player
                        // first chooses a crop.
                        if (cardSubType > 0) {
                            SecondChanceDialog dialog = SecondChanceDialog.newInstance(cardSubType);
                            dialog.show(getActivity().getSupportFragmentManager(), "SecondChanceDialog");
                        } else {
                            PickCropDialog2 dialog = new PickCropDialog2();
                            dialog.show(getActivity().getSupportFragmentManager(), "SecondChanceChooseCropDialog");
                        }
                        dismiss();
                    } else {
                        // show progress
                        if (loadingDialog == null) {
                            loadingDialog = new ProgressDialogHelper(getActivity());
                        }
                        // The progress stays up until a USE_CARD reply reaches onEventMainThread.
                        loadingDialog.show();
                        // use the card
                        UseCardRequest useCardRequest = new UseCardRequest(cardId, cardAmount, 0, true);
                        // The result comes back later as a ResponseEvent with action USE_CARD, not
                        // as a return value.
                        RestClient.getInstance().send(useCardRequest);
                    }
                }
            });
        } else {
            // Refresh mode: the request made depends on which data the failed check read.
            applyButton.setText(getString(R.string.refresh));
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show progress
                    if (loadingDialog == null) {
                        loadingDialog = new ProgressDialogHelper(getActivity());
                    }
                    loadingDialog.show();

                    // These ids are exactly the ones whose checks can set canApply to false: 1, 2,
                    // 6 and 10 read farm data (plots or debt), and 5 reads the upgrade store.
                    switch (cardId) {
                        case 1:
                        case 2:
                        case 6:
                        case 10:
                            CyteTecApplication.getSession().requestFarm();
                            break;
                        case 5:
                            RestClient.getInstance().send(new GetFarmUpgradesRequest());
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Takes the first stored upgrade whose end time, in seconds, is still in the future; the card
     * stays playable when one is found, even when it is nearly over.
     */
    private void checkUpgrades() {

        Upgrade currentUpgrade = null;
        List<Upgrade> upgrades = Database.FarmUpgradeStore.getList();
        for (int i = 0; i < upgrades.size(); i++) {
            Upgrade upgrade = upgrades.get(i);
            // Both sides are in seconds, since the current time in milliseconds is divided by
            // 1000.
            if (upgrade.getEndTime() > System.currentTimeMillis() / 1000) {
                currentUpgrade = upgrade;
                break;
            }
        }

        if (currentUpgrade != null) {
            canApply = true;


            // Warn when less than five minutes of the upgrade remain
            long remaining = currentUpgrade.getEndTime() - System.currentTimeMillis() / 1000;
            // Example: end time 1000 and now 800 gives 200 seconds left, under 300, so a red
            // warning is shown while canApply stays true.
            if (remaining < 300L) {
                showStatus(getString(R.string.card_upgrade_almost_over), false);
            } else {
                showStatus(String.format(getString(R.string.card_got_upgrade), Upgrade.getNameForType(getActivity(), currentUpgrade.getUpgradeType())), true);
            }

        } else {
            canApply = false;
            showStatus(getString(R.string.card_no_current_upgrade), false);
        }

        statusBox.setVisibility(View.VISIBLE);
    }

    /**
     * Blocks only when a loan already exists. With no loan the card stays playable and no status is
     * shown.
     */
    private void checkOnlyOneCard() {
        // Any debt above zero counts as an existing loan; with zero debt nothing here changes.
        if (CyteTecApplication.getSession().farm.getDebt() > 0) {
            canApply = false;
            showStatus(getString(R.string.card_only_one), false);
            statusBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts plots in state 4; a null or empty plot list returns early with canApply still true
     * and the status hidden.
     */
    private void checkPlotsGrowing() {
        List<Plot> plots = CyteTecApplication.getSession().farm.getPlots();
        if (plots == null || plots.isEmpty()) return;
        int growing = 0;
        int total = 0;
        int plotCount = plots.size();
        for (int i = 0; i < plotCount; i++) {
            Plot plot = plots.get(i);
            total++;
            if (plot.getState() == 4) {
                growing ++;
            }
        }
        // Example with 5 plots: 5 in state 4 gives a green message; 0 blocks the card with a red
        // message that includes 5; 3 keeps it playable with a red message that includes 3 and 5.
        if (growing == total) {
            canApply = true;
            showStatus(getString(R.string.card_all_plots_growing), true);
        } else if (growing == 0) {
            canApply = false;
            showStatus(String.format(getString(R.string.card_none_plots_growing), total), false);
        } else {
            canApply = true;
            showStatus(String.format(getString(R.string.card_not_all_plots_growing), growing, total), false);
        }
        statusBox.setVisibility(View.VISIBLE);
    }

    /**
     * Same three-way outcome as the growing check, but a plot counts when its deadline is more
     * than 4 seconds ahead.
     */
    private void checkPlotsActive() {
        List<Plot> plots = CyteTecApplication.getSession().farm.getPlots();
        if (plots == null || plots.isEmpty()) return;
        int active = 0;
        int total = 0;
        int plotCount = plots.size();
        // Example: now 1000 gives a limit of 1004, so deadline 1005 counts as active and 1004 does
        // not.
        long activeDeadline = System.currentTimeMillis() / 1000 + 4L; // a plot counts as active with more than 4 seconds left
        for (int i = 0; i < plotCount; i++) {
            Plot plot = plots.get(i);
            total++;
            if (plot.getDeadline() > activeDeadline) {
                active ++;
            }
        }
        if (active == total) {
            canApply = true;
            showStatus(getString(R.string.card_all_plots_active), true);
        } else if (active == 0) {
            canApply = false;
            showStatus(String.format(getString(R.string.card_none_plots_active), total), false);
        } else {
            canApply = true;
            showStatus(String.format(getString(R.string.card_not_all_plots_active), active, total), false);
        }
        statusBox.setVisibility(View.VISIBLE);
    }


    /**
     * Arguments must be read before the card lookup, and bindCard runs only when both early exits
     * are passed; on those exits the status views stay unset.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.card_use_dialog, null);
        rootView = view;
        builder.setView(view);

        canApply = true;

        cardId = getArguments().getInt("CARD_ID");
        cardAmount = getArguments().getInt("CARD_AMOUNT");
        cancelClosesActivity = getArguments().getBoolean("CANCEL_CLOSE_ACTIVITY");
        cardSubType = getArguments().getInt("CARD_SUB_TYPE");

        card = Database.CardStore.get(cardId);
        if (card == null) {
            Log.e(TAG, "Card not found in DB " + cardId);
            // Returns an empty dialog that is already dismissed; card stays null, so later refresh
            // replies skip bindCard.
            dismiss();
            return builder.create();
        }

        // When the farm state has not been set, the checks below have nothing to read, so the app
        // restarts at the splash screen and the host is finished.
        if (!CyteTecApplication.getSession().farm.isStateSet()) {
            Log.e(TAG, "App out of sync, redirect to the splash screen (CardUseDialog)");
            startActivity(new Intent(getActivity(), SplashActivity.class));
            getActivity().finish();
            dismiss();
            return builder.create();
        }

        bindCard(view);

        return builder.create();
    }

    /**
     * EventBus calls this on the main thread; each branch handles one request action and removes
     * its sticky event so it is not delivered again when onResume registers.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.USE_CARD) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // For card 3, a failure with code 412, 404 or 409 is handled like success: the
            // negotiator is marked applied and CardAppliedEvent(true) is posted.
            if (cardId == 3) {
                if (!event.isSuccessful() &&
                        event.getResponseCode() != HttpsURLConnection.HTTP_PRECON_FAILED &&
                        event.getResponseCode() != HttpsURLConnection.HTTP_NOT_FOUND &&
                        event.getResponseCode() != HttpsURLConnection.HTTP_CONFLICT
                        ) {
                    EventBus.getDefault().post(new CardAppliedEvent(false));
                } else {
                    CyteTecApplication.getSession().cropManager.setNegotiatorApplied(true);
                    EventBus.getDefault().post(new CardAppliedEvent(true));
                }

            }

            // posted whether or not the card was used successfully
            EventBus.getDefault().post(new BuyStatusEvent(event.isSuccessful()));
            // Closes the dialog after a use whether it succeeded or not.
            dismiss();

            // after a successful use early in the tutorial, close the hosting activity
            Activity activity = getActivity();
            // getActivity can be null once the fragment is detached, so it is checked before
            // finishing the host.
            if (event.isSuccessful() && activity != null && !activity.isFinishing() && Tutorial.isBeforeFirstMarket(activity)) {
                activity.finish();
            }

            EventBus.getDefault().removeStickyEvent(event);
            return;
        }

        // A successful refresh runs bindCard again, which re-evaluates eligibility and can switch
        // the button from refresh to play.
        if (event.getAction() == RequestAction.GET_PLOTS) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (event.isSuccessful() && card != null) {
                bindCard(rootView);
            }
            EventBus.getDefault().removeStickyEvent(event);
            return;
        }

        // Upgrade data follows the same rebind path as the other refresh replies.
        if (event.getAction() == RequestAction.GET_FARM_UPGRADES) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (event.isSuccessful() && card != null) {
                bindCard(rootView);
            }
            EventBus.getDefault().removeStickyEvent(event);
            return;
        }

        if (event.getAction() == RequestAction.GET_FARM) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (event.isSuccessful() && card != null) {
                bindCard(rootView);
            }

            EventBus.getDefault().removeStickyEvent(event);
        }

    }

    @Override
    public void onPause() {
        // Unregistering on pause and registering sticky on resume means a reply posted while
        // paused is still delivered when the dialog returns.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * EventBus posts this when a subscriber method throws; the throwable is passed on to the crash
     * reporter.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
