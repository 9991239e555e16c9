/*
 * Shows the end-of-game screen. onCreate clears the session's game results, so onResume always
 * shows the thinking view and requests the winners. The reply comes back as a ResponseEvent on the
 * main thread through EventBus. A success stores the results in the session and only then builds
 * the four-page pager. A 412 reply schedules a retry after a random delay on a Handler that
 * onPause cancels, and any other failure shows a retry dialog. Back presses step back through the
 * pages before the activity resets app state and exits.
 */
package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.greenrobot.event.EventBus;
import events.ActiveOfferEvent;
import events.ChatsClearedEvent;
import events.ResponseEvent;
import events.RoomsRefreshEvent;

import app.api.GetCompanyRequest;
import app.api.LogMessageRequest;
import app.api.WinnersRequest;
import app.api.WinnersResponse;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.Building;
import app.farm.model.ConfigValue;
import app.farm.model.PendingAction;
import app.farm.model.Pledge;

import app.cytetec.FarmState;
import app.cytetec.SocialHelper;
import app.cytetec.StringUtils;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import app.ui.ChatFragment;
import app.ui.CompanyFragment;
import app.ui.DialogHelper;
import app.ui.GameOverFragment;
import app.ui.GameOverFragment2;
import app.ui.ProgressDialogHelper;

import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.minigames.MiniGamesActivity;

/**
 * Pager and bottom-menu fields stay null until the first successful winners response, so public
 * methods that touch them must check for null first.
 */
public class GameOverActivity extends BaseEventActivity {

    /**
     * Visible while winners are loading or a 412 retry is pending. It is hidden on success, on a
     * non-412 failure and in onPause.
     */
    private View thinkingView;
    private View bottomMenu;

    /**
     * Non-null only while a retry is scheduled. onPause removes its callbacks and clears it, so a
     * retry never fires after the activity has left the foreground.
     */
    private Handler retryHandler;

    private TextView chatsCounter;
    private TextView gamesIndicator;

    /**
     * Assigned only in setupPages, so it is null until winners have loaded.
     */
    private ViewPager viewPager;

    private ProgressDialogHelper winnersLoader;

    /**
     * Fixed page order: 0 company, 1 overall results (the start page), 2 player results, 3 chat.
     * onBackPressed and showPlayerPage depend on these indexes.
     */
    private class GameOverPagerAdapter extends FragmentPagerAdapter {

        public GameOverPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return CompanyFragment.newInstance();
                case 1:
                    return GameOverFragment2.newInstance();
                case 2:
                    return GameOverFragment.newInstance();
                case 3:
                    return ChatFragment.newInstance();
            }
            // Positions outside 0..3 never occur because getCount caps the pager at four pages.
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.fragment_company);
                case 1:
                    return getResources().getString(R.string.fragment_game_over_overall);
                case 2:
                    return getResources().getString(R.string.fragment_game_over_player);
                case 3:
                    return getResources().getString(R.string.fragment_chat);
            }
            return null;
        }
    }

    /**
     * Runs on each successful winners response and builds a new adapter each time. It reads
     * session gameResults, so that value must be set before the call.
     */
    private void setupPages() {
        final GameOverPagerAdapter pagerAdapter = new GameOverPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // Page 1 is treated as the home page, and back from here leaves the activity.
        viewPager.setCurrentItem(1);

        bottomMenu = findViewById(R.id.bottom_menu);

        View miniGames = findViewById(R.id.mini_games);

        Building gameState = CyteTecApplication.getSession().gameResults;
        // The mini-games button shows only when results exist and report isBuilt. Otherwise it is
        // removed from the layout.
        if (gameState != null && gameState.isBuilt()) {
            miniGames.setVisibility(View.VISIBLE);
        } else {
            miniGames.setVisibility(View.GONE);
        }
    }

    /**
     * The loader is dismissed in onEventMainThread when the GET_WINNERS response arrives, whether
     * it succeeded or failed.
     */
    private void loadWinners() {
        winnersLoader.show();
        RestClient.getInstance().send(new WinnersRequest());
    }

    /**
     * The only button retries the load. Nothing else here restarts it until the next onResume or a
     * request-code-1 result.
     */
    private void showLoadError() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.error_loaderror_heading));

        dialogBuilder.setMessage(getString(R.string.error_failed_to_load));
        dialogBuilder.setPositiveButton(
                getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadWinners();
                    }
                });

        dialogBuilder.show();
    }

    /**
     * Refreshes the unread-chat badge and the games indicator. The indicator shows "1" when the
     * token balance covers the cost of the next spin.
     */
    private void updateCounters() {
        int unreadCount = Database.ChatStore.getUnreadCount();
        if (unreadCount > 0) {
            chatsCounter.setText(String.format(Locale.getDefault(), "%d", unreadCount));
            chatsCounter.setVisibility(View.VISIBLE);
        } else {
            chatsCounter.setVisibility(View.GONE);
        }

        FarmState farmState = CyteTecApplication.getSession().farm;
        // Example: tokens_per_spin 10 and spinCount 2 give 10 * 3 = 30. A balance of 30 shows the
        // indicator and 29 hides it.
        int minimumCount = (int)ConfigValue.getConfigValue("tokens_per_spin") * (farmState.getSpinCount() + 1);
        if (farmState.getTokenBalance() >= minimumCount) {
            gamesIndicator.setText(String.format(Locale.getDefault(), "%d", 1));
            gamesIndicator.setVisibility(View.VISIBLE);
        } else {
            gamesIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before the pages exist.
     */
    public void showPlayerPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * A null bottomMenu means the pages are not built yet, so the call is ignored.
     */
    public void setBottomMenuShown(boolean shown, boolean instant) {
        if (bottomMenu == null) {
            return;
        }

        if (isFinishing()) {
            // Don't process anything if the activity is finishing or already finished
            return;
        }

        if (shown) {
            // The instant path sets visibility at once. The animated paths change visibility only
            // in onAnimationEnd, after the slide finishes.
            if (instant) {
                bottomMenu.setVisibility(View.VISIBLE);
            } else {
                Animation menuAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
                menuAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomMenu.setVisibility(View.VISIBLE);
                    }
                });

                bottomMenu.startAnimation(menuAnim);
            }
        } else {
            if (instant) {
                bottomMenu.setVisibility(View.GONE);
            } else {
                Animation menuAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
                menuAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomMenu.setVisibility(View.GONE);
                    }
                });

                bottomMenu.startAnimation(menuAnim);
            }
        }
    }

    /**
     * Each goto handler plays the click animation on the tapped view, then opens its screen.
     */
    public void gotoGames(View v) {
        Animation buttonAnim = AnimationUtils.loadAnimation(this, R.anim.button_click);
        v.startAnimation(buttonAnim);

        Intent eggGameIntent = new Intent(this, MiniGamesActivity.class);
        startActivity(eggGameIntent);
    }

    public void gotoLeaderBoard(View v) {
        Animation buttonAnim = AnimationUtils.loadAnimation(this, R.anim.button_click);
        v.startAnimation(buttonAnim);

        Intent intent = new Intent(this, LeaderboardActivity.class);
        startActivity(intent);
    }

    public void gotoMail(View v) {
        Animation buttonAnim = AnimationUtils.loadAnimation(this, R.anim.button_click);
        v.startAnimation(buttonAnim);

        Intent intent = new Intent(this, ChatsListActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the popup menu. The stored menu links come first, each using its amount as the item
     * id. Four fixed entries follow, with ids starting at the link count plus one. Example: with 3
     * links, news is 4, settings 5, game setup 6 and share 7.
     */
    public void gotoMore(View v) {
        Animation buttonAnim = AnimationUtils.loadAnimation(this, R.anim.button_click);
        v.startAnimation(buttonAnim);

        // Use our custom popup menu style
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.PopupMenu);

        final PopupMenu popupMenu = new PopupMenu(wrapper, v);
        Menu menu = popupMenu.getMenu();

        final Activity activity = this;

        List<Pledge> menuLinks = Database.MenuLinkStore.getList();
        for (int i = 0; i < menuLinks.size(); i++) {
            Pledge pledgeLink = menuLinks.get(i);
            menu.add(Menu.NONE, pledgeLink.getAmount(), Menu.NONE, pledgeLink.getDescription());
        }
        final int menuBaseId = menuLinks.size() + 1;
        menu.add(Menu.NONE, menuBaseId + 0, Menu.NONE, R.string.menu_action_news);
        menu.add(Menu.NONE, menuBaseId + 1, Menu.NONE, R.string.menu_action_settings);
        menu.add(Menu.NONE, menuBaseId + 2, Menu.NONE, R.string.menu_action_game_setup);
        menu.add(Menu.NONE, menuBaseId + 3, Menu.NONE, R.string.share);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Stored links are looked up first by the clicked id. A match opens the help
                // screen with the link's description and code.
                Pledge menuLink = Database.MenuLinkStore.get(item.getItemId());
                if (menuLink != null) {
                    HelpActivity.open(activity, menuLink.getDescription(), menuLink.getCode());
                    return true;
                }

                if (item.getItemId() == menuBaseId + 0) {
                    // Check news option
                    Intent intent = new Intent(activity, NewsActivity.class);
                    startActivity(intent);
                    return true;
                } else if (item.getItemId() == menuBaseId + 1) {
                    // Check settings option
                    Intent intent = new Intent(activity, SettingsActivity.class);
                    startActivity(intent);
                    return true;

                } else if (item.getItemId() == menuBaseId + 2) {
                    // Check game setup option
                    HelpActivity.open(activity, null, "game_setup.php");
                    return true;
                } else if (item.getItemId() == menuBaseId + 3) {
                    // Check share option
                    DialogHelper.showShareDialog(activity);
                    return true;
                }

                // Unmatched ids return false, so the click is not consumed.
                return false;
            }
        });

        popupMenu.show();
    }

    public void gotoShop(View v) {
        Animation buttonAnim = AnimationUtils.loadAnimation(this, R.anim.button_click);
        v.startAnimation(buttonAnim);

        MainActivity.openShop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 1 reloads the winners, whatever the result code.
        if (requestCode == 1) {
            loadWinners();
        }
    }

    /**
     * On the chat page, room state 1 posts a RoomsRefreshEvent and stays on the page; any other
     * state moves to the player page. Every other page except page 1 moves to page 1. Only from
     * page 1, or before the pages exist, is app state reset and the activity left.
     */
    @Override
    public void onBackPressed() {
        // For back navigation, return to previous page rather than exiting the activity
        if (viewPager != null && viewPager.getCurrentItem() == 3) {
            final PagerAdapter pagerAdapter = viewPager.getAdapter();
            // instantiateItem returns the fragment already attached at that position instead of
            // creating a new one.
            ChatFragment fragment = (ChatFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if (fragment.getRoomState() == 1) {
                EventBus.getDefault().post(new RoomsRefreshEvent());
                return;
            }

            viewPager.setCurrentItem(2);
            return;
        }

        if (viewPager != null && viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
            return;
        }

        CyteTecApplication.resetState();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_over_activity);

        chatsCounter = findViewById(R.id.chats_counter);
        gamesIndicator = findViewById(R.id.games_indicator);

        thinkingView = findViewById(R.id.thinking);

        winnersLoader = new ProgressDialogHelper(this);

        // Clearing the results makes the next onResume request winners afresh.
        CyteTecApplication.getSession().gameResults = null;

        // A total egg count of zero or less triggers a farm refresh and a logged message to the
        // server.
        if (CyteTecApplication.getSession().farm.getTotalEggs(this) <= 0) {
            CyteTecApplication.getSession().requestFarm();
            RestClient.getInstance().send(new LogMessageRequest("Credits is zero in GameOverActivity... refreshing"));
        }

        updateCounters();

        // Check if this has come from the playing screen, and only then refresh the company
        Bundle arguments = getIntent().getExtras();
        // The company is refreshed only when the activity was launched with EXTRA_FROM_PLAYING set
        // to true and a positive company id is stored.
        if (arguments != null && arguments.getBoolean("EXTRA_FROM_PLAYING", false)) {
            if (AppPrefs.CompanyId.getCompanyId(this) > 0) {
                RestClient.getInstance().send(new GetCompanyRequest());
            }
        }

        MainActivity.updateShopIcon(this);

        SocialHelper.startPushIfAllowed(this);

        // Cancel any posted notification with this id
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(8);

        CyteTecApplication.getSession().gameOverPending = false;

        // Posted sticky so that subscribers registering later still receive the offer event.
        List<PendingAction> showEvents = Database.ShowEventStore.getList();
        if (showEvents != null && showEvents.size() > 0) {
            EventBus.getDefault().postSticky(new ActiveOfferEvent());
        }

    }

    /**
     * Removing the sticky copy stops the same clear event from being delivered again after
     * re-registration.
     */
    public void onEventMainThread(ChatsClearedEvent event) {
        updateCounters();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        // The loader is dismissed and any pending retry cancelled. If results are still null,
        // onResume starts the load again.
        if (winnersLoader != null) {
            winnersLoader.dismiss();
        }

        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }

        thinkingView.setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only while no results are held. Once winners have loaded, returning to the screen
        // keeps the existing pages.
        if (CyteTecApplication.getSession().gameResults == null) {
            thinkingView.setVisibility(View.VISIBLE);
            loadWinners();
        }
    }

    /**
     * Handles only GET_WINNERS. GET_FARM and GET_GAME_STATE responses just have their sticky
     * copies removed, so they are not redelivered.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_WINNERS) {

            winnersLoader.dismiss();

            if (event.isSuccess()) {
                thinkingView.setVisibility(View.GONE);

                WinnersResponse winnersResponse = (WinnersResponse) event.getBody();
                // Stored before setupPages because that method reads gameResults to decide whether
                // the mini-games button shows.
                CyteTecApplication.getSession().gameResults = winnersResponse.getGameState();

                setupPages();
            } else {
                // A 412 keeps the thinking view up and retries, instead of showing the error
                // dialog.
                if (event.getStatusCode() == 412) {
                    thinkingView.setVisibility(View.VISIBLE);

                    // Wait between 2 and 4 seconds
                    int delayMilliseconds = StringUtils.randomBetween(2000, 4000);

                    final GameOverActivity activity = this;
                    // The new Handler replaces any previous reference, and onPause cancels
                    // whichever one is current.
                    retryHandler = new Handler();
                    retryHandler.postDelayed(() -> activity.retryLoad(), delayMilliseconds);
                } else {
                    thinkingView.setVisibility(View.GONE);
                    showLoadError();
                }
            }

            // Removed after handling so the same winners response is not handled twice.
            EventBus.getDefault().removeStickyEvent(event);

        } else if (event.getAction() == RequestAction.GET_FARM) {
            EventBus.getDefault().removeStickyEvent(event);

        } else if (event.getAction() == RequestAction.GET_GAME_STATE) {
            EventBus.getDefault().removeStickyEvent(event);

        }
    }

    private void retryLoad() {
        loadWinners();
    }

}
