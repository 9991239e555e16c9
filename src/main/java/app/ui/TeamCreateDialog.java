/*
 * Offers to create a team for a fee in gold eggs, then waits for the server reply on the EventBus.
 * The dialog subscribes with sticky delivery in onResume and unsubscribes in onPause. A sticky
 * TEAM_CREATE response posted while it was paused therefore still reaches onEventMainThread when
 * it resumes.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.analytics.CrashReporter;
import de.greenrobot.event.SubscriberExceptionEvent;
import de.greenrobot.event.EventBus;
import app.databinding.ShopItemBaseBinding;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.ResponseEvent;
import events.TeamCreatedEvent;
import app.farm.model.ConfigValue;
import app.team.TeamCreateRequest;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class TeamCreateDialog extends DialogFragment {

    private ShopItemBaseBinding binding;
    private ProgressDialogHelper loader;

    private void onCreateTeamClicked(View v) {

        loader.show();
        RestClient.getInstance().send(new TeamCreateRequest());
    }

    private void updateFees() {

        // The total fee is the member count times the per-member fee, so 5 members at 20 each cost
        // 100; nameText shows that fee and costText shows the count.
        int size = (int) ConfigValue.getConfigValue("team_member_count");
        int fee = (int) ConfigValue.getConfigValue("team_member_fee");
        fee = size * fee;

        binding.nameText.setText(String.valueOf(fee));
        binding.costText.setText(String.valueOf(size));

        int cash = CyteTecApplication.getSession().farm.getGoldEggs();
        // Without enough gold eggs the warning text shows and the button is greyed with its
        // listener removed, so no request can be sent.
        if (cash < fee) {
            binding.descText.setVisibility(View.VISIBLE);
            binding.infoButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.fw_button_back_gray));
            binding.infoButton.setOnClickListener(null);
        } else {
            binding.descText.setVisibility(View.GONE);
            binding.infoButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.fw_button_back_red));
            binding.infoButton.setOnClickListener(clicked -> onCreateTeamClicked(clicked));
        }

        binding.buyButton.setOnClickListener(clicked -> onCancelClicked(clicked));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        binding = (ShopItemBaseBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.team_create_dialog, null, false);
        binding.setLifecycleOwner(this);

        loader = new ProgressDialogHelper(getActivity());

        updateFees();
        builder.setView(binding.getRoot());

        return builder.create();
    }

    @Override
    public void onDestroy() {
        // loader is null if onCreateDialog never ran.
        if (loader != null) {
            loader.dismiss();
        }
        super.onDestroy();
    }

    public void onEventMainThread(ResponseEvent event) {

        // The loader is dismissed for any TEAM_CREATE reply, but only success announces the team
        // and closes the dialog; the sticky event is removed either way so the next resume does
        // not deliver it again.
        if (event.getAction() == RequestAction.TEAM_CREATE) {
            loader.dismiss();
            if (event.isSuccess()) {
                ViewUtils.showSnackbar(getActivity(), getString(R.string.team_created), 1);
                EventBus.getDefault().post(new TeamCreatedEvent());
                dismissAllowingStateLoss();
            }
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
        EventBus.getDefault().registerSticky(this);
    }

    private void onCancelClicked(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * Exceptions thrown inside subscribers are forwarded to the crash reporter.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
