/*
 * Shows one ranking board at a time in a paged list, plus a prize overview, a game-end countdown,
 * a sponsor banner and a step-by-step tutorial overlay. Tapping a tab calls selectTab, which
 * restyles every tab button, installs a fresh adapter and calls fetchMoreEntries. That method
 * sends a GetLeaderboardRequest through RestClient, and the reply comes back on the main thread in
 * onEventMainThread(ResponseEvent), which appends the entries and clears the fetching flag. The
 * fetching and endReached flags are shared by the tab switch, the league switch, the scroll
 * listener and the response handler. The prize tab instead sends a GetPrizesRequest and fills the
 * prizes section from its reply.
 */
package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.api.GetAchievementsRequest;
import app.api.GetGameStateRequest;
import app.api.GetLeaderboardRequest;
import app.api.GetLeaderboardResponse;
import app.api.GetPrizesRequest;
import app.api.GetPrizesResponse;

import app.databinding.RankingsBinding;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.Achievement;
import app.farm.model.ConfigValue;
import app.farm.model.GameState;
import app.farm.model.LeaderboardEntry;
import app.farm.model.Sponsor;
import app.farm.model.Tutorial;

import app.cytetec.StringUtils;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import app.ui.PrizesDialog;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import events.ChatUpdatedEvent;
import events.ResponseEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class LeaderboardActivity extends BaseEventActivity {

    /**
     * Closes the screen on the action-bar up arrow and reports the event as handled, instead of
     * navigating to a parent screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Inflates the search and challenge actions; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.leaderboard_menu, menu);
        return true;
    }

    /**
     * Both known items open another screen, but the call still falls through to the superclass, so
     * the framework gets the superclass's return value rather than a fixed true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchPlayerActivity.class));
        } else if (id == R.id.action_challenge) {
            startActivity(new Intent(this, ChallengesActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Which board is on screen. NONE_SELECTED is the starting value, so the first selectTab call
     * can never match the current tab and return early. The value is saved under the key "tab" and
     * restored in onCreate. Tabs without their own case in fetchMoreEntries, EQUITY among them,
     * fetch the equity board filtered by the current league.
     */
    enum LeaderboardTab {
        NONE_SELECTED,
        EQUITY,
        SALE,
        COMPANY,
        TOURNAMENT,
        COUNTRY,
        HALL,
        POINTS,
        PRIZE,
        INTEREST,
        TRADING,
        NO_COMPANY,
        NO_TRADE,
        NO_CARDS
    }

    private RecyclerView recyclerView;
    /**
     * Kept as a field because the scroll listener reads its child count, item count and first
     * visible position.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Replaced by a new instance on every tab or league switch; onEventMainThread appends pages to
     * whichever instance is current.
     */
    private LeaderboardAdapter adapter;
    /**
     * Shown only after a successful prize reply while the PRIZE tab is still selected; every other
     * tab hides it again.
     */
    private View prizesSection;
    /**
     * Each tab is an ImageView button plus a background view: the selected tab gets full alpha and
     * the active background, and the others get half alpha and the inactive background.
     */
    private ImageView farmsButton;
    private View farmsBackground;
    private ImageView salesButton;
    private View salesBackground;
    private ImageView companiesButton;
    private View companiesBackground;
    private ImageView countryButton;
    private View countryBackground;
    private ImageView pointsButton;
    private View pointsBackground;
    private ImageView tournamentButton;
    private View tournamentBackground;
    private ImageView hallButton;
    private View hallBackground;
    private ImageView interestButton;
    private View interestBackground;
    private ImageView tradingButton;
    private View tradingBackground;
    private ImageView prizeButton;
    private View prizeBackground;
    private ImageView noCompanyButton;
    private View noCompanyBackground;
    private ImageView noTradeButton;
    private View noTradeBackground;
    private ImageView noCardsButton;
    private View noCardsBackground;
    /**
     * Row of league filters, visible only while the EQUITY tab is selected.
     */
    private View leaguesSection;
    private View league1Button;
    private View league2Button;
    private View league3Button;
    private View league4Button;
    private View leagueAllButton;
    /**
     * Set by whichever tab block in selectTab matches, or by updateDescription for the equity
     * board.
     */
    private TextView description;

    /**
     * Taken from the launching intent and consumed once by bindPrizes, which clears it.
     */
    private boolean pendingScrollToBottom;

    /**
     * Shown by fetchMoreEntries and by the prize request, and dismissed when the matching response
     * arrives and in onDestroy.
     */
    private ProgressDialogHelper loader;

    /**
     * True from the moment a leaderboard page is requested until its response is handled, whether
     * it succeeded or not. While it is true, fetchMoreEntries and selectTab return at once, and
     * selectLeague only resets a highlight.
     */
    private boolean fetching;
    /**
     * Set when a page comes back with fewer than 50 entries, and reset whenever a new adapter is
     * installed; while set, no more pages are requested for the current board.
     */
    private boolean endReached;
    private LeaderboardTab selectedTab = LeaderboardTab.NONE_SELECTED;
    /**
     * League filter for the equity board: 0 selects the all-leagues button and 1 to 4 a numbered
     * one. It is first read from the session in initLeagues.
     */
    private int league;

    private View countdownView;
    /**
     * Created only when the cached end time lies in the future; cancelled and cleared in
     * onDestroy.
     */
    private CountDownTimer countdownTimer;
    private TextView countdownDays;
    private TextView countdownHours;
    private TextView countdownMinutes;
    private TextView countdownSeconds;
    /**
     * Every view flashed by flashTutorialView is collected here, so Tutorial.clearHighlights gets
     * the whole set on the next tutorial step.
     */
    private List<View> tutorialViews = new ArrayList<>();

    /**
     * Starts a flash animation on the view with the given id, using the tutorial_flash_min variant
     * when min is true. An id not found in the layout is skipped and not recorded.
     */
    private void flashTutorialView(int resId, boolean min) {
        View view = findViewById(resId);
        if (view != null) {
            if (min) {
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tutorial_flash_min));
            } else {
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tutorial_flash));
            }
            tutorialViews.add(view);
        }
    }

    /**
     * Runs a per-second countdown to the game end time cached in the session. The code treats both
     * the cached end time and StringUtils.now() as seconds: their difference is scaled by 1000 for
     * CountDownTimer, and the end time is scaled the same way before it is formatted. A zero or
     * past end time instead asks the server for fresh game state and removes the countdown's tap
     * handler. The GET_GAME_STATE branch of onEventMainThread here only drops the sticky event.
     */
    private void startCountdown() {
        long cachedGameEndTime = CyteTecApplication.getSession().farm.getGameEndTime();
        long now = StringUtils.now();

        if (cachedGameEndTime == 0 || cachedGameEndTime < now) {
            RestClient.getInstance().send(new GetGameStateRequest(false));
            countdownView.setOnClickListener(null);
        } else {
            // Copied into final locals so the anonymous timer and click listener can capture them.
            final long gameEndTime = cachedGameEndTime;
            final Activity activity = this;

            long seconds = gameEndTime - now;
            // Ticks every 1000 ms over the remaining time and is started at once by the chained
            // start() call.
            countdownTimer = new CountDownTimer(seconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining time into day, hour, minute and second fields. For
                    // 93,784,000 ms: 93,784 s gives 1 day, the 7,384 s left give 2 hours, and the
                    // 184 s left give 3 minutes and 4 seconds, shown as 01 02 03 04. %02d only
                    // pads, so a day count above 99 prints with more digits.
                    long seconds = millisUntilFinished / 1000;
                    long days = seconds / (60 * 60 * 24);
                    seconds = seconds % (60 * 60 * 24);
                    long hours = seconds / (60 * 60);
                    seconds = seconds % (60 * 60);
                    long minutes = seconds / 60;
                    seconds = seconds % 60;
                    countdownDays.setText(String.format(Locale.getDefault(), "%02d", days));
                    countdownHours.setText(String.format(Locale.getDefault(), "%02d", hours));
                    countdownMinutes.setText(String.format(Locale.getDefault(), "%02d", minutes));
                    countdownSeconds.setText(String.format(Locale.getDefault(), "%02d", seconds));
                }

                @Override
                public void onFinish() {
                    // When the timer runs out, fresh game state is requested from the server.
                    RestClient.getInstance().send(new GetGameStateRequest(false));
                }
            }.start();

            // A tap shows the absolute end time in a long toast, formatted with the localized
            // datetime_format_with_day pattern and inserted into the game_end_time string.
            countdownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.datetime_format_with_day), Locale.getDefault());
                    String date = sdf.format(gameEndTime * 1000);
                    Toast.makeText(activity, String.format(getString(R.string.game_end_time), date), Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Creates a prize medal row without inserting it into the grid.
     */
    private View createMedalRow(final GameState.Point2 medalCredits, GridLayout grid, Map<Integer, Achievement> mapAchievements) {
        // Inflated against the grid so the grid's layout parameters apply, but with attachToRoot
        // false; bindPrizes adds the row itself.
        View medalRow = LayoutInflater.from(this).inflate(R.layout.prize_medal_row, grid, false);

        ImageView medalImage = (ImageView) medalRow.findViewById(R.id.medal_image);
        TextView medalCreditsText = (TextView) medalRow.findViewById(R.id.medal_credits);

        // x is the key into the achievement map and y the credit amount shown. With no matching
        // achievement, the image keeps its layout default and gets no tap handler.
        Achievement achievement = mapAchievements.get(medalCredits.x);
        if (achievement != null) {
            ViewUtils.loadImage(this, medalImage, achievement.getPictureUrl(), R.drawable.achievement);
            medalImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMedalSnackbar(achievement, v);
                }
            });
        }

        medalCreditsText.setText(String.valueOf(medalCredits.y));

        // A row keyed 10 swaps its egg image for the gold drawable; every other key keeps the
        // layout's egg.
        if (medalCredits.x == 10) {
            ImageView egg = (ImageView) medalRow.findViewById(R.id.medal_egg);
            egg.setImageResource(R.drawable.egg_gold);
        }

        return medalRow;
    }

    /**
     * Shows the achievement's localized text anchored to the content root; the tapped view v is
     * not used.
     */
    private void showMedalSnackbar(Achievement achievement, View v) {
        Snackbar.make(findViewById(android.R.id.content), achievement.getLocalizedText(this), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Requests the next page of 50 entries for the selected board. The offset is the adapter's
     * current item count, so pages chain: after two full pages the count is 100 and the next
     * request starts at 100. This page size must match the 50 that the response handler uses to
     * detect the last page.
     */
    private void fetchMoreEntries() {
        // Nothing is sent once the board is exhausted or while another page is outstanding;
        // fetching stays true until onEventMainThread handles the reply.
        if (endReached) return;
        if (fetching) return;

        fetching = true;

        loader.show();

        int pos = adapter.getItemCount();

        String board;
        String country = null;
        // Shadows the field: only the default branch passes the selected league, and every named
        // board asks for league 0.
        int league;

        switch (selectedTab) {
            case SALE:
                board = "transaction";
                league = 0;
                break;

            case COMPANY:
                board = "company";
                league = 0;
                break;

            case POINTS:
                board = "points";
                league = 0;
                break;

            case TOURNAMENT:
                board = "tournament";
                league = 0;
                break;

            case HALL:
                board = "hall";
                league = 0;
                break;

            // The country board is the equity board restricted to the player's own country code.
            case COUNTRY:
                board = "equity";
                country = CyteTecApplication.getSession().farm.getCountryCode();
                league = 0;
                break;

            case INTEREST:
                board = "interest";
                league = 0;
                break;

            case TRADING:
                board = "trading";
                league = 0;
                break;

            case NO_COMPANY:
                board = "nocompany";
                league = 0;
                break;

            case NO_TRADE:
                board = "notrade";
                league = 0;
                break;

            case NO_CARDS:
                board = "nocards";
                league = 0;
                break;

            // EQUITY, and any tab without its own case, uses the equity board with the selected
            // league.
            default:
                board = "equity";
                league = this.league;
        }
        Log.d(BaseEventActivity.TAG, "Fetching more entries.....");
        RestClient.getInstance().send(new GetLeaderboardRequest(board, country, league, pos, 50, 0));
    }

    // Loads the next page when the list is scrolled down close to its end
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only downward scrolls count. RecyclerView also calls onScrolled with dy 0 after
            // layout changes, and that call is ignored here.
            if (dy <= 0) return;

            // getChildCount is the number of item views currently laid out, and getItemCount is
            // the total number of loaded entries.
            int pastVisiblesItems = layoutManager.getChildCount();
            int visibleItemCount = layoutManager.getItemCount();
            int lastPos = layoutManager.findFirstVisibleItemPosition();

            if (!fetching) {
                // Fetches when the number of items not laid out is at most the first visible
                // position plus 3. With 50 items, 10 laid out and item 37 first visible, 40 <= 40
                // triggers the next page; with item 30 first visible, 40 <= 33 is false and
                // nothing is sent.
                if ((visibleItemCount - pastVisiblesItems) <= (lastPos + 3)) {
                    fetchMoreEntries();
                }
            }
        }
    };

    /**
     * Order matters below: the views, the league and the loader must all exist before the first
     * selectTab call, because selectTab restyles the views, updateDescription reads league, and
     * fetchMoreEntries shows the loader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leaderboard_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The scroll listener reads this same manager instance, so it must stay the list's layout
        // manager.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        prizesSection = findViewById(R.id.prizes_section);
        farmsButton = (ImageView) findViewById(R.id.farms_button);
        farmsBackground = findViewById(R.id.farms_background);
        salesButton = (ImageView) findViewById(R.id.sales_button);
        salesBackground = findViewById(R.id.sales_background);
        companiesButton = (ImageView) findViewById(R.id.companies_button);
        companiesBackground = findViewById(R.id.companies_background);
        countryButton = (ImageView) findViewById(R.id.country_button);
        countryBackground = findViewById(R.id.country_background);
        pointsButton = (ImageView) findViewById(R.id.points_button);
        pointsBackground = findViewById(R.id.points_background);
        tournamentButton = (ImageView) findViewById(R.id.tournament_button);
        tournamentBackground = findViewById(R.id.tournament_background);
        hallButton = (ImageView) findViewById(R.id.hall_button);
        hallBackground = findViewById(R.id.hall_background);
        interestButton = (ImageView) findViewById(R.id.interest_button);
        interestBackground = findViewById(R.id.interest_background);
        tradingButton = (ImageView) findViewById(R.id.trading_button);
        tradingBackground = findViewById(R.id.trading_background);
        prizeButton = (ImageView) findViewById(R.id.prize_button);
        prizeBackground = findViewById(R.id.prize_background);
        leaguesSection = findViewById(R.id.leagues);
        noCompanyButton = (ImageView) findViewById(R.id.no_company_button);
        noCompanyBackground = findViewById(R.id.no_company_background);
        noTradeButton = (ImageView) findViewById(R.id.no_trade_button);
        noTradeBackground = findViewById(R.id.no_trade_background);
        noCardsButton = (ImageView) findViewById(R.id.no_cards_button);
        noCardsBackground = findViewById(R.id.no_cards_background);
        description = (TextView) findViewById(R.id.description);

        // When the tournament config value is 0, only the tournament background view is hidden
        // here.
        if (ConfigValue.getConfigValue("tournament") == 0) tournamentBackground.setVisibility(View.GONE);

        // Each button only requests its tab; selectTab drops the tap if that tab is already shown
        // or a page is loading.
        farmsButton.setOnClickListener(view -> selectTab(LeaderboardTab.EQUITY));
        salesButton.setOnClickListener(view -> selectTab(LeaderboardTab.SALE));
        companiesButton.setOnClickListener(view -> selectTab(LeaderboardTab.COMPANY));
        pointsButton.setOnClickListener(view -> selectTab(LeaderboardTab.POINTS));
        tournamentButton.setOnClickListener(view -> selectTab(LeaderboardTab.TOURNAMENT));
        hallButton.setOnClickListener(view -> selectTab(LeaderboardTab.HALL));
        interestButton.setOnClickListener(view -> selectTab(LeaderboardTab.INTEREST));
        tradingButton.setOnClickListener(view -> selectTab(LeaderboardTab.TRADING));
        prizeButton.setOnClickListener(view -> selectTab(LeaderboardTab.PRIZE));
        noCompanyButton.setOnClickListener(view -> selectTab(LeaderboardTab.NO_COMPANY));
        noTradeButton.setOnClickListener(view -> selectTab(LeaderboardTab.NO_TRADE));
        noCardsButton.setOnClickListener(view -> selectTab(LeaderboardTab.NO_CARDS));

        // The country tab is offered only when the session has a country code. Otherwise both of
        // its views are hidden and no click handler is attached, so a tap can never select
        // COUNTRY.
        if (!StringUtils.isBlank(CyteTecApplication.getSession().farm.getCountryCode())) {
            countryButton.setOnClickListener(view -> selectTab(LeaderboardTab.COUNTRY));
        } else {
            countryBackground.setVisibility(View.GONE);
            countryButton.setVisibility(View.GONE);
        }

        // Must run before selectTab below, because it loads league from the session and the equity
        // request and description both use it.
        initLeagues();

        countdownView = findViewById(R.id.leaderboard_countdown);
        // The countdown fields are looked up only when the stored game-state flag says a game is
        // running. Otherwise the whole countdown is hidden, startCountdown is never called, and
        // those fields stay null.
        if (AppPrefs.GameStateRunning.isGameStateRunning(this)) {
            countdownDays = (TextView) findViewById(R.id.countdown_days);
            countdownHours = (TextView) findViewById(R.id.countdown_hours);
            countdownMinutes = (TextView) findViewById(R.id.countdown_minutes);
            countdownSeconds = (TextView) findViewById(R.id.countdown_seconds);

            startCountdown();
        } else {
            countdownView.setVisibility(View.GONE);
        }

        // The sponsor banner appears only for a stored sponsor with a non-blank splash URL;
        // DiskCacheStrategy.ALL has Glide cache both the original and the transformed image on
        // disk.
        final Sponsor sponsor = Database.SponsorshipStore.get();
        if (sponsor != null && !StringUtils.isBlank(sponsor.getSplashUrl())) {
            final LeaderboardActivity activity = this;
            ImageView sponsorImage = (ImageView) findViewById(R.id.sponsor_image);
            com.bumptech.glide.Glide.with(this).load(sponsor.getSplashUrl()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(sponsorImage);
            sponsorImage.setVisibility(View.VISIBLE);
            sponsorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the dialog while the screen is finishing.
                    if (!isFinishing()) {
                        PrizesDialog popup = PrizesDialog.newInstance(sponsor.getPrizesUrl());
                        ViewUtils.showDialogSafely(activity, popup);
                    }
                }
            });

            // dynamically set bottom margin for recycler view to take sponsor image into account
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

            // These params replace the list's existing ones so that a 30 dp bottom margin leaves
            // room for the banner; at a density of 2.0, 30 dp becomes 60 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, px);
            recyclerView.setLayoutParams(params);
        }

        // The country button shows the flag image from the server's /images/flags/ path, named by
        // the country code plus .png, centre-cropped and without animation.
        String country = CyteTecApplication.getSession().farm.getCountryCode();
        if (!StringUtils.isBlank(country)) {
            String serverUrl = AppPrefs.Server.getServerUrl(null);
            String flagUrl = serverUrl + "/images/flags/" + country + ".png";
            com.bumptech.glide.Glide.with(this).load(flagUrl).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).dontAnimate().into(countryButton);
        }

        Bundle extras = getIntent().getExtras();
        // Without extras the board index stays 0 and the equity tab opens.
        int jumpToBoard = 0;
        pendingScrollToBottom = false;
        if (extras != null) {
            // In the switch below, 1 opens PRIZE, 3 SALE, 4 COMPANY, 5 TRADING, 6 INTEREST and 7
            // TOURNAMENT; 2 and every other value fall through to EQUITY.
            jumpToBoard = extras.getInt("EXTRA_JUMP_BOARD");
            pendingScrollToBottom = extras.getBoolean("EXTRA_GOTO_PAGE_BOTTOM", false);
        }

        // Created before the first selectTab, which reaches loader.show through fetchMoreEntries
        // or the prize request.
        loader = new ProgressDialogHelper(this);

        // A fresh start opens the requested board, while a recreated activity restores the tab
        // saved in onSaveInstanceState. Because the new instance starts at NONE_SELECTED, the
        // restored tab is applied unless it was itself NONE_SELECTED.
        if (savedInstanceState == null) {
            switch (jumpToBoard) {
                case 1:
                    selectTab(LeaderboardTab.PRIZE);
                    break;

                case 3:
                    selectTab(LeaderboardTab.SALE);
                    break;

                case 4:
                    selectTab(LeaderboardTab.COMPANY);
                    break;

                case 5:
                    selectTab(LeaderboardTab.TRADING);
                    break;

                case 6:
                    selectTab(LeaderboardTab.INTEREST);
                    break;

                case 7:
                    selectTab(LeaderboardTab.TOURNAMENT);
                    break;

                default:
                    selectTab(LeaderboardTab.EQUITY);
                    break;
            }
        } else {
            LeaderboardTab tab = (LeaderboardTab) savedInstanceState.getSerializable("tab");
            selectTab(tab);
        }

        showTutorial();
    }

    /**
     * Dismisses the progress dialog and cancels the countdown, so no tick touches this screen's
     * views after it is destroyed and onFinish sends no request.
     */
    @Override
    protected void onDestroy() {
        loader.dismiss();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Forwards a chat update's user id and sticker id to the current adapter, except on the
     * company board, on the prize view and before any tab is chosen. The sticky event is removed
     * in every case so it is not delivered again.
     */
    public void onEventMainThread(ChatUpdatedEvent event) {
        switch (selectedTab) {
            case NONE_SELECTED:
            case COMPANY:
            case PRIZE:
                break;

            default:
                if (adapter != null) {
                    adapter.updateEquity(event.getUserId(), event.getStickerId());
                }
        }

        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Reads the player's league from the session, wires the five league buttons and highlights the
     * matching one. 0 marks the all-leagues button, 1 to 4 the numbered ones, and any other value
     * highlights none.
     */
    private void initLeagues() {
        league = CyteTecApplication.getSession().farm.getLeague();

        league1Button = findViewById(R.id.league_1);
        league2Button = findViewById(R.id.league_2);
        league3Button = findViewById(R.id.league_3);
        league4Button = findViewById(R.id.league_4);
        leagueAllButton = findViewById(R.id.league_all);

        // Each handler marks its own button active and then calls selectLeague, which clears the
        // highlight of the league being left. Tapping the current league only re-applies its
        // highlight and changes nothing else.
        league1Button.setOnClickListener(view -> selectLeague1(view));
        league2Button.setOnClickListener(view -> selectLeague2(view));
        league3Button.setOnClickListener(view -> selectLeague3(view));
        league4Button.setOnClickListener(view -> selectLeague4(view));
        leagueAllButton.setOnClickListener(view -> selectLeagueAll(view));

        switch (league) {
            case 0:
                leagueAllButton.setBackgroundResource(R.drawable.leaderboard_league_background_active);
                break;

            case 1:
                league1Button.setBackgroundResource(R.drawable.leaderboard_league_background_active);
                break;

            case 2:
                league2Button.setBackgroundResource(R.drawable.leaderboard_league_background_active);
                break;

            case 3:
                league3Button.setBackgroundResource(R.drawable.leaderboard_league_background_active);
                break;

            case 4:
                league4Button.setBackgroundResource(R.drawable.leaderboard_league_background_active);
                break;
        }
    }

    /**
     * The v parameter is unused; the same pattern repeats for leagues 2, 3, 4 and for all leagues,
     * which is league 0.
     */
    private void selectLeague1(View v) {
        league1Button.setBackgroundResource(R.drawable.leaderboard_league_background_active);
        selectLeague(1);
    }

    private void selectLeague2(View v) {
        league2Button.setBackgroundResource(R.drawable.leaderboard_league_background_active);
        selectLeague(2);
    }

    private void selectLeague3(View v) {
        league3Button.setBackgroundResource(R.drawable.leaderboard_league_background_active);
        selectLeague(3);
    }

    private void selectLeague4(View v) {
        league4Button.setBackgroundResource(R.drawable.leaderboard_league_background_active);
        selectLeague(4);
    }

    private void selectLeagueAll(View v) {
        leagueAllButton.setBackgroundResource(R.drawable.leaderboard_league_background_active);
        selectLeague(0);
    }

    /**
     * Calls the equity board overall when league is 0 and a league board otherwise, joining the
     * two strings with a space. It reads the field, so league must already be set when it is
     * called.
     */
    private void updateDescription() {
        if (league == 0) {
            description.setText(String.format("%s %s", getString(R.string.overall), getString(R.string.leaderboard_desc_farms)));
        } else {
            description.setText(String.format("%s %s", getString(R.string.league), getString(R.string.leaderboard_desc_farms)));
        }
    }

    /**
     * Clears the highlight of the league still stored in this.league, so it must run before the
     * field is overwritten. The league already shown is kept as it is, and while a page is in
     * flight the tapped league's highlight is cleared instead.
     */
    private void selectLeague(int league) {
        if (this.league == league) return;
        // While a page is in flight the switch is ignored, so the new button's highlight is undone.
        switch (fetching ? league : this.league) {
            case 0:
                leagueAllButton.setBackgroundResource(0);
                break;

            case 1:
                league1Button.setBackgroundResource(0);
                break;

            case 2:
                league2Button.setBackgroundResource(0);
                break;

            case 3:
                league3Button.setBackgroundResource(0);
                break;

            case 4:
                league4Button.setBackgroundResource(0);
                break;
        }

        if (fetching) return;
        // The new league is committed only past this point, and the list is then rebuilt from the
        // first page.
        this.league = league;

        updateDescription();

        // A fresh player adapter with images. Stable ids are set before the adapter is attached,
        // because RecyclerView rejects that change once it observes the adapter.
        adapter = new LeaderboardAdapter(this, LeaderboardAdapter.LeaderboardType.PLAYER, true);
        adapter.setHasStableIds(true);
        // swapAdapter with true removes and recycles the old views. Scrolling to the top and
        // clearing endReached let the new board page from the fresh adapter's count.
        recyclerView.swapAdapter(adapter, true);
        recyclerView.scrollToPosition(0);
        endReached = false;
        fetchMoreEntries();
    }

    /**
     * Switches to a tab and rebuilds the screen for it, returning early when the tab is already
     * shown or a page is outstanding, so a tap during loading is lost rather than queued. The
     * field is assigned first, and each block below compares against it. The chosen tab gets full
     * alpha and the active background, the others half alpha and the inactive one, and only the
     * chosen tab's block writes the description.
     */
    private void selectTab(LeaderboardTab selectedTab) {
        if (this.selectedTab == selectedTab) return;
        if (fetching) return;
        this.selectedTab = selectedTab;

        // The equity description depends on the league, so it comes from updateDescription.
        if (selectedTab == LeaderboardTab.EQUITY) {
            farmsButton.setAlpha(1.0f);
            farmsBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            updateDescription();
        } else {
            farmsButton.setAlpha(0.5f);
            farmsBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        if (selectedTab == LeaderboardTab.SALE) {
            salesButton.setAlpha(1.0f);
            salesBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            description.setText(R.string.leaderboard_desc_sales);
        } else {
            salesButton.setAlpha(0.5f);
            salesBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        if (this.selectedTab == LeaderboardTab.COMPANY) {
            companiesButton.setAlpha(1.0f);
            companiesBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            description.setText(R.string.leaderboard_desc_companies);
        } else {
            companiesButton.setAlpha(0.5f);
            companiesBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        if (this.selectedTab == LeaderboardTab.COUNTRY) {
            countryButton.setAlpha(1.0f);
            countryBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            description.setText(R.string.leaderboard_desc_country);
        } else {
            countryButton.setAlpha(0.5f);
            countryBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        if (this.selectedTab == LeaderboardTab.POINTS) {
            pointsButton.setAlpha(1.0f);
            pointsBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            description.setText(R.string.level_points);
        } else {
            pointsButton.setAlpha(0.5f);
            pointsBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        if (this.selectedTab == LeaderboardTab.TOURNAMENT) {
            tournamentButton.setAlpha(1.0f);
            tournamentBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            description.setText(R.string.leaderboard_desc_tournament);
        } else {
            tournamentButton.setAlpha(0.5f);
            tournamentBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        if (this.selectedTab == LeaderboardTab.HALL) {
            hallButton.setAlpha(1.0f);
            hallBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            // The hall description string is formatted with the fixed value 12.
            description.setText(String.format(Locale.getDefault(), getString(R.string.leaderboard_desc_hall), 12));
        } else {
            hallButton.setAlpha(0.5f);
            hallBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        // When the interest_rate config value is 0, the interest tab is hidden and skipped, and
        // this is checked again on every tab switch. The trading tab below follows the same rule
        // with trade_starting_max.
        if (ConfigValue.getConfigValue("interest_rate") == 0) {
            interestBackground.setVisibility(View.GONE);
        } else if (this.selectedTab == LeaderboardTab.INTEREST) {
            interestButton.setAlpha(1.0f);
            interestBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            description.setText(R.string.leaderboard_desc_interest);
        } else {
            interestButton.setAlpha(0.5f);
            interestBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        if (ConfigValue.getConfigValue("trade_starting_max") == 0) {
            tradingBackground.setVisibility(View.GONE);
        } else if (this.selectedTab == LeaderboardTab.TRADING) {
            tradingButton.setAlpha(1.0f);
            tradingBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            description.setText(R.string.leaderboard_desc_trading);
        } else {
            tradingButton.setAlpha(0.5f);
            tradingBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        if (this.selectedTab == LeaderboardTab.PRIZE) {
            prizeButton.setAlpha(1.0f);
            prizeBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            // The prize view has no description, and the text view is hidden further down as well.
            description.setText("");
        } else {
            prizeButton.setAlpha(0.5f);
            prizeBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        if (this.selectedTab == LeaderboardTab.NO_COMPANY) {
            noCompanyButton.setAlpha(1.0f);
            noCompanyBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            description.setText(R.string.leaderboard_desc_no_company);
        } else {
            noCompanyButton.setAlpha(0.5f);
            noCompanyBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        if (this.selectedTab == LeaderboardTab.NO_TRADE) {
            noTradeButton.setAlpha(1.0f);
            noTradeBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            description.setText(R.string.leaderboard_desc_no_trade);
        } else {
            noTradeButton.setAlpha(0.5f);
            noTradeBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        if (this.selectedTab == LeaderboardTab.NO_CARDS) {
            noCardsButton.setAlpha(1.0f);
            noCardsBackground.setBackgroundResource(R.drawable.leaderboard_active_background);
            description.setText(R.string.leaderboard_desc_no_cards);
        } else {
            noCardsButton.setAlpha(0.5f);
            noCardsBackground.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }

        // The league row shows only for the equity board.
        updateLeaguesVisibility();

        // The prize view uses the prizes section instead of the list. This request does not set
        // fetching, so a tab switch is still possible before the reply, and the reply handler
        // checks the tab before binding.
        if (this.selectedTab == LeaderboardTab.PRIZE) {
            recyclerView.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            loader.show();
            RestClient.getInstance().send(new GetPrizesRequest());
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            prizesSection.setVisibility(View.GONE);
            // Points and tournament boards are listed without images; the company board uses the
            // company row type and all other boards the player type.
            boolean showImages = selectedTab != LeaderboardTab.POINTS && selectedTab != LeaderboardTab.TOURNAMENT;
            adapter = new LeaderboardAdapter(
                    this,
                    selectedTab == LeaderboardTab.COMPANY ? LeaderboardAdapter.LeaderboardType.COMPANY : LeaderboardAdapter.LeaderboardType.PLAYER,
                    showImages);
            // The old adapter's views are recycled and the list jumps to the top, and resetting
            // endReached lets the new board page.
            recyclerView.swapAdapter(adapter, true);
            recyclerView.scrollToPosition(0);
            endReached = false;
            fetchMoreEntries();
        }
    }

    private void updateLeaguesVisibility() {
        if (selectedTab == LeaderboardTab.EQUITY) {
            leaguesSection.setVisibility(View.VISIBLE);
        } else {
            leaguesSection.setVisibility(View.GONE);
        }
    }

    /**
     * The scroll listener is attached only while the screen is resumed, so scrolling cannot
     * request pages while the screen is in the background.
     */
    @Override
    public void onPause() {
        recyclerView.removeOnScrollListener(scrollListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Saves only the selected tab. The league is read again from the session in initLeagues, and
     * the list is fetched again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tab", selectedTab);
    }

    /**
     * Fills the prizes section from a game state: six prizes for each of four rows, one medal row
     * per medal entry, four totals and, when present, ten size values. Each market row needs at
     * least six entries, and a non-empty sizes array needs at least ten, or an index exception is
     * thrown.
     */
    private void bindPrizes(GameState gameState) {
        // Binds the data-binding class to the already inflated prizes section each time prizes
        // arrive.
        RankingsBinding rankingsBinding = DataBindingUtil.bind(findViewById(R.id.prizes_section));

        // If no achievements are stored yet they are requested, but this pass carries on with the
        // map as it is, so with an empty map every medal row shows only its credits.
        Map<Integer, Achievement> mapAchievements = Database.AchievementStore.getMap();
        if (mapAchievements == null || mapAchievements.size() == 0) {
            RestClient.getInstance().send(new GetAchievementsRequest());
        }

        rankingsBinding.firstRowPrize1.setText(String.valueOf(gameState.market.firstRow[0]));
        rankingsBinding.firstRowPrize2.setText(String.valueOf(gameState.market.firstRow[1]));
        rankingsBinding.firstRowPrize3.setText(String.valueOf(gameState.market.firstRow[2]));
        rankingsBinding.firstRowPrize4.setText(String.valueOf(gameState.market.firstRow[3]));
        rankingsBinding.firstRowPrize5.setText(String.valueOf(gameState.market.firstRow[4]));
        rankingsBinding.firstRowPrize6.setText(String.valueOf(gameState.market.firstRow[5]));

        rankingsBinding.secondRowPrize1.setText(String.valueOf(gameState.market.secondRow[0]));
        rankingsBinding.secondRowPrize2.setText(String.valueOf(gameState.market.secondRow[1]));
        rankingsBinding.secondRowPrize3.setText(String.valueOf(gameState.market.secondRow[2]));
        rankingsBinding.secondRowPrize4.setText(String.valueOf(gameState.market.secondRow[3]));
        rankingsBinding.secondRowPrize5.setText(String.valueOf(gameState.market.secondRow[4]));
        rankingsBinding.secondRowPrize6.setText(String.valueOf(gameState.market.secondRow[5]));

        rankingsBinding.thirdRowPrize1.setText(String.valueOf(gameState.market.thirdRow[0]));
        rankingsBinding.thirdRowPrize2.setText(String.valueOf(gameState.market.thirdRow[1]));
        rankingsBinding.thirdRowPrize3.setText(String.valueOf(gameState.market.thirdRow[2]));
        rankingsBinding.thirdRowPrize4.setText(String.valueOf(gameState.market.thirdRow[3]));
        rankingsBinding.thirdRowPrize5.setText(String.valueOf(gameState.market.thirdRow[4]));
        rankingsBinding.thirdRowPrize6.setText(String.valueOf(gameState.market.thirdRow[5]));

        rankingsBinding.fourthRowPrize1.setText(String.valueOf(gameState.market.fourthRow[0]));
        rankingsBinding.fourthRowPrize2.setText(String.valueOf(gameState.market.fourthRow[1]));
        rankingsBinding.fourthRowPrize3.setText(String.valueOf(gameState.market.fourthRow[2]));
        rankingsBinding.fourthRowPrize4.setText(String.valueOf(gameState.market.fourthRow[3]));
        rankingsBinding.fourthRowPrize5.setText(String.valueOf(gameState.market.fourthRow[4]));
        rankingsBinding.fourthRowPrize6.setText(String.valueOf(gameState.market.fourthRow[5]));

        GridLayout grid = rankingsBinding.medalGrid;
        // Cleared first so a repeated prize reply does not stack duplicate rows.
        grid.removeAllViews();
        for (GameState.Point2 medalCredit : gameState.market.medals) {
            View medalRow = createMedalRow(medalCredit, grid, mapAchievements);
            grid.addView(medalRow);
        }

        rankingsBinding.secondTotalText.setText(String.valueOf(gameState.totals.second));
        rankingsBinding.thirdTotalText.setText(String.valueOf(gameState.totals.third));
        rankingsBinding.fourthTotalText.setText(String.valueOf(gameState.totals.fourth));
        rankingsBinding.firstTotalText.setText(String.valueOf(gameState.totals.first));

        // The sizes block is revealed only when sizes are present; otherwise it keeps its layout
        // visibility.
        if (gameState.sizes != null && gameState.sizes.length > 0) {
            rankingsBinding.sizesSection.setVisibility(View.VISIBLE);
            rankingsBinding.sizeText1.setText(String.valueOf(gameState.sizes[0]));
            rankingsBinding.sizeText2.setText(String.valueOf(gameState.sizes[1]));
            rankingsBinding.sizeText3.setText(String.valueOf(gameState.sizes[2]));
            rankingsBinding.sizeText4.setText(String.valueOf(gameState.sizes[3]));
            rankingsBinding.sizeText5.setText(String.valueOf(gameState.sizes[4]));
            rankingsBinding.sizeText6.setText(String.valueOf(gameState.sizes[5]));
            rankingsBinding.sizeText7.setText(String.valueOf(gameState.sizes[6]));
            rankingsBinding.sizeText8.setText(String.valueOf(gameState.sizes[7]));
            rankingsBinding.sizeText9.setText(String.valueOf(gameState.sizes[8]));
            rankingsBinding.sizeText10.setText(String.valueOf(gameState.sizes[9]));
        }

        // A one-shot flag, cleared before scrolling so later prize replies keep the user's
        // position. The scroll is posted so it runs after the newly bound views are laid out.
        if (pendingScrollToBottom) {
            pendingScrollToBottom = false;
            ScrollView scroll = rankingsBinding.scrollView;
            scroll.post(() -> scrollToBottom(scroll));
        }
    }

    /**
     * FOCUS_DOWN scrolls to the very bottom of the content.
     */
    private static void scrollToBottom(ScrollView scroll) {
        scroll.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Handles the replies this screen uses and removes each handled sticky event so it is not
     * delivered again.
     */
    public void onEventMainThread(ResponseEvent responseEvent) {
        if (responseEvent.getAction() == RequestAction.GET_LEADERBOARD) {
            // The loader is dismissed and fetching cleared even on failure, so the next scroll or
            // tap can retry. A page with fewer than 50 entries marks the end: 120 entries arrive
            // as 50, 50 and 20, and the third page sets endReached.
            loader.dismiss();
            if (responseEvent.isSuccess()) {
                GetLeaderboardResponse response = (GetLeaderboardResponse) responseEvent.getBody();
                if (response != null) {
                    List<LeaderboardEntry> entries = response.getEntries();
                    if (entries.size() < 50) {
                        endReached = true;
                    }
                    // Tab and league switches are blocked while fetching, so the current adapter
                    // is the one that asked for this page.
                    adapter.addEntries(entries);
                }
            }
            fetching = false;

            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(responseEvent);
        } else if (responseEvent.getAction() == RequestAction.GET_PRIZES) {
            loader.dismiss();
            // Binds only if the prize tab is still selected, since the prize request does not
            // block tab switches.
            if (responseEvent.isSuccess() && selectedTab == LeaderboardTab.PRIZE) {
                GetPrizesResponse response = (GetPrizesResponse) responseEvent.getBody();
                prizesSection.setVisibility(View.VISIBLE);
                bindPrizes(response.getPrizes());
            }

            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(responseEvent);
        } else if (responseEvent.getAction() == RequestAction.GET_GAME_STATE) {
            // Game-state replies are only cleared here.
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(responseEvent);
        }
    }

    /**
     * Shows the tutorial overlay for the stored step, 0 to 4, and highlights the controls that
     * step explains. Each tap on the overlay saves step + 1 and calls this method again, which
     * replaces the text and highlights. After step 4 the overlay is hidden, and later visits
     * return at once. Nothing is shown before the first market.
     */
    private void showTutorial() {
        final int step = AppPrefs.TutorialLeaderboard.getTutorialLeaderboardStep(this);
        if (step > 4) return;

        if (Tutorial.isBeforeFirstMarket(this)) return;

        final View farmerJohn = findViewById(R.id.farmer_john);
        View tap = farmerJohn.findViewById(R.id.tutorial_tap);
        TextView text = (TextView) farmerJohn.findViewById(R.id.tutorial_text);
        farmerJohn.setVisibility(View.VISIBLE);
        tap.setVisibility(View.VISIBLE);

        // Clears the previous step's highlights before new ones are added.
        Tutorial.clearHighlights(tutorialViews);
        Tutorial.fadeIn(text);

        String textContent = "";
        // Step 0 flashes the countdown with the smaller animation, step 1 the four numbered league
        // buttons, step 2 the all-leagues button and step 3 the prize tab, while step 4 only shows
        // text.
        switch (step) {
            case 0:
                textContent = getString(R.string.tut_leaderboard_0);
                flashTutorialView(R.id.leaderboard_countdown, true);
                break;

            case 1:
                textContent = getString(R.string.tut_leaderboard_1);
                flashTutorialView(R.id.league_1, false);
                flashTutorialView(R.id.league_2, false);
                flashTutorialView(R.id.league_3, false);
                flashTutorialView(R.id.league_4, false);
                break;

            case 2:
                textContent = getString(R.string.tut_leaderboard_2);
                flashTutorialView(R.id.league_all, false);
                break;

            case 3:
                textContent = getString(R.string.tut_leaderboard_3);
                flashTutorialView(R.id.prize_button, false);
                break;

            case 4:
                textContent = getString(R.string.tut_leaderboard_4);
                break;
        }

        // From API 24 the overload with a mode flag is used; older versions have only the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text.setText(Html.fromHtml(textContent, Html.FROM_HTML_MODE_COMPACT));
        } else {
            text.setText(Html.fromHtml(textContent));
        }

        final BaseEventActivity activity = this;
        farmerJohn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next step is stored before the redisplay, so leaving the screen mid-tutorial
                // resumes after the last tapped step.
                AppPrefs.TutorialLeaderboard.setTutorialLeaderboardStep(activity, step + 1);
                if (step + 1 > 4) {
                    farmerJohn.setVisibility(View.GONE);
                } else {
                    showTutorial();
                }
            }
        });
    }

}
