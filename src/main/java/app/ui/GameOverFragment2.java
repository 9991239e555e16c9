/*
 * Drives the end-of-game screen, which lists the game's totals and the winner of each tracked
 * achievement and counts down to the next game state check. When the countdown ends it shows a
 * progress dialog and sends a game state request. The reply comes back through EventBus to
 * onEventMainThread, which either moves to JoinActivity when a game is running or restarts the
 * countdown. The timer, its three text views and the progress helper are fields shared by these
 * steps, and onDestroy cancels the timer and dismisses the dialog. Events are received between
 * onResume and onPause.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import events.ErrorEvent;
import events.ResponseEvent;

import app.api.GetGameStateRequest;

import java.util.Locale;
import java.util.Map;

import app.farm.model.AlertIcons;
import app.farm.model.Achievement;
import app.farm.model.Building;
import app.farm.model.BuildingUpgrade;
import app.farm.model.Company;
import app.farm.model.ConfigValue;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import de.greenrobot.event.EventBus;

import app.cytetec.GameManager;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.company.CompanyInfoActivity;
import za.co.callevik.cytetec.company.StockExchangeActivity;
import za.co.callevik.cytetec.ui.AutoStartActivity;
import za.co.callevik.cytetec.ui.ChallengesActivity;
import za.co.callevik.cytetec.ui.GameOverActivity;
import za.co.callevik.cytetec.ui.GameOverMarketActivity;
import za.co.callevik.cytetec.ui.HelpActivity;
import za.co.callevik.cytetec.ui.JoinActivity;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class GameOverFragment2 extends Fragment
{
	private static final String TAG = GameOverFragment2.class.getSimpleName();

	/**
	 * Created lazily when the countdown finishes and then reused; dismissed when a game state
	 * reply arrives, on pause and on destroy.
	 */
	private ProgressDialogHelper refreshHelper;
	private View rootView;

	/**
	 * At most one timer runs, because startCountdown cancels the previous one before making a new
	 * one.
	 */
	private CountDownTimer countDownTimer;
	private TextView hoursText,minutesText, secondsText;;

	private void openStats(View view)
	{
		// The host must be GameOverActivity, since the activity is cast to call showPlayerPage.
		view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
		((GameOverActivity) getActivity()).showPlayerPage();
	}

	private void openMarket(View view)
	{
		view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
		startActivity(new Intent(getActivity(), GameOverMarketActivity.class));
	}

	private void openStockExchange(View view)
	{
		view.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.button_click));
		startActivity(new Intent(getActivity(), StockExchangeActivity.class));
	}

	private void openChallenges(View view)
	{
		view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
		startActivity(new Intent(getActivity(), ChallengesActivity.class));
	}

	private void shareGame(View view)
	{
		view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
		DialogHelper.showShareDialog(getActivity());
	}

	private void showHelp(View view)
	{
		view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
		DialogHelper.showHelpDialog(getActivity());
	}

	private void openTournament(View view)
	{
		// Both this and openBattleHelp do nothing while the host activity is finishing, so nothing
		// is opened on a closing screen.
		if (getActivity().isFinishing())
			return;

		view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
		TournamentDialog dlg = new TournamentDialog();
		ViewUtils.showDialogSafely(getActivity(), dlg);
	}

	private void openBattleHelp(View view)
	{
		if (getActivity().isFinishing())
			return;

		view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
		HelpActivity.open(getActivity(), getString(R.string.battle), "battle/index.php");
	}

    /**
     * Fill in the totals and the winners list from the current session
     */
    private void refreshWinners()
    {
        // Restarts the countdown from the stored end time every time the winners are refreshed.
        startCountdown();
        Building building = CyteTecApplication.getSession().gameResults;
        // Without results in the session, an ErrorEvent with code 17 is posted and the totals and
        // winners are left as the layout has them.
        if (building == null)
        {
			EventBus.getDefault().post(new ErrorEvent(17));
            return;
        }

        TextView playerCount = (TextView) rootView.findViewById(R.id.total_players);
        // The value from getTypeId is shown as the player count, and getCreatedAt, in compact
        // form, as the total equity.
        playerCount.setText(String.format(Locale.getDefault(), "%d", building.getTypeId()));

		TextView totalEquity = (TextView) rootView.findViewById(R.id.total_equity);
		totalEquity.setText(String.format(Locale.getDefault(), "$%s", ViewUtils.formatCompactNumber(getActivity(), building.getCreatedAt())));

        Map<Integer, Achievement> achievementMap = Database.AchievementStore.getMap();


        LinearLayout winnersSection = (LinearLayout) rootView.findViewById(R.id.winners_section);
        // Cleared first so that repeated calls don't stack duplicate rows.
        winnersSection.removeAllViews();

        // Rows are added in a fixed order: achievements 10, 11, 12 and 50, then 90 only with a
        // trade bonus, then the top company, then 60 and 86. A row is dropped when either the
        // winner entry or the achievement is missing.
        View winnerView = createPlayerWinnerView(building.getBuilding(10), achievementMap.get(10), winnersSection);
        if (winnerView != null)
            winnersSection.addView(winnerView);

        winnerView = createPlayerWinnerView(building.getBuilding(11), achievementMap.get(11), winnersSection);
        if (winnerView != null)
            winnersSection.addView(winnerView);

        winnerView = createPlayerWinnerView(building.getBuilding(12), achievementMap.get(12), winnersSection);
        if (winnerView != null)
            winnersSection.addView(winnerView);

        winnerView = createPlayerWinnerView(building.getBuilding(50), achievementMap.get(50), winnersSection);
        if (winnerView != null)
            winnersSection.addView(winnerView);


        if (CyteTecApplication.getSession().hasTradeBonus())
        {
            winnerView = createPlayerWinnerView(building.getBuilding(90), achievementMap.get(90), winnersSection);
            if (winnerView != null)
                winnersSection.addView(winnerView);
        }

        // Top company
        winnerView = createTopCompanyView(winnersSection, building.getSkin());
        if (winnerView != null)
            winnersSection.addView(winnerView);

		winnerView = createPlayerWinnerView(building.getBuilding(60), achievementMap.get(60), winnersSection);
		if (winnerView != null)
			winnersSection.addView(winnerView);

        winnerView = createPlayerWinnerView(building.getBuilding(86), achievementMap.get(86), winnersSection);
        if (winnerView != null)
            winnersSection.addView(winnerView);
    }

    private void startCountdown()
    {
        // The stored end time is in seconds, hence the multiplications by 1000 before comparing it
        // with the millisecond clock.
        long endTime = AppPrefs.GameStateLocalTime.getGameStateLocalTime(getActivity());

        // stop existing countdown
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // A past end time is moved about two seconds ahead so the timer still runs and its
        // onFinish sends a fresh request. For example, at 1,000,500 ms the end becomes 1002 s,
        // which gives a 1,500 ms timer.
        if (endTime * 1000 < System.currentTimeMillis())
            endTime = (System.currentTimeMillis() / 1000) + 2; // about 2 secs from now

        countDownTimer = new CountDownTimer(endTime * 1000 - System.currentTimeMillis(), 1000)
                        {
                            @Override
                            public void onFinish()
                            {
                                // Only the seconds are zeroed here; hours and minutes keep the
                                // values from the last tick.
                                secondsText.setText(String.format(Locale.getDefault(), "%02d", 0));
                                // The progress dialog needs an attached activity, but the request
                                // is sent either way.
                                if (getActivity() != null)
                                {
                                    if (refreshHelper == null)
                                        refreshHelper = new ProgressDialogHelper(getActivity());
                                    refreshHelper.show();
                                }
                                // The reply is handled in onEventMainThread.
                                RestClient.getInstance().send(new GetGameStateRequest(false));
                            }

							@Override
							public void onTick(long millisUntilFinished)
							{
								// Splits the remaining time into clock fields: 3,723,500 ms gives
								// 3723 s, then 62 minutes and 1 hour, shown as 01, 02 and 03.
								long seconds = millisUntilFinished / 1000;
								long minutes = seconds / 60;
								long hours = minutes / 60;
								minutes = minutes % 60;
								seconds = seconds % 60;

								// Capped so the hours stay two digits; 150 hours left shows as 99.
								if (hours > 99)
									hours = 99;

								hoursText.setText(String.format(Locale.getDefault(), "%02d", hours));
								minutesText.setText(String.format(Locale.getDefault(), "%02d", minutes));
								secondsText.setText(String.format(Locale.getDefault(), "%02d", seconds));
							}
                        };
        countDownTimer.start();
    }

    /**
     * Create top company display
     */
    private View createTopCompanyView(LinearLayout winnersSection, final Company topCompany)
    {
        // Captured for the click listener, which starts the company screen from this activity.
        final Activity activity = getActivity();
        // Inflated without attaching so the caller can add it; a null company returns null, and no
        // row is added.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.winner_item, winnersSection, false);
        if (topCompany == null)
            return null;

        TextView description = (TextView) view.findViewById(R.id.winner_description);
		TextView winnerName = (TextView) view.findViewById(R.id.winner_name);
		ImageView winnerImage = (ImageView) view.findViewById(R.id.winner_image);
		ImageView medalImage = (ImageView) view.findViewById(R.id.winner_medal);

		description.setText(getString(R.string.company_top1));
        winnerName.setText(topCompany.getName());
		ViewUtils.loadImageResource(getActivity(), medalImage, R.drawable.company_medal_top1);
		
        // The company logo is loaded only when images are enabled.
        if (GameManager.areImagesEnabled(getActivity()))
            ViewUtils.loadRoundedImage(getActivity(), winnerImage, topCompany.getLogoUrl(), R.drawable.company_avatar_default_round);

        winnerImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, CompanyInfoActivity.class);
                intent.putExtra("EXTRA_COMPANYID", topCompany.getCompanyId());
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Create player winner display
     */
    private View createPlayerWinnerView(BuildingUpgrade topFarmer, Achievement achievement, LinearLayout winnersSection)
    {
        final Activity activity = getActivity();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.winner_item, winnersSection, false);
        // Returns null, so no row is added, when either the winner entry or its achievement is
        // missing.
        if ((topFarmer == null) || (achievement == null))
            return null;

        TextView description = (TextView) view.findViewById(R.id.winner_description);
        TextView winnerName = (TextView) view.findViewById(R.id.winner_name);
        ImageView winnerImage = (ImageView) view.findViewById(R.id.winner_image);
        ImageView medalImage = (ImageView) view.findViewById(R.id.winner_medal);
        ImageView badge = (ImageView) view.findViewById(R.id.winner_badge);

        description.setText(achievement.getLocalizedText(getContext()));
        winnerName.setText(topFarmer.getName());
        // The medal comes from the achievement's picture, with a default drawable as the fallback.
        ViewUtils.loadImage(getActivity(), medalImage, achievement.getPictureUrl(), R.drawable.achievement);

        if (GameManager.areImagesEnabled(getActivity()))
            ViewUtils.loadRoundedImage(getActivity(), winnerImage, topFarmer.getAvatarUrl(), R.drawable.avatar_default_round);

        AlertIcons.bindIcon(getActivity(), badge, topFarmer.getBadge());

        // Tapping the avatar opens that player's info screen by user id.
        winnerImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, PlayerInfoActivity.class);
                intent.putExtra("EXTRA_USER_ID", topFarmer.getUserId());
                startActivity(intent);
            }
        });

        return view;
    }

	// //////////////////////////////////////////////////////////////////////
	//
	// Required/default fragment overloads
	//
	// //////////////////////////////////////////////////////////////////////
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.game_over_overall, container, false);

		TextView gameOver = (TextView) rootView.findViewById(R.id.game_over);

		// On a null typeface the title keeps its layout font and an error is logged.
		Typeface kirstyInk = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kirsty_ink.ttf");
		if (kirstyInk != null)
		{
			gameOver.setTypeface(kirstyInk);
		}
		else
		{
            Log.e(TAG, "Unable to set font for game over text");
		}

        hoursText = (TextView) rootView.findViewById(R.id.countdown_hours);
        minutesText = (TextView) rootView.findViewById(R.id.countdown_minutes);
		secondsText = (TextView) rootView.findViewById(R.id.countdown_seconds);
		countDownTimer = null;

		View autoStart = rootView.findViewById(R.id.auto_start);
		// Auto start is hidden below farm level 2; at level 2 and above it opens
		// AutoStartActivity.
		if (CyteTecApplication.getSession().farm.getLevel() < 2)
        	autoStart.setVisibility(View.GONE);
		else
        	autoStart.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
					Intent intent = new Intent(getContext(), AutoStartActivity.class);
					startActivity(intent);
				}
			});

        // The countdown starts here, and refreshWinners starts it again at once, cancelling this
        // first timer.
        startCountdown();
        refreshWinners();

        // Set up buttons
        rootView.findViewById(R.id.view_stats).setOnClickListener(v -> openStats(v));
        rootView.findViewById(R.id.button_market).setOnClickListener(v -> openMarket(v));
        rootView.findViewById(R.id.button_stock).setOnClickListener(v -> openStockExchange(v));
        rootView.findViewById(R.id.shortcut_challenges).setOnClickListener(v -> openChallenges(v));
        rootView.findViewById(R.id.shortcut_share).setOnClickListener(v -> shareGame(v));
        rootView.findViewById(R.id.shortcut_help).setOnClickListener(v -> showHelp(v));

        // Set up special event button (tournament or battle)
        if (ConfigValue.getConfigValue("tournament") > 0)
        {
			// The tournament setting takes priority: a positive tournament value shows the special
			// button with the tournament icon. Otherwise a battle value above 1 shows the button
			// for battle help, and with neither the button is left as the layout has it.
			ImageView specialImage = (ImageView) rootView.findViewById(R.id.special_image);
        	specialImage.setImageResource(R.drawable.tournament_white);

			View specialButton = rootView.findViewById(R.id.button_special_event);
			specialButton.setVisibility(View.VISIBLE);
			specialButton.setOnClickListener(v -> openTournament(v));
        }
        else if (ConfigValue.getConfigValue("battle") > 1)
		{
			View specialButton = rootView.findViewById(R.id.button_special_event);
			specialButton.setVisibility(View.VISIBLE);
			specialButton.setOnClickListener(v -> openBattleHelp(v));
		}

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		// Dismissing the dialog and cancelling the timer keeps onFinish from showing a dialog or
		// sending a request after the fragment is gone.
		if (refreshHelper != null)
			refreshHelper.dismiss();

		if (countDownTimer != null)
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}

		super.onDestroy();
	}

	public void onEventMainThread(final ResponseEvent response)
	{
		// Only game state replies are handled; all other responses are ignored.
		if (response.getAction() == RequestAction.GET_GAME_STATE)
		{
			if (refreshHelper != null)
				refreshHelper.dismiss();

			// On success the stored running flag decides: a running game opens JoinActivity and
			// closes this screen. Otherwise, or on failure, the countdown restarts from the stored
			// end time. If that time is still past, a new request follows within about two
			// seconds, so failed requests repeat.
			if (response.isSuccess())
			{
				// game is running?
				if (AppPrefs.GameStateRunning.isGameStateRunning(getActivity()))
				{
					startActivity(new Intent(getActivity(), JoinActivity.class));
					getActivity().finish();
				}
				else
				{
					// game is not running, refresh countdown
					startCountdown();
				}
			}
			else
			{
				// refresh countdown
				startCountdown();
			}

			// Removing the sticky reply stops registerSticky from delivering it again on the next
			// resume.
			EventBus.getDefault().removeStickyEvent(response);
		}
	}

	@Override
	public void onPause()
	{
		if (refreshHelper != null)
			refreshHelper.dismiss();

		// After unregistering, a reply posted as sticky while paused is delivered when onResume
		// registers again.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		EventBus.getDefault().registerSticky(this);
	}

	public static GameOverFragment2 newInstance()
	{
		// Takes no arguments; everything shown comes from the session, the stores and the
		// preferences.
		return new GameOverFragment2();
	}
}
