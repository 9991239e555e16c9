package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.api.SponsorRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.events.FarmUpdateEvent;
import de.greenrobot.event.EventBus;
import events.ResponseEvent;
import za.co.callevik.cytetec.R;

/**
 * Sponsors another player: ChooseGoldEggsDialog's egg picker, headed and worded for sponsoring,
 * whose action sends a SponsorRequest for the amount shown (the eggs are taken from the balance
 * when the request succeeds). The picker rebinds its views when the farm changes, so the sponsor
 * wording and action are set again after each rebind.
 */
public class SponsorIntents extends ChooseGoldEggsDialog {

    private ProgressDialogHelper progressDialog;

    private int sentEggs;

    public static SponsorIntents create(int userId, String name, String userPicUrl) {
        SponsorIntents fragment = new SponsorIntents();
        fragment.setArguments(newInstance(userId, name, userPicUrl).getArguments());
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialogHelper(getActivity());
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * The dialog's views are there once it is shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindSponsor();
    }

    @Override
    public void onDestroy() {
        // Null if onCreateDialog never ran.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(FarmUpdateEvent event) {
        super.onEventMainThread(event);
        bindSponsor();
    }

    @Override
    public void onEventMainThread(ResponseEvent event) {
        // On failure only the progress dialog closes, so the player can change the amount and try
        // again.
        if (event.getAction() == RequestAction.SPONSOR_PLAYER) {
            progressDialog.dismiss();
            if (event.isSuccess()) {
                dismissAllowingStateLoss();
                ViewUtils.postEventDelayed(String.format(getString(R.string.sponsor_sent), sentEggs,
                        getArguments().getString("EXTRA_USER_NAME")), 1000, 1);
            }
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_FARM) {
            super.onEventMainThread(event);
            bindSponsor();
        }
    }

    /**
     * Puts the sponsor wording and action over the challenge ones. Sponsoring gives away eggs the
     * player already has, so the shop link is not offered.
     */
    private void bindSponsor() {
        Dialog dialog = getDialog();
        ((TextView) dialog.findViewById(R.id.heading)).setText(R.string.sponsor_player);
        ((TextView) dialog.findViewById(R.id.disclaimer)).setText(R.string.sponsor_rules);
        dialog.findViewById(R.id.buy_eggs).setVisibility(View.GONE);
        TextView action = (TextView) dialog.findViewById(R.id.button_action);
        action.setText(R.string.action_sponsor);
        action.setOnClickListener(this::onSponsorClicked);
    }

    private void onSponsorClicked(View view) {
        if (getActivity().isFinishing()) {
            return;
        }
        sentEggs = Integer.parseInt(((TextView) getDialog().findViewById(R.id.value)).getText().toString());
        // With zero eggs selected, nothing is sent.
        if (sentEggs > 0) {
            progressDialog.show();
            RestClient.getInstance().send(new SponsorRequest(getArguments().getInt("EXTRA_USER_ID"), sentEggs));
        }
    }
}
