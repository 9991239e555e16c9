/*
 * Shows tournament details in a data-bound dialog, loaded from the server when the dialog is
 * created. onCreateDialog shows a loading dialog and sends a GetTournamentRequest. The reply
 * arrives as a sticky ResponseEvent over EventBus, which is registered only between onResume and
 * onPause. On success showTournament fills the leader, week count, date range and prize fields,
 * and wires the four buttons to leaderboard and help screens. A failed reply only dismisses the
 * loading dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.api.GetTournamentRequest;
import app.api.GetTournamentResponse;
import app.databinding.LeaderboardBinding;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.ResponseEvent;
import app.farm.model.ConfigValue;
import app.farm.model.ProductInfo;
import app.cytetec.GameManager;
import app.analytics.CrashReporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.HelpActivity;
import za.co.callevik.cytetec.ui.LeaderboardActivity;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class TournamentDialog extends DialogFragment {

    private static final String TAG = TournamentDialog.class.getSimpleName();
    private ProgressDialogHelper loadingDialog;
    /**
     * Set in onCreateDialog; showTournament relies on it, so it must run only after the dialog has
     * been created.
     */
    private LeaderboardBinding binding;


    /**
     * The content box is made visible only here, once data has arrived.
     */
    private void showTournament(ProductInfo tournament) {
        binding.box.setVisibility(View.VISIBLE);
        // The leader box is shown only for a level above 0. When player images are disabled, a
        // null picture is passed so the default avatar is loaded.
        if (tournament.getLevel() > 0) {
            binding.leaderBox.setVisibility(View.VISIBLE);
            binding.leaderName.setText(tournament.getLeaderName());
            boolean showPlayerImages = GameManager.areImagesEnabled(getActivity());
            ViewUtils.loadRoundedImage(getActivity(), binding.leaderImage, showPlayerImages ? tournament.getLeaderPicture() : null, R.drawable.avatar_default_round);
            binding.leaderImage.setOnClickListener(v -> onPlayerClicked(tournament, v));
        }
        // With a configured value of 3 and a count of 5, the text is filled with 3 and 5; with a
        // configured value of 6 and a count of 5, the label is hidden.
        int tournamentWeeks = (int) ConfigValue.getConfigValue("tournament");
        if (tournamentWeeks > tournament.getCount()) {
            binding.weeks.setVisibility(View.GONE);
        }
        else {
            binding.weeks.setText(String.format(Locale.getDefault(), getString(R.string.tournament_weeks), tournamentWeeks, tournament.getCount()));
        }
        try {
            // Parses "yyyy-MM-dd" strings from the response and shows them as day and full month
            // name in the default locale. If either string fails to parse, the date text is left
            // unchanged.
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM", Locale.getDefault());
            Date startDate = parser.parse(tournament.getStartDate());
            Date endDate = parser.parse(tournament.getEndDate());
            binding.dates.setText(String.format("%s - %s", formatter.format(startDate), formatter.format(endDate)));
        }
        catch (ParseException e) {
            Log.e(TAG, "Unable to covert the date strings");
        }
        // The prize is formatted as an integer with %d.
        binding.prizeValue.setText(String.format(Locale.getDefault(), "%d", tournament.getPrize()));

        binding.buttonLeaderboard.setOnClickListener(this::onLeaderboardClicked);
        binding.buttonRules.setOnClickListener(this::onRulesClicked);
        binding.buttonPrizes.setOnClickListener(this::onTopPlayersClicked);
        binding.buttonSchedule.setOnClickListener(this::onBattleHelpClicked);
    }

    private void onPlayerClicked(ProductInfo tournament, View v) {
        Intent intent = new Intent(getActivity(), PlayerInfoActivity.class);
        // Passes the tournament's level value as the user id extra.
        intent.putExtra("EXTRA_USER_ID", tournament.getLevel());
        getActivity().startActivity(intent);
    }

    /**
     * Each button handler plays the same click animation before opening its screen.
     */
    private void onLeaderboardClicked(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        Intent i = new Intent(getActivity(), LeaderboardActivity.class);
        i.putExtra("EXTRA_JUMP_BOARD", 7);
        startActivity(i);
    }

    private void onRulesClicked(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        HelpActivity.open(getActivity(), getString(R.string.rules), "tournament.php");
    }

    private void onTopPlayersClicked(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        intent.putExtra("EXTRA_JUMP_BOARD", 1);
        intent.putExtra("EXTRA_GOTO_PAGE_BOTTOM", true);
        startActivity(intent);
    }

    private void onBattleHelpClicked(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        HelpActivity.open(getActivity(), getString(R.string.battle), "game_setup.php");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.tournament_dialog, null, false);
        binding.setLifecycleOwner(this);
        loadingDialog = new ProgressDialogHelper(getActivity());
        // The loading dialog stays up until the GET_TOURNAMENT response dismisses it, or until
        // onDestroy.
        loadingDialog.show();
        RestClient.getInstance().send(new GetTournamentRequest());

        builder.setView(binding.getRoot());

        return builder.create();
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        super.onDestroy();
    }

    public void onEventMainThread(ResponseEvent e) {

        // Other actions are ignored, and their sticky events are left on the bus.
        if (e.getAction() == RequestAction.GET_TOURNAMENT) {
            loadingDialog.dismiss();
            if (e.isSuccess()) {
                GetTournamentResponse resp = (GetTournamentResponse) e.getResponse();
                showTournament(resp.getTournament());
            }

            // Removed whether or not it succeeded, so a later registerSticky does not replay it.
            EventBus.getDefault().removeStickyEvent(e);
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

    /**
     * Handler exceptions reported by EventBus are passed to the crash reporter.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
