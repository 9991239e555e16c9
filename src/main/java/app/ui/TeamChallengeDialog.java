/*
 * Shows a dialog about another player that offers a challenge and, based on team status fetched
 * from the server, an invite, create-team or disband action. The factory stores the player details
 * in fragment arguments, and onCreateDialog reads them back, shows a progress indicator and sends
 * a team details request. Replies arrive as sticky EventBus events, delivered only while the
 * fragment is registered between onResume and onPause. Each handled event is removed from the
 * sticky store so it is not delivered again on the next registration. bindTeamStatus turns the
 * returned flags into either one explanatory message or one action button.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.databinding.ChallengeLayoutBinding;

import callbacks.Callback;

import events.ResponseEvent;
import events.TeamCreatedEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.team.TeamDetailsRequest;
import app.team.TeamDisbandRequest;
import app.team.TeamInviteRequest;
import app.team.TeamStatusResponse;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class TeamChallengeDialog extends DialogFragment {
    /**
     * Copies of the factory arguments, filled in onCreateDialog; handlers that run earlier would
     * see zero or null.
     */
    private int userId;
    private int teamId;
    private String username;
    private String avatarUrl;
    private int badgeId;

    /**
     * Created in onCreateDialog; bindTeamStatus and the click wiring assume it is already set.
     */
    private ChallengeLayoutBinding binding;
    private ProgressDialogHelper loadingHelper;

    /**
     * The Bundle keys written here must match those read in onCreateDialog. Fragment arguments are
     * kept by the framework across recreation, unlike constructor parameters.
     */
    public static TeamChallengeDialog newInstance(int userId, int teamId, String username, String avatar, int badgeId) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_USER_ID", userId);
        args.putInt("EXTRA_TEAM_ID", teamId);
        args.putString("EXTRA_USERNAME", username);
        args.putString("EXTRA_AVATAR", avatar);
        args.putInt("EXTRA_BADGE_ID", badgeId);

        TeamChallengeDialog tcd = new TeamChallengeDialog();
        tcd.setArguments(args);
        return tcd;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflate the layout
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.challenge_dialog, null, false);
        // Ties the binding's observers to this fragment's lifecycle.
        binding.setLifecycleOwner(this);

        userId = getArguments().getInt("EXTRA_USER_ID");
        teamId = getArguments().getInt("EXTRA_TEAM_ID");
        username = getArguments().getString("EXTRA_USERNAME");
        avatarUrl = getArguments().getString("EXTRA_AVATAR");
        badgeId = getArguments().getInt("EXTRA_BADGE_ID");

        loadingHelper = new ProgressDialogHelper(getActivity());

        //populate
        binding.playerDescText.setText(String.format(getString(R.string.player_vs_desc), username));
        // The challenge action is wired at once; the team actions are wired only after the status
        // reply arrives in bindTeamStatus.
        binding.challengeText.setOnClickListener(this::onChallengeClick);

        // The spinner stays visible until a response handler dismisses it.
        loadingHelper.show();
        RestClient.getInstance().send(new TeamDetailsRequest(userId));

        builder.setView(binding.getRoot());

        return builder.create();
    }

    @Override
    public void onDestroy() {
        // Guards the case where the fragment is destroyed before onCreateDialog has created the
        // helper.
        if (loadingHelper != null)
            loadingHelper.dismiss();

        super.onDestroy();
    }

    private void onChallengeClick(View view) {
        ChooseGoldEggsDialog ed = ChooseGoldEggsDialog.newInstance(userId, username, avatarUrl);
        ViewUtils.showDialogSafely(getActivity(), ed);

        // Allowing state loss lets the dismiss go through even if the activity has already saved
        // its state, since the next dialog was just shown.
        dismissAllowingStateLoss();
    }

    /**
     * EventBus posts this when one of its subscribers throws; the throwable is handed to the crash
     * reporter rather than rethrown.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        app.analytics.CrashReporter.recordException(event.throwable);
    }

    /**
     * A team was created elsewhere, so the status is fetched again to rebuild the buttons; the
     * sticky copy is removed so a later registerSticky does not replay it.
     */
    public void onEvent(TeamCreatedEvent event) {
        loadingHelper.show();
        RestClient.getInstance().send(new TeamDetailsRequest(userId));

        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Runs on the main thread, so views can be touched directly. Responses for actions not listed
     * here are ignored and left sticky.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_TEAM_STATUS) {
            loadingHelper.dismiss();
            if (event.isSuccess()) {
                TeamStatusResponse resp = (TeamStatusResponse) event.getData();
                bindTeamStatus(resp.isEnabled(), resp.isOpen(), resp.isPending(), resp.isLeader(), resp.isCanInvite(), resp.getTeamCost(), resp.isInviteInTeam());
            } else {
                // A failed status fetch closes the whole dialog, since no team section can be
                // shown.
                dismiss();
            }
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.TEAM_INVITE) {
            loadingHelper.dismiss();

            // On a failed invite only the spinner is hidden and the dialog stays open.
            if (event.isSuccess()) {
                ViewUtils.showSnackbar(getActivity(), getString(R.string.team_invite_success), 1);
                dismissAllowingStateLoss();
            }

            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.TEAM_DISBAND) {
            // After a successful disband the spinner is left showing and the status is fetched
            // again; the status reply then dismisses it and rebinds the view.
            if (event.isSuccess())
                RestClient.getInstance().send(new TeamDetailsRequest(userId));
            else
                loadingHelper.dismiss();

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void onCreateTeamClick(View view) {
        TeamCreateDialog createDialog = new TeamCreateDialog();
        ViewUtils.showDialogSafely(getActivity(), createDialog);
    }

    private void onInviteClick(View view) {
        // Credits of 0 keep the cost box hidden; only a true result from the confirm dialog sends
        // the invite.
        ViewUtils.showConfirmDialog(getActivity(), R.drawable.empty_challenges, getString(R.string.team_invite_head), String.format(getString(R.string.team_invite_desc), username), 0, new Callback<Boolean>() {
            @Override
            public void onResult(Boolean obj) {
                onTeamInviteConfirmed(obj);
            }
        });
    }

    private void onTeamInviteConfirmed(Boolean result) {
        if (result) {
            loadingHelper.show();
            RestClient.getInstance().send(new TeamInviteRequest(userId));
        }
    }

    private void onDisbandClick(View view) {
        ViewUtils.showConfirmDialog(getActivity(), R.drawable.empty_challenges, getString(R.string.team_disband_head), getString(R.string.team_disband_desc), 0, new Callback<Boolean>() {
            @Override
            public void onResult(Boolean obj) {
                onTeamDisbandConfirmed(obj);
            }
        });
    }

    private void onTeamDisbandConfirmed(Boolean result) {
        if (result) {
            loadingHelper.show();
            RestClient.getInstance().send(new TeamDisbandRequest());
        }
    }

    /**
     * The message branches are checked in order and the first match wins, so their order sets
     * priority. myTeamId 0 is treated as having no team. Example: enabled, open, not pending,
     * myTeamId 5 and teamId 5 gives the team-mates message; myTeamId 0 with canInvite and
     * inviteInTeam both false falls through to the create-team button.
     */
    private void bindTeamStatus(boolean teamEnabled, boolean teamOpen, boolean teamPending, boolean teamLeader, boolean canInvite, int teamCost, boolean inviteInTeam) {
        int myTeamId = CyteTecApplication.getSession().farm.getTeamId();

        // The disband section appears only when teams are enabled, open and inviting is allowed.
        if (teamEnabled && teamOpen && canInvite) {
            binding.createdLayout.setVisibility(View.VISIBLE);
            binding.teamCancelImage.setOnClickListener(this::onDisbandClick);
        } else {
            binding.createdLayout.setVisibility(View.GONE);
        }

        //display relevant team text
        if (!teamEnabled) {
            binding.teamGoodText.setVisibility(View.GONE);
            binding.teamBadText.setVisibility(View.VISIBLE);
            binding.teamBadText.setText(R.string.teams_disabled);
        } else if (!teamOpen) {
            binding.teamGoodText.setVisibility(View.GONE);
            binding.teamBadText.setVisibility(View.VISIBLE);
            binding.teamBadText.setText(R.string.teams_closed);
        } else if (teamPending) {
            binding.teamGoodText.setVisibility(View.GONE);
            binding.teamBadText.setVisibility(View.VISIBLE);
            binding.teamBadText.setText(R.string.teams_pending_invite);
        } else if (myTeamId != 0 && teamId == myTeamId) {
            binding.teamGoodText.setVisibility(View.GONE);
            binding.teamBadText.setVisibility(View.VISIBLE);
            binding.teamBadText.setText(R.string.team_mates);
        } else if (inviteInTeam) {
            binding.teamGoodText.setVisibility(View.GONE);
            binding.teamBadText.setVisibility(View.VISIBLE);
            binding.teamBadText.setText(R.string.teams_already_in_team);
        } else if (myTeamId != 0 && !teamLeader) {
            binding.teamGoodText.setVisibility(View.GONE);
            binding.teamBadText.setVisibility(View.VISIBLE);
            binding.teamBadText.setText(R.string.team_only_leader);
        } else if (canInvite) {
            binding.teamBadText.setVisibility(View.GONE);
            binding.teamGoodText.setVisibility(View.VISIBLE);
            binding.teamGoodText.setText(R.string.invite);
            binding.teamGoodText.setOnClickListener(this::onInviteClick);
        } else if (myTeamId > 0) {
            binding.teamGoodText.setVisibility(View.GONE);
            binding.teamBadText.setVisibility(View.VISIBLE);
            binding.teamBadText.setText(R.string.teams_already_in_team);
        } else {
            binding.teamBadText.setVisibility(View.GONE);
            binding.teamGoodText.setVisibility(View.VISIBLE);
            binding.teamGoodText.setText(R.string.team_create);
            binding.teamGoodText.setOnClickListener(this::onCreateTeamClick);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerSticky also delivers the latest sticky events posted while paused, so a reply
        // that arrived in the background is handled on resume.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume; events are not delivered while paused.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
}
