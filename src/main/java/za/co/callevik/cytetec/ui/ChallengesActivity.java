/*
 * Shows the player's challenge screen with three tabs: the player's own challenges and team
 * invites, all challenges, and team standings. Choosing a tab hides every content area, shows a
 * progress dialog and sends a list request through RestClient. The reply comes back as a
 * ResponseEvent to onEventMainThread, which drops replies for a tab that is no longer selected.
 * Otherwise it fills the row containers of the Yours area or the RecyclerView shared by the other
 * two tabs. Row buttons accept, reject or cancel challenges and invites, mostly after a
 * confirmation dialog, and each such reply triggers a fresh fetch of the player's list.
 * selectedTab is the state that ties requests to replies, and it is saved across recreation.
 */
package za.co.callevik.cytetec.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ChallengeAcceptRequest;
import app.api.ChallengeRejectRequest;
import app.api.GetAllChallengesRequest;
import app.api.GetAllChallengesResponse;
import app.api.GetPlayerChallengesRequest;
import app.api.GetPlayerChallengesResponse;

import de.greenrobot.event.EventBus;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import events.ResponseEvent;

import app.cytetec.GameManager;

import app.farm.model.AlertIcons;
import app.farm.model.Challenge;
import app.farm.model.ConfigValue;
import app.farm.model.LeagueInfo;
import app.farm.model.TeamStanding;

import app.realm.migrations.AppPrefs;

import app.team.TeamAcceptRequest;
import app.team.TeamCancelRequest;
import app.team.TeamListRequest;
import app.team.TeamListResponse;

import java.util.List;
import java.util.Locale;

import app.ui.ChallengeAdapter;
import app.ui.ProgressDialogHelper;
import app.ui.TeamLeaderboardAdapter;
import app.ui.ViewUtils;

import za.co.callevik.cytetec.R;

public class ChallengesActivity extends BaseEventActivity {

  /**
   * Three real tabs plus NONE_SELECTED, the starting value, so the first selectTab call never
   * matches the current tab and always loads content.
   */
  private enum Tab {
    NONE_SELECTED,
    YOURS,
    ALL,
    TEAMS
  }

  /**
   * Current tab; onEventMainThread also reads it to drop list replies meant for other tabs, and it
   * is saved under "tab" in onSaveInstanceState.
   */
  private Tab selectedTab = Tab.NONE_SELECTED;
  /**
   * Logged-in user id read from AppPrefs in onCreate; it is compared with the challenger id to
   * decide which side of a challenge is the player, and it is sent with every player-challenges
   * request.
   */
  private int myUserId;
  /**
   * When false, every row passes null in place of the picture URL, so loadRoundedImage is given
   * only the default round avatar drawable.
   */
  private boolean avatarsEnabled;

  private TextView yoursButton, allButton, teamsButton;
  /**
   * emptyView, yoursTab, recyclerView and teamBox are the four content areas; selectTab hides all
   * of them and the reply handler shows only the ones that fit the result.
   */
  private View emptyView;
  private View yoursTab;
  /**
   * Shared by the All and Teams tabs; the reply handler sets challengeAdapter or teamAdapter on it
   * each time a list arrives.
   */
  private RecyclerView recyclerView;
  private ChallengeAdapter challengeAdapter;
  private TeamLeaderboardAdapter teamAdapter;
  private View teamBox;
  private TextView teamPot;

  /**
   * Progress dialog shown before each request and dismissed when the matching reply is handled,
   * and once more in onDestroy.
   */
  private ProgressDialogHelper loader;

  /**
   * Builds one row for a challenge in status 2 or 3, always putting the player in the player1 slot
   * and the opponent in the player2 slot, whichever of them sent the challenge.
   */
  private void addAcceptedChallenge(LinearLayout container, Challenge challenge) {
    LeagueInfo owner, defender;

    if (challenge.getChallenger().getUserId() == myUserId) {
      owner = challenge.getChallenger();
      defender = challenge.getRecipient();
    } else {
      owner = challenge.getRecipient();
      defender = challenge.getChallenger();
    }

    // Inflated with attachToRoot false and added to the container explicitly at the end, so the
    // container's layout params apply without attaching the row twice.
    View row = LayoutInflater.from(this).inflate(R.layout.challenge_box_accepted, container, false);

    TextView eggs = (TextView) row.findViewById(R.id.eggs);
    // The stake is shown as a plain integer formatted in the default locale.
    eggs.setText(String.format(Locale.getDefault(), "%d", challenge.getAmount()));

    ImageView avatar1 = (ImageView) row.findViewById(R.id.player1_avatar);
    ImageView badge1 = (ImageView) row.findViewById(R.id.player1_badge);
    TextView name1 = (TextView) row.findViewById(R.id.player1_name);
    TextView equity1 = (TextView) row.findViewById(R.id.player1_equity);

    boolean unknownEquity = false;

    ViewUtils.loadRoundedImage(this,
                               avatar1,
                               avatarsEnabled ? owner.getPictureUrl() : null,
                               R.drawable.avatar_default_round);
    AlertIcons.bindIcon(this, badge1, owner.getBadge());
    name1.setText(owner.getName());
    // An equity of zero counts as unknown: the field shows the unknown-dollar string and the
    // winner comparison below is skipped entirely.
    if (owner.getEquity() == 0) {
      equity1.setText(R.string.unknown_dollar);
      unknownEquity = true;
    } else {
      equity1.setText(ViewUtils.formatCurrency(owner.getEquity()));
    }

    ImageView avatar2 = (ImageView) row.findViewById(R.id.player2_avatar);
    ImageView badge2 = (ImageView) row.findViewById(R.id.player2_badge);
    TextView name2 = (TextView) row.findViewById(R.id.player2_name);
    TextView equity2 = (TextView) row.findViewById(R.id.player2_equity);

    ViewUtils.loadRoundedImage(this,
                               avatar2,
                               avatarsEnabled ? defender.getPictureUrl() : null,
                               R.drawable.avatar_default_round);
    AlertIcons.bindIcon(this, badge2, defender.getBadge());
    name2.setText(defender.getName());
    if (defender.getEquity() == 0) {
      equity2.setText(R.string.unknown_dollar);
      unknownEquity = true;
    } else {
      equity2.setText(ViewUtils.formatCurrency(defender.getEquity()));
    }

    // Only the opponent's avatar opens PlayerInfoActivity; the player's own avatar gets no click
    // listener here.
    openPlayerInfoOnClick(avatar2, defender.getUserId());

    ImageView back1 = (ImageView) row.findViewById(R.id.player1_avatar_back);
    ImageView back2 = (ImageView) row.findViewById(R.id.player2_avatar_back);

    TextView status = (TextView) row.findViewById(R.id.status);
    // With either equity unknown, the status view and the two circles keep what the layout gives
    // them. Example: owner 1200 and defender 900 give diff 300, a green circle on the left, a red
    // one on the right, a green gradient, and challenge_won filled with the formatted 300 when the
    // status is 3, else challenge_ahead.
    if (!unknownEquity) {
      status.setVisibility(View.VISIBLE);
      if (owner.getEquity() > defender.getEquity()) {
        int diff = owner.getEquity() - defender.getEquity();
        back1.setImageResource(R.drawable.circle_green);
        back2.setImageResource(R.drawable.circle_red);
        status.setBackgroundResource(R.drawable.gradient_horizontal_green);
        // Status 3 picks the won or lost wording; status 2 picks ahead or behind.
        if (challenge.getStatus() == 3) {
          status.setText(String.format(getString(R.string.challenge_won),
                                       ViewUtils.formatCurrency(diff)));
        } else {
          status.setText(String.format(getString(R.string.challenge_ahead),
                                       ViewUtils.formatCurrency(diff)));
        }
      } else if (owner.getEquity() < defender.getEquity()) {
        int diff = defender.getEquity() - owner.getEquity();
        back1.setImageResource(R.drawable.circle_red);
        back2.setImageResource(R.drawable.circle_green);
        status.setBackgroundResource(R.drawable.gradient_horizontal_red);
        if (challenge.getStatus() == 3) {
          status.setText(String.format(getString(R.string.challenge_lost),
                                       ViewUtils.formatCurrency(diff)));
        } else {
          status.setText(String.format(getString(R.string.challenge_behind),
                                       ViewUtils.formatCurrency(diff)));
        }
      } else {
        // Equal equities only set the even text; the circles and status background stay as
        // inflated.
        status.setText(getString(R.string.challenge_even));
      }
    }

    container.addView(row);
  }

  //
  // RECEIVED
  //

  private void addReceivedChallenge(LinearLayout container, final Challenge challenge) {
    // Row for a pending challenge someone else sent; only the challenger is shown, and both
    // buttons open a confirmation dialog before any request goes out.
    View row = LayoutInflater.from(this).inflate(R.layout.challenge_box_received, container, false);
    ImageView avatar = (ImageView) row.findViewById(R.id.player_avatar);
    ImageView badge = (ImageView) row.findViewById(R.id.player_badge);
    TextView name = (TextView) row.findViewById(R.id.player_name);
    TextView eggs = (TextView) row.findViewById(R.id.eggs);
    View accept = row.findViewById(R.id.button_accept);
    View reject = row.findViewById(R.id.button_reject);

    LeagueInfo owner = challenge.getChallenger();
    ViewUtils.loadRoundedImage(this,
                               avatar,
                               avatarsEnabled ? owner.getPictureUrl() : null,
                               R.drawable.avatar_default_round);
    AlertIcons.bindIcon(this, badge, owner.getBadge());
    name.setText(owner.getName());
    eggs.setText(String.format(Locale.getDefault(), "%d", challenge.getAmount()));

    openPlayerInfoOnClick(avatar, owner.getUserId());

    final ChallengesActivity activity = this;
    // Each listener captures this row's challenge object, which supplies the id for the request
    // and the amount or name for the dialog text.
    accept.setOnClickListener((v) -> {
      activity.confirmAcceptChallenge(challenge, v);
    });;

    reject.setOnClickListener((v) -> {
      activity.confirmRejectChallenge(challenge, v);
    });

    container.addView(row);
  }

  //
  // SENT
  //

  private void addSentChallenge(LinearLayout container, final Challenge challenge) {
    // Row for a pending challenge the player sent; it shows the recipient and offers only
    // cancelling, through a confirmation dialog.
    View row = LayoutInflater.from(this).inflate(R.layout.challenge_box_sent, container, false);
    ImageView avatar = (ImageView) row.findViewById(R.id.player_avatar);
    ImageView badge = (ImageView) row.findViewById(R.id.player_badge);
    TextView name = (TextView) row.findViewById(R.id.player_name);
    TextView eggs = (TextView) row.findViewById(R.id.eggs);
    View cancel = row.findViewById(R.id.button_cancel);

    LeagueInfo defender = challenge.getRecipient();
    ViewUtils.loadRoundedImage(this,
                               avatar,
                               avatarsEnabled ? defender.getPictureUrl() : null,
                               R.drawable.avatar_default_round);
    AlertIcons.bindIcon(this, badge, defender.getBadge());
    name.setText(defender.getName());
    eggs.setText(String.format(Locale.getDefault(), "%d", challenge.getAmount()));

    openPlayerInfoOnClick(avatar, defender.getUserId());

    final ChallengesActivity activity = this;
    cancel.setOnClickListener((v) -> {
      activity.confirmCancelChallenge(challenge, v);
    });;

    container.addView(row);
  }

  //
  // TEAM INVITES
  //

  private void addReceivedInvite(LinearLayout container, GetPlayerChallengesResponse.ChallengeTeam invite) {
    // Row for a team invite from another player; accept and reject act at once with no
    // confirmation dialog, unlike the challenge buttons.
    View row = LayoutInflater.from(this).inflate(R.layout.team_invite_received, container, false);
    ImageView avatar = (ImageView) row.findViewById(R.id.player_avatar);
    ImageView badge = (ImageView) row.findViewById(R.id.player_badge);
    TextView name = (TextView) row.findViewById(R.id.player_name);
    View accept = row.findViewById(R.id.button_accept);
    View reject = row.findViewById(R.id.button_reject);

    ViewUtils.loadRoundedImage(this,
                               avatar,
                               avatarsEnabled ? invite.picture : null,
                               R.drawable.avatar_default_round);
    AlertIcons.bindIcon(this, badge, invite.badge);
    // from_player is a format string filled with the inviter's name; addSentInvite uses to_player
    // the same way.
    name.setText(String.format(getString(R.string.from_player), invite.name));

    openPlayerInfoOnClick(avatar, invite.userId);

    final ChallengesActivity activity = this;
    accept.setOnClickListener((v) -> {
      activity.acceptTeamInvite(invite, v);
    });;

    reject.setOnClickListener((v) -> {
      activity.rejectTeamInvite(invite, v);
    });

    container.addView(row);
  }

  private void addSentInvite(LinearLayout container, final GetPlayerChallengesResponse.ChallengeTeam invite) {
    // Row for a team invite the player sent; cancelling goes through a confirmation dialog and
    // then names the invite's userId in the request.
    View row = LayoutInflater.from(this).inflate(R.layout.team_invite_sent, container, false);
    ImageView avatar = (ImageView) row.findViewById(R.id.player_avatar);
    ImageView badge = (ImageView) row.findViewById(R.id.player_badge);
    TextView name = (TextView) row.findViewById(R.id.player_name);
    View cancel = row.findViewById(R.id.button_cancel);

    ViewUtils.loadRoundedImage(this,
                               avatar,
                               avatarsEnabled ? invite.picture : null,
                               R.drawable.avatar_default_round);
    AlertIcons.bindIcon(this, badge, invite.badge);
    name.setText(String.format(getString(R.string.to_player), invite.name));

    openPlayerInfoOnClick(avatar, invite.userId);

    final ChallengesActivity activity = this;
    cancel.setOnClickListener((v) -> {
      activity.confirmCancelTeam(invite, v);
    });;

    container.addView(row);
  }

  private void showChallenges(List<Challenge> challenges) {
    // Sorts challenges into the received, sent and accepted containers by status and by who sent
    // them.
    LinearLayout received = (LinearLayout) findViewById(R.id.challenges_received);
    LinearLayout sent = (LinearLayout) findViewById(R.id.challenges_sent);
    LinearLayout accepted = (LinearLayout) findViewById(R.id.challenges_accepted);

    // All three containers are cleared before the null check, so a null list leaves them empty
    // instead of keeping the previous rows.
    received.removeAllViews();
    sent.removeAllViews();
    accepted.removeAllViews();

    if (challenges == null) return;

    for (int i = 0; i < challenges.size(); i++) {
      Challenge c = challenges.get(i);
      // Status 0 is split by whether the player is the challenger; 2 and 3 both go to the accepted
      // box; any other status adds no row.
      switch (c.getStatus()) {
        case 0:
          if (myUserId == c.getChallenger().getUserId()) addSentChallenge(sent, c);
          else addReceivedChallenge(received, c);
          break;

        case 2:
          // drops through
        case 3:
          addAcceptedChallenge(accepted, c);
          break;
      }
    }
  }

  private void showInvites(List<GetPlayerChallengesResponse.ChallengeTeam> invites) {
    // Sent and received invites share one container in list order, told apart by the sent flag.
    LinearLayout container = (LinearLayout) findViewById(R.id.invites);
    container.removeAllViews();
    if (invites == null) return;
    for (int i = 0; i < invites.size(); i++) {
      GetPlayerChallengesResponse.ChallengeTeam invite = invites.get(i);
      if (invite.sent) addSentInvite(container, invite);
      else addReceivedInvite(container, invite);
    }
  }

  //
  // ACCEPT CHALLENGE
  //

  private void onAcceptChallengeConfirmed(Challenge challenge, Boolean answer) {
    // A negative answer does nothing. A positive one shows the loader, which stays up until the
    // refreshed player list arrives, because the CHALLENGE_ACCEPT reply only triggers a new fetch.
    if (answer) {
      loader.show();
      RestClient.getInstance().send(new ChallengeAcceptRequest(challenge.getId()));
    }
  }

  private void confirmAcceptChallenge(final Challenge challenge, View sender) {
    // Skipped while the activity is finishing, so no dialog is opened on a closing window.
    if (isFinishing()) return;

    final ChallengesActivity activity = this;
    // The answer comes back through the lambda, which forwards it to onAcceptChallengeConfirmed;
    // the description is filled with the stake.
    ViewUtils.showConfirmDialog(this,
                                R.drawable.empty_challenges,
                                getString(R.string.confirm_challenge_accept_title),
                                String.format(getString(R.string.confirm_challenge_accept_desc), challenge.getAmount()),
                                0,
                                (answer) -> {
                                  activity.onAcceptChallengeConfirmed(challenge, answer);
                                });
  }

  //
  // REJECT CHALLENGE
  //

  private void onRejectChallengeConfirmed(Challenge challenge, Boolean answer) {
    if (answer) {
      loader.show();
      RestClient.getInstance().send(new ChallengeRejectRequest(challenge.getId()));
    }
  }

  private void confirmRejectChallenge(final Challenge challenge, View sender) {
    if (isFinishing()) return;

    final ChallengesActivity activity = this;
    // The description names the challenger, the player being turned down.
    ViewUtils.showConfirmDialog(this,
                                R.drawable.empty_challenges,
                                getString(R.string.confirm_challenge_reject_title),
                                String.format(getString(R.string.confirm_challenge_reject_desc), challenge.getChallenger().getName()),
                                0,
                                (answer) -> {
                                  activity.onRejectChallengeConfirmed(challenge, answer);
                                });
  }

  //
  // CANCEL CHALLENGE
  //

  private void onCancelChallengeConfirmed(Challenge challenge, Boolean answer) {
    if (answer) {
      loader.show();
      // Withdrawing a sent challenge sends the same ChallengeRejectRequest as declining a received
      // one, keyed only by the challenge id.
      RestClient.getInstance().send(new ChallengeRejectRequest(challenge.getId()));
    }
  }

  private void confirmCancelChallenge(final Challenge challenge, View sender) {
    if (isFinishing()) return;

    final ChallengesActivity activity = this;
    // The description names the recipient of the challenge.
    ViewUtils.showConfirmDialog(this,
                                R.drawable.empty_challenges,
                                getString(R.string.confirm_challenge_cancel_title),
                                String.format(getString(R.string.confirm_challenge_cancel_desc), challenge.getRecipient().getName()),
                                0,
                                (answer) -> {
                                  activity.onCancelChallengeConfirmed(challenge, answer);
                                });
  }

  //
  // ACCEPT TEAM INVITE
  //

  private void acceptTeamInvite(GetPlayerChallengesResponse.ChallengeTeam invite, View sender) {
    if (isFinishing()) return;
    // The loader shown here is dismissed by the TEAM_ACCEPT reply handler; the request carries
    // only the invite's team.
    loader.show();
    RestClient.getInstance().send(new TeamAcceptRequest(invite.team));
  }

  //
  // REJECT TEAM INVITE
  //

  private void rejectTeamInvite(GetPlayerChallengesResponse.ChallengeTeam invite, View sender) {
    if (isFinishing()) return;
    loader.show();
    // Declining sends TeamCancelRequest with the player's own id, whereas cancelling a sent invite
    // passes the invite's userId; both name the team.
    RestClient.getInstance().send(new TeamCancelRequest(myUserId, invite.team));
  }

  //
  // CANCEL TEAM
  //

  private void onCancelTeamConfirmed(GetPlayerChallengesResponse.ChallengeTeam invite, Boolean answer) {
    if (answer) {
      loader.show();
      // Uses the invite's userId, the same id the row's avatar opens in PlayerInfoActivity.
      RestClient.getInstance().send(new TeamCancelRequest(invite.userId, invite.team));
    }
  }

  private void confirmCancelTeam(GetPlayerChallengesResponse.ChallengeTeam invite, View sender) {
    if (isFinishing()) return;

    final ChallengesActivity activity = this;
    ViewUtils.showConfirmDialog(this,
                                  R.drawable.empty_challenges,
                                  getString(R.string.confirm_team_cancel_title),
                                  getString(R.string.confirm_team_cancel_desc),
                                  0,
                                  (answer) -> {
                                    activity.onCancelTeamConfirmed(invite, answer);
                                  });
  }

  private void selectTab(Tab tab) {
    // Reselecting the current tab returns at once, so tapping the active button does not refetch.
    if (tab == selectedTab) return;
    selectedTab = tab;

    // Every content area is hidden first, so nothing from the previous tab stays visible while
    // loading; the reply handler shows the ones that match the result.
    yoursTab.setVisibility(View.GONE);
    recyclerView.setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
    teamBox.setVisibility(View.GONE);

    // Each branch bolds its own button, gives it the active background, resets the other two, then
    // shows the loader and requests its list.
    if (tab == Tab.ALL) {
      allButton.setTypeface(null, Typeface.BOLD);
      allButton.setBackgroundResource(R.drawable.leaderboard_active_background);
      yoursButton.setTypeface(null, Typeface.NORMAL);
      yoursButton.setBackgroundResource(R.drawable.leaderboard_inactive_background);
      teamsButton.setTypeface(null, Typeface.NORMAL);
      teamsButton.setBackgroundResource(R.drawable.leaderboard_inactive_background);

      loader.show();
      RestClient.getInstance().send(new GetAllChallengesRequest());
    } else if (tab == Tab.TEAMS) {
      teamsButton.setTypeface(null, Typeface.BOLD);
      teamsButton.setBackgroundResource(R.drawable.leaderboard_active_background);
      allButton.setTypeface(null, Typeface.NORMAL);
      allButton.setBackgroundResource(R.drawable.leaderboard_inactive_background);
      yoursButton.setTypeface(null, Typeface.NORMAL);
      yoursButton.setBackgroundResource(R.drawable.leaderboard_inactive_background);

      loader.show();
      RestClient.getInstance().send(new TeamListRequest());
    } else {
      yoursButton.setTypeface(null, Typeface.BOLD);
      yoursButton.setBackgroundResource(R.drawable.leaderboard_active_background);
      allButton.setTypeface(null, Typeface.NORMAL);
      allButton.setBackgroundResource(R.drawable.leaderboard_inactive_background);
      teamsButton.setTypeface(null, Typeface.NORMAL);
      teamsButton.setBackgroundResource(R.drawable.leaderboard_inactive_background);

      loader.show();
      RestClient.getInstance().send(new GetPlayerChallengesRequest(myUserId));
    }
  }

  //
  // ENTRY
  //

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.challenges_activity);

    ActionBar bar = getSupportActionBar();
    if (bar != null) {
      bar.setDisplayHomeAsUpEnabled(true);
      bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
    }

    // The user id and avatar setting are read before any row is built or request sent, since rows
    // and the Yours request depend on them.
    myUserId = AppPrefs.UserId.getUserId(this);
    avatarsEnabled = GameManager.areImagesEnabled(this);

    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // Clears the notification posted under id 13 when the screen opens.
    nm.cancel(13);

    teamBox = findViewById(R.id.team_box);
    teamPot = (TextView) findViewById(R.id.team_pot);

    yoursButton = (TextView) findViewById(R.id.yours_button);
    allButton = (TextView) findViewById(R.id.all_button);
    teamsButton = (TextView) findViewById(R.id.team_button);

    yoursButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectTab(Tab.YOURS);
      }
    });

    allButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectTab(Tab.ALL);
      }
    });

    teamsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectTab(Tab.TEAMS);
      }
    });

    yoursTab = findViewById(R.id.tab_yours);
    emptyView = findViewById(R.id.empty_view);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    // Tells RecyclerView that changes to its items do not change its own size.
    recyclerView.setHasFixedSize(true);

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(mLayoutManager);

    challengeAdapter = new ChallengeAdapter(this);
    // Stable ids let RecyclerView match items across notifyDataSetChanged; both adapters are
    // created once and swapped on the shared RecyclerView.
    challengeAdapter.setHasStableIds(true);

    teamAdapter = new TeamLeaderboardAdapter(this);
    teamAdapter.setHasStableIds(true);

    loader = new ProgressDialogHelper(this);

    // Runs last because selectTab uses the buttons, content views and loader bound above. An
    // EXTRA_GOTO_TAB of 3 opens Teams and overrides any saved tab; otherwise a fresh start opens
    // Yours and a recreation restores the tab saved in onSaveInstanceState.
    int goto_tab = getIntent().getIntExtra("EXTRA_GOTO_TAB", 0);
    if (goto_tab == 3) {
      selectTab(Tab.TEAMS);
    } else if (savedInstanceState == null) {
      selectTab(Tab.YOURS);
    } else {
      Tab tab = (Tab) savedInstanceState.getSerializable("tab");
      selectTab(tab);
    }
  }

  @Override
  protected void onDestroy() {
    // Dismissed before super.onDestroy, so the progress dialog is not left attached to the
    // destroyed activity.
    loader.dismiss();
    super.onDestroy();
  }

  /**
   * Runs on the main thread, so views are updated directly. Each handled response is removed from the sticky events
   * after the local handling.
   */
  @SuppressWarnings("unused")
  public void onEventMainThread(ResponseEvent event) {
    // A list response for a tab that is no longer selected is dropped without touching the views
    // or the loader shown for the current tab.
    boolean otherTab = (event.getAction() == RequestAction.GET_PLAYER_CHALLENGES && selectedTab != Tab.YOURS)
        || (event.getAction() == RequestAction.GET_ALL_CHALLENGES && selectedTab != Tab.ALL)
        || (event.getAction() == RequestAction.GET_TEAMS && selectedTab != Tab.TEAMS);
    // Dropped replies are still removed from the sticky events, so they are not delivered again on
    // a later registration.
    if (otherTab) {
      EventBus.getDefault().removeStickyEvent(event);
      return;
    }
    if (event.getAction() == RequestAction.GET_PLAYER_CHALLENGES) {
      // The loader is dismissed whether or not the call succeeded; on failure every content area
      // stays hidden, as selectTab left it.
      loader.dismiss();
      if (event.isSuccess()) {
        GetPlayerChallengesResponse response = (GetPlayerChallengesResponse) event.getBody();
        List<Challenge> challenges = response.getChallenges();
        List<GetPlayerChallengesResponse.ChallengeTeam> invites = response.getTeams();

        // Either list being non-empty shows the Yours area, and showChallenges and showInvites
        // each handle a null list on their own; only both null or empty shows emptyView.
        if ((challenges != null && challenges.size() > 0) || (invites != null && invites.size() > 0)) {
          emptyView.setVisibility(View.GONE);
          yoursTab.setVisibility(View.VISIBLE);
          showChallenges(challenges);
          showInvites(invites);
        } else {
          yoursTab.setVisibility(View.GONE);
          emptyView.setVisibility(View.VISIBLE);
        }
      }

      EventBus.getDefault().removeStickyEvent(event);
    } else if (event.getAction() == RequestAction.GET_ALL_CHALLENGES) {
      loader.dismiss();
      if (event.isSuccess()) {
        GetAllChallengesResponse response = (GetAllChallengesResponse) event.getBody();
        // The reply's own count, not the list size, decides between the list and emptyView.
        if (response.getChallengeCount() > 0) {
          recyclerView.setVisibility(View.VISIBLE);
          // challengeAdapter is set again each time because the Teams tab may have set
          // teamAdapter; scrollToPosition(0) starts the new list at its top.
          recyclerView.setAdapter(challengeAdapter);
          challengeAdapter.setItems(response.getChallenges());
          challengeAdapter.notifyDataSetChanged();
          recyclerView.scrollToPosition(0);
        } else {
          emptyView.setVisibility(View.VISIBLE);
        }
      }

      EventBus.getDefault().removeStickyEvent(event);
    } else if (event.getAction() == RequestAction.GET_TEAMS) {
      loader.dismiss();
      if (event.isSuccess()) {
        TeamListResponse response = (TeamListResponse) event.getBody();
        List<TeamStanding> teams = response.getTeams();
        if (teams != null && teams.size() > 0) {
          recyclerView.setVisibility(View.VISIBLE);
          recyclerView.setAdapter(teamAdapter);
          teamAdapter.setTeams(teams);
          teamAdapter.notifyDataSetChanged();
          recyclerView.scrollToPosition(0);
          // The pot is teams times member count times member fee, taken at 85 percent in integer
          // arithmetic, plus the basic pay. Example: 4 teams, 5 members, fee 100, basic pay 200
          // give 4×5×100 = 2000, ×85 = 170000, /100 = 1700, +200 = 1900. Multiplying by 85 before
          // dividing by 100 keeps the percentage from truncating to zero.
          int pot = teams.size()
              * (int) ConfigValue.getConfigValue("team_member_count")
              * (int) ConfigValue.getConfigValue("team_member_fee") * 85 / 100
              + (int) ConfigValue.getConfigValue("team_basic_pay");
          teamBox.setVisibility(View.VISIBLE);
          teamPot.setText(String.format(Locale.getDefault(), "%d", pot));
        } else {
          emptyView.setVisibility(View.VISIBLE);
          // With no teams, the box appears only when the basic pay is positive, and it shows that
          // basic pay alone as the pot, for example 200.
          if (ConfigValue.getConfigValue("team_basic_pay") > 0) {
            teamBox.setVisibility(View.VISIBLE);
            teamPot.setText(String.format(Locale.getDefault(),
                                          "%d",
                                          ConfigValue.getConfigValue("team_basic_pay")));
          }
        }
      }

      EventBus.getDefault().removeStickyEvent(event);
    } else if (event.getAction() == RequestAction.CHALLENGE_ACCEPT) {
      // Accept and reject replies trigger a fresh player-challenges fetch, success or not; the
      // loader stays up until the GET_PLAYER_CHALLENGES branch handles that fetch.
      RestClient.getInstance().send(new GetPlayerChallengesRequest(myUserId));
      EventBus.getDefault().removeStickyEvent(event);
    } else if (event.getAction() == RequestAction.CHALLENGE_REJECT) {
      RestClient.getInstance().send(new GetPlayerChallengesRequest(myUserId));
      EventBus.getDefault().removeStickyEvent(event);
    } else if (event.getAction() == RequestAction.TEAM_CANCEL) {
      // Team replies refetch the player list, dismiss the loader and show a snackbar only on
      // success; if Yours is no longer selected, the tab check above drops the refetch reply.
      RestClient.getInstance().send(new GetPlayerChallengesRequest(myUserId));
      loader.dismiss();
      if (event.isSuccess()) {
        ViewUtils.showSnackbar(this, getString(R.string.team_cancel_success), 1);
      }
      EventBus.getDefault().removeStickyEvent(event);
    } else if (event.getAction() == RequestAction.TEAM_ACCEPT) {
      RestClient.getInstance().send(new GetPlayerChallengesRequest(myUserId));
      loader.dismiss();
      if (event.isSuccess()) {
        ViewUtils.showSnackbar(this, getString(R.string.team_accept_success), 1);
      }
      EventBus.getDefault().removeStickyEvent(event);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates the help menu; returning true makes it displayed.
    getMenuInflater().inflate(R.menu.help, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_help) {
      // Help opens HelpActivity on the challenges page; the item still falls through to the
      // superclass handler, whose result is returned.
      HelpActivity.open(this, null, "challenges.php");
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved so that onCreate can reopen the same tab after recreation.
    outState.putSerializable("tab", selectedTab);
  }

  /**
   * Sets a click listener that opens PlayerInfoActivity with the given id under EXTRA_USER_ID,
   * replacing any earlier listener on the view.
   */
  private void openPlayerInfoOnClick(View itemView, final int userId) {
    final Context context = this;
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, PlayerInfoActivity.class);
        intent.putExtra("EXTRA_USER_ID", userId);
        context.startActivity(intent);
      }
    });
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Up navigation just finishes this activity and reports the event handled.
    finish();
    return true;
  }

}
