/*
 * Runs the raffle screen. onCreate shows a loader and sends a RaffleRequest, and the GET_RAFFLE
 * reply stores the raffle ItemBatch in raffleInfo and draws it through refreshRaffle. Buying sends
 * a BuyRaffleRequest, and the BUY_RAFFLE reply adds the new ticket to raffleInfo and redraws with
 * that ticket number, which may grow the pot and fades that ticket in. A CountDownTimer counts
 * down to the next draw and requests the raffle again when it ends. A RaffleRefreshEvent redraws
 * from the stored raffleInfo, and the advert banner is hidden and shown with onPause and onResume.
 */
package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.advert.AdvertManager;
import app.api.BuyRaffleRequest;
import app.api.BuyRaffleResponse;
import app.api.GetShopRequest;
import app.api.RaffleRequest;
import app.api.RaffleResponse;
import de.greenrobot.event.EventBus;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.RaffleRefreshEvent;
import events.ResponseEvent;
import app.cytetec.GameManager;
import app.farm.model.AlertIcons;
import app.farm.model.ItemBatch;
import app.farm.model.LeagueInfo;
import app.farm.model.PowerCard;
import app.farm.model.ProductInfo;
import sound.SoundAlerts;
import app.realm.migrations.Database;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

public class RaffleActivity extends BaseEventActivity {

    /**
     * Log tag used when refreshRaffle runs before any raffle data has arrived.
     */
    private static final String TAG3 = RaffleActivity.class.getSimpleName();

    private ProgressDialogHelper loader;
    /**
     * At most one timer runs at a time. startCountdown cancels the old one before starting
     * another, and onDestroy cancels it so onFinish cannot send a request after the screen is
     * gone.
     */
    private CountDownTimer countdownTimer;

    /**
     * These text views are looked up again on each startCountdown call and are read by the timer's
     * callbacks.
     */
    private TextView hoursText;
    private TextView minutesText;
    private TextView secondsText;

    /**
     * Advert manager taken from the application in onCreate and released in onDestroy.
     */
    private AdvertManager lifecycleHelper;

    /**
     * Stays null until the first successful GET_RAFFLE reply, and refreshRaffle returns early
     * while it is null.
     */
    private ItemBatch raffleInfo;
    /**
     * Recomputed at the start of every refreshRaffle call. It is used for the buy check and the
     * pot growth.
     */
    private int ticketPrice;

    /**
     * True from onCreate until the first drawing animates the pot up from zero. Later drawings
     * never count from zero again.
     */
    private boolean firstLoad;

    private void openPlayerInfo(BaseEventActivity act, LeagueInfo league, View v) {
        // act serves only as the Intent's context. The player is identified by the winner's user
        // id.
        Intent playerIntent = new Intent(act, PlayerInfoActivity.class);
        playerIntent.putExtra("EXTRA_USER_ID", league.getUserId());
        startActivity(playerIntent);
    }

    private void startCountdown(long targetTime) {
        // targetTime is in seconds since the epoch, which is why it is multiplied by 1000 before
        // the current time in milliseconds is subtracted.
        final Activity act = this;

        // get text views
        hoursText = findViewById(R.id.countdown_hours);
        minutesText = findViewById(R.id.countdown_minutes);
        secondsText = findViewById(R.id.countdown_seconds);

        // reset timer
        if (countdownTimer != null) {
            // Cancelling first stops the old timer's onTick and onFinish from running alongside
            // the new one.
            countdownTimer.cancel();
            countdownTimer = null;
        }

        // create new countdown
        countdownTimer = new CountDownTimer((targetTime * 1000) - System.currentTimeMillis(),
                1000) {

            @Override
            public void onFinish() {
                // set time to 0
                secondsText.setText(String.format(Locale.getDefault(), "%02d", 0));

                // Refetching is skipped when the activity is finishing, so a closing screen sends
                // no request.
                if (act != null && !act.isFinishing()) {
                    // fetch raffle data again
                    loader.show();
                    RestClient.getInstance().send(new RaffleRequest());
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Worked example: 3,725,000 ms gives 3725 s, then 1 hour with 125 s left, then 2
                // minutes and 5 s, shown as 01:02:05.
                long seconds = millisUntilFinished / 1000;

                long hours = seconds / 3600;
                seconds = seconds % 3600;

                long minutes = seconds / 60;
                seconds = seconds % 60;

                // Hours are capped so they always fit two digits. For example, 102 hours left
                // shows as 99.
                if (hours > 99) {
                    hours = 99;
                }

                // set text
                hoursText.setText(String.format(Locale.getDefault(), "%02d", hours));
                minutesText.setText(String.format(Locale.getDefault(), "%02d", minutes));
                secondsText.setText(String.format(Locale.getDefault(), "%02d", seconds));

            }
        }.start();
    }

    /**
     * card is the ticket number just bought, or 0 for a plain redraw. When it is above zero, the
     * pot may grow, and any ticket with that number fades in.
     */
    private void refreshRaffle(int card) {
        if (raffleInfo == null) {
            Log.e(TAG3, "Raffle info is null. aborting page update");
            return;
        }

        // 10 eggs is used whenever shop product 10 is not in the local store.
        ticketPrice = 10; // default

        int totalEggs = CyteTecApplication.getSession().farm.getTotalEggs(this);
        ProductInfo item = Database.ShopStore.getProduct(10);
        if (item != null) {
            // The price is that product's getLevel() value.
            ticketPrice = item.getLevel();
        } else {
            // get shop if not available offline
            RestClient.getInstance().send(new GetShopRequest());
        }

        // show page
        findViewById(R.id.page).setVisibility(View.VISIBLE);

        // card prize
        View plusImage = findViewById(R.id.plus);
        ImageView cardImage = findViewById(R.id.card);
        TextView cardCount = findViewById(R.id.card_count);
        // A card prize exists only when its type, getCard(), is above zero. getCardCount() gives
        // the count.
        if (raffleInfo.getCard() > 0) {
            // The plus sign, card image and count are shown or hidden together.
            plusImage.setVisibility(View.VISIBLE);
            cardImage.setVisibility(View.VISIBLE);
            cardCount.setVisibility(View.VISIBLE);
            cardCount.setText(String.format(Locale.getDefault(), "%d", raffleInfo.getCardCount()));
            cardImage.setImageResource(PowerCard.imageForType(raffleInfo.getCard()));
            cardImage.setBackgroundResource(PowerCard.backgroundForType(raffleInfo.getCard()));
        } else { // no card prize
            plusImage.setVisibility(View.GONE);
            cardCount.setVisibility(View.GONE);
            cardImage.setVisibility(View.GONE);
        }

        // pot
        TextView potView = findViewById(R.id.pot);
        // The first render counts the pot up from 0 over 2000 ms. After a purchase the pot grows
        // by ticketPrice * getPotPercent() / 100 in integer maths. It grows only when (getTotalTickets() - 1)
        // times that share, in floating maths, reaches 20. For example, with price 10 and cost 50
        // the share is 5, and with count 5 we get 4 * 5 = 20, so the pot grows by 5. Price 10 with
        // cost 15 gives a share of 150 / 100 = 1.
        if (firstLoad) { // opening page
            ViewUtils.animateNumber(potView, 0, raffleInfo.getPot(), 2000);
            firstLoad = false;
        } else {
            if (card > 0) {
                // The floor is taken before dividing. Price 10 with percent 15 gives floor(150) /
                // 100.0 = 1.5 in the test, so 15 total tickets give 14 * 1.5 = 21 and pass. The
                // pot itself then grows by the integer 150 / 100 = 1.
                if ((raffleInfo.getTotalTickets() - 1) * Math.floor((float) ticketPrice * raffleInfo.getPotPercent()) / 100.0 >= 20.0) {
                    int pott = (ticketPrice * raffleInfo.getPotPercent()) / 100;
                    ViewUtils.animateNumber(potView, raffleInfo.getPot(),
                            raffleInfo.getPot() + pott, 2000);
                    // addToPot keeps raffleInfo in step with the animated figure, so the next
                    // purchase starts from the new total.
                    raffleInfo.addToPot(pott);
                }
            } else {
                // A redraw without a purchase shows the stored pot at once, with no animation.
                potView.setText(String.format(Locale.getDefault(), "%d", raffleInfo.getPot()));
            }
        }

        // time (hide days)
        findViewById(R.id.countdown_days_part).setVisibility(View.GONE);
        // Every redraw restarts the countdown from the latest draw time.
        startCountdown(raffleInfo.getNextDrawTime());

        final RaffleActivity activity = this;

        // buy button
        View buyButton = findViewById(R.id.buy);
        View moreEggsButton = findViewById(R.id.more_eggs);
        // Buying is offered only when the price is at most the eggs held, and equal counts may
        // buy. Otherwise the button turns grey, loses its listener, and the more-eggs button opens
        // ShopActivity on tab 2.
        if (ticketPrice > totalEggs) {
            moreEggsButton.setVisibility(View.VISIBLE);
            buyButton.setBackgroundResource(R.drawable.button_grey);
            buyButton.setOnClickListener(null);
            View eggIcon = findViewById(R.id.buy_eggs_image);
            eggIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.heartbeat));
            moreEggsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shopIntent = new Intent(activity, ShopActivity.class);
                    shopIntent.putExtra("EXTRA_TAB", 2);
                    startActivity(shopIntent);
                }
            });
        } else {
            moreEggsButton.setVisibility(View.GONE);
            buyButton.setBackgroundResource(R.drawable.button_red);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                    // show loader
                    loader.show();

                    // The server's BUY_RAFFLE reply, handled in onEventMainThread, adds the ticket
                    // and redraws.
                    RestClient.getInstance().send(new BuyRaffleRequest());
                }
            });
        }

        // my tickets (array contains my tickets)
        View ticketsTitle = findViewById(R.id.tickets_title);
        final List<Integer> tickets = raffleInfo.getTickets();
        if (tickets != null && tickets.size() > 0) {
            ticketsTitle.setVisibility(View.VISIBLE);
            GridLayout ticketsGrid = findViewById(R.id.tickets);
            // Clearing first keeps each redraw from adding the tickets a second time beside the
            // old ones.
            ticketsGrid.removeAllViews();
            for (int i = 0; i < tickets.size(); i++) {
                int ticket = tickets.get(i);
                View ticketItem = LayoutInflater.from(this).inflate(R.layout.raffle_ticket_item, ticketsGrid, false);

                ((TextView) ticketItem.findViewById(R.id.guess)).setText(String.format(Locale.getDefault(), "%d", ticket));

                // Only the ticket equal to card fades in, over 5000 ms. With card 0, no ticket
                // fades in unless one is numbered 0.
                if (ticket == card) {
                    ViewUtils.fadeInDefault(ticketItem, 5000);
                }

                ticketsGrid.addView(ticketItem);
            }

        } else {
            // With no tickets, the grid is still cleared so tickets from an earlier drawing do not
            // linger.
            ticketsTitle.setVisibility(View.GONE);
            ((GridLayout) findViewById(R.id.tickets)).removeAllViews();
        }

        // winner
        final LeagueInfo owner = raffleInfo.getWinner();
        View winnerItem = findViewById(R.id.winner);
        // The winner card (getWonCard) and the lucky number (getLuckyNumber) show only when above zero.
        if (owner != null) { // we have a winner
            // The winner block shows the name, avatar, badge and payout of the last draw's winner.
            winnerItem.setVisibility(View.VISIBLE);

            ImageView winnerImage = winnerItem.findViewById(R.id.winner_image);
            TextView winnerName = winnerItem.findViewById(R.id.winner_name);

            ImageView medalIcon = winnerItem.findViewById(R.id.winner_badge);

            TextView payoutText = winnerItem.findViewById(R.id.payout);

            winnerName.setText(owner.getName());

            if (GameManager.areImagesEnabled(this))
                ViewUtils.loadRoundedImage(this, winnerImage, owner.getPictureUrl(), R.drawable.avatar_default_round);

            // Tapping the avatar opens that player's info screen.
            winnerImage.setOnClickListener(v -> openPlayerInfo(activity, owner, v));

            AlertIcons.bindIcon(this, medalIcon, owner.getBadge());

            // The payout shown is the winner's getEquity() value, as a plain integer.
            payoutText.setText(String.format(Locale.getDefault(), "%d", owner.getEquity()));

            // winner card
            ImageView winnerCard = findViewById(R.id.winner_card);
            if (raffleInfo.getWonCard() > 0) {
                winnerCard.setVisibility(View.VISIBLE);
                winnerCard.setImageResource(PowerCard.imageForType(raffleInfo.getWonCard()));
                winnerCard.setBackgroundResource(PowerCard.backgroundForType(raffleInfo.getWonCard()));
            } else {
                winnerCard.setVisibility(View.GONE);
            }

            // lucky number
            if (raffleInfo.getLuckyNumber() > 0) {
                (findViewById(R.id.lucky_number_box)).setVisibility(View.VISIBLE);
                TextView luckyNumber = (TextView) findViewById(R.id.lucky_number);
                luckyNumber.setText(String.format(Locale.getDefault(), "%d", raffleInfo.getLuckyNumber()));
            } else {
                (findViewById(R.id.lucky_number_box)).setVisibility(View.GONE);
            }

        } else {
            // With no winner, the whole block is hidden, including its card and lucky number.
            winnerItem.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.raffle_activity);

        // action bar
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_yellow)));
        }

        // The advert manager is initialized with this activity before the reference is kept for
        // banner and release calls.
        CyteTecApplication.getAdvertManager().initialize(this, null);
        lifecycleHelper = CyteTecApplication.getAdvertManager();
        countdownTimer = null;
        // Set so that the first drawing animates the pot from zero.
        firstLoad = true;
        loader = new ProgressDialogHelper(this);

        // show data
        loader.show();

        // The loader stays up until the GET_RAFFLE reply reaches onEventMainThread.
        RestClient.getInstance().send(new RaffleRequest());
    }

    @Override
    protected void onDestroy() {
        if (loader != null)
            loader.dismiss();

        // stop timer
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        // Released after the timer is stopped and before the activity is torn down.
        lifecycleHelper.release();

        super.onDestroy();
    }

    public void onEventMainThread(RaffleRefreshEvent event) {
        // A redraw with 0 changes neither the pot nor any highlight, and it does nothing beyond
        // logging while raffleInfo is null.
        refreshRaffle(0);
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        // The banner is hidden before pausing and shown again in onResume after super.onResume.
        lifecycleHelper.hideBanner(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.showBanner(this);
    }

    public void onEventMainThread(ResponseEvent event) {
        // Only GET_RAFFLE and BUY_RAFFLE replies are acted on, and each closes the loader whether
        // it succeeded or failed.
        if (event.getAction() == RequestAction.GET_RAFFLE) {
            loader.dismiss();
            if (event.isSuccess()) { // we good
                // Each successful fetch replaces the whole stored raffle.
                raffleInfo = ((RaffleResponse) event.getResponse()).getRaffle();
                refreshRaffle(0);
            }
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.BUY_RAFFLE) { // buy raffle ticket
            loader.dismiss();
            if (event.isSuccess()) { // we good
                BuyRaffleResponse response = (BuyRaffleResponse) event.getResponse();

                // add ticket locally
                raffleInfo.addTicket(response.getTicket());

                // The ticket is added locally before the redraw below, so the new ticket appears
                // in the grid that refreshRaffle builds.
                final int ticket = response.getTicket();

                SoundAlerts.playSound(this, R.raw.low_key_success);

                ViewUtils.showSnackbar(this, getString(R.string.buy_raffle_ticket_success), 1);

                // refresh
                refreshRaffle(ticket);
            }
            // The sticky copy is removed so this purchase is not handled twice.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
