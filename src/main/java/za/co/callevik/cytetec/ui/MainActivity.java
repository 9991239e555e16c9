/*
 * Hosts the game's main screen: a four-page pager (company, farm, market, chat) that opens on the
 * farm page, a bottom menu, unread and card counters, a quick popup of power cards and a raffle
 * banner. onCreate wires the views, starts push, checks Google Play services and starts one step
 * of a rotating background sync on a worker thread. It may also play music, post a one-time coupon
 * alert and show the raffle banner. Main-thread EventBus handlers refresh counters, flash success,
 * switch tabs and reopen the power-card popup after a card-use response. The powerCardsShowing and
 * powerCardPending flags link the popup, its auto-hide timer, back handling and those responses.
 */
package za.co.callevik.cytetec.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import events.CardsCountChangedEvent;
import events.ChatsClearedEvent;
import app.events.CompanyChangedEvent2;
import events.CompanyVoteEvent;
import events.CropSelectedEvent;
import events.GameEvent;
import events.ImagePickerEvent;
import events.PowerCardsChangedEvent;
import events.ResponseEvent;
import events.RoomsRefreshEvent;
import events.SuccessFlashEvent;
import events.ToastEvent;

import app.api.GetCardsRequest;
import app.api.GetConfigRequest;
import app.api.GetFarmUpgradesRequest;
import app.api.GetGameStateRequest;
import app.api.GetSponsorRequest;
import app.api.GetStoreRequest;
import app.api.LogMessageRequest;
import app.api.UseCardRequest;

import app.chat.GetChatRoomsRequest;

import java.util.List;
import java.util.Locale;

import app.farm.model.AlertItem;
import app.farm.model.ConfigValue;
import app.farm.model.Pledge;
import app.farm.model.PowerCard;
import app.farm.model.ThemeManager;
import app.farm.model.Tutorial;

import app.ui.ChatFragment;
import app.ui.CompanyFragment;
import app.ui.DialogHelper;
import app.ui.MarketFragment;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import app.databinding.ImageCardBinding;

import app.cytetec.FarmState;
import app.cytetec.Plot;
import app.cytetec.SocialHelper;

import sound.SoundAlerts;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.minigames.MiniGamesActivity;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

/**
 * The main screen for the game.
 *
 */
public class MainActivity extends BaseEventActivity {

    /**
     * Log tag used by the background sync and the Play services check.
     */
    private static final String TAG2 = "MainActivity";

	private ViewPager pager;
	private TextView chatsCounter;
	private TextView cardsCounter;
	private TextView gamesIndicator;

	private ProgressDialogHelper loadingDialog;

	private View successFlash;
	private View bottomMenu;
	private View themeImagesBox;
	/**
	 * Runs the power-card auto-hide; hidePowerCards clears every callback queued on it, so a hide
	 * or re-show cancels any earlier timer.
	 */
	private Handler handler;

	/**
	 * True from showPowerCards until hidePowerCards; read by back handling, the auto-hide callback
	 * and the power-cards-changed handler to decide whether the popup needs work.
	 */
	private boolean powerCardsShowing;
	private View powerCardsBox;
	private View cardSuper;
	private View cardGrowth;
	private View cardTime;
	/**
	 * Set when a card-use request has been sent and the popup hidden; the USE_CARD response clears
	 * it, and on success it first reopens the popup with fresh counts.
	 */
	private boolean powerCardPending;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		this.setContentView(R.layout.main_activity);

		// Marks the session loaded; onBackPressed clears it again when the user leaves from the
		// farm page.
		CyteTecApplication.getSession().isLoaded = true;

		// The root activity adapter for this container.
		MainPagerAdapter mSectionsPagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager());

		// The progress dialogs for the activity.
		this.loadingDialog = new ProgressDialogHelper(this);
		
		// A container for the fragments (screens).
		this.pager = (ViewPager) this.findViewById(R.id.container);
		this.pager.setAdapter(mSectionsPagerAdapter);
        // Page 1 is the farm fragment in MainPagerAdapter, so the screen opens on the farm with
        // the company page to its left.
        this.pager.setCurrentItem(1);

        this.chatsCounter = (TextView) this.findViewById(R.id.chats_counter);
        this.cardsCounter = (TextView) this.findViewById(R.id.cards_counter);
		this.gamesIndicator = (TextView) this.findViewById(R.id.games_indicator);
        this.successFlash = this.findViewById(R.id.success_flash);
		this.bottomMenu = this.findViewById(R.id.bottom_menu);
		this.themeImagesBox = this.findViewById(R.id.theme_images_box);

        // Created on the main thread, so delayed hides run on the UI thread where views may be
        // touched.
        this.handler = new Handler();

        this.powerCardsBox = this.findViewById(R.id.power_cards_box);
        this.cardSuper = this.findViewById(R.id.card_super);
        this.cardGrowth = this.findViewById(R.id.card_growth);
        this.cardTime = this.findViewById(R.id.card_time);
        this.powerCardsShowing = false;
		this.powerCardPending = false;

		SocialHelper.startPushIfAllowed(this);
		this.checkGooglePlayServices();

		ThemeManager.applyThemeImages(this);

		// Must follow setContentView because it looks up R.id.shop in this activity's layout.
		MainActivity.updateShopIcon(this);
		this.updateCounters();
		this.updateCardsCounter();

        // Sync selected background data
        new Thread(this::syncBackgroundData).start();

		// Music plays only when the user turned it on; the preference defaults to off.
		boolean playMusic = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("profile_pref_play_music", false);

		if (playMusic) {
			SoundAlerts.playMusic(this, R.raw.background_music, true);
		}

		// The coupon alert is built once: the flag is switched off right after, so later launches
		// skip this block.
		if (AppPrefs.ShowCoupon.isShowCoupon(this)) {
			// create a custom alert for this reward
			long now = System.currentTimeMillis() / 1000L;
			// Time is in Unix seconds; 432000 seconds is five days, so the first argument is now
			// plus five days and the second is that same span.
			AlertItem alert = new AlertItem(now + 432000L,
					432000L,
					12, 0, false);
			alert.notifyIfUnread();
			AppPrefs.ShowCoupon.setShowCoupon(this, false);
		}

        this.setupCardsButton();
		// Returns without showing anything unless every raffle condition holds; see showRaffleBox.
		this.showRaffleBox();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the stored game state is not running, this screen is replaced by the game-over
		// screen; finish removes it so back does not return here.
		if (!AppPrefs.GameStateRunning.isGameStateRunning(this)) {
			Intent i = new Intent(this, GameOverActivity.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Each call sends exactly one sync request, chosen by a persisted step from 0 to 6, then
	 * stores the next step, so seven launches cover all seven requests. For example, step 6 sends
	 * GetCardsRequest and stores (6 + 1) % 7 = 0, so the next launch syncs the sponsor again. Runs
	 * on the worker thread started in onCreate, so it must not touch views. A stored value outside
	 * 0 to 6 sends nothing but still advances, e.g. 9 stores 3.
	 */
	private void syncBackgroundData() {
		int bgSyncStep = AppPrefs.BgSyncStep.getBgSyncStep(this);

        try {
            // Part 0: Sync sponsor in background.
            switch (bgSyncStep) {
                case 0:
                    // Steps 0 to 6 go in a fixed order; responses are handled wherever RestClient
                    // delivers them, not here.
                    RestClient.getInstance().send(new GetSponsorRequest());
                    break;
                    // Part 1: Sync config in background.
                case 1:
                    RestClient.getInstance().send(new GetConfigRequest());
                    break;
                // Part 2: Sync farm upgrades in background.
                case 2:
                    RestClient.getInstance().send(new GetFarmUpgradesRequest());
                    break;
                // Part 3: Sync state in background.
                case 3:
                    // The false argument is passed through to GetGameStateRequest unchanged.
                    RestClient.getInstance().send(new GetGameStateRequest(false));
                    break;
                // Part 4: Sync store in background.
                case 4:
                    RestClient.getInstance().send(new GetStoreRequest());
                    break;
                // Part 5: Sync any chat rooms that are not retrieved.
                case 5:
                    // just pull changed or new rooms
                    RestClient.getInstance().send(new GetChatRoomsRequest(true));
                    break;
                // Part 6: Sync cards in background.
                case 6:
                    RestClient.getInstance().send(new GetCardsRequest());
                    break;
            }
        } catch (Exception e) {
            // ignore, wait for next time
            Log.e(TAG2, "Exception trying to sync background data: " + e);
		}

		// Set counters for next round
		AppPrefs.BgSyncStep.setBgSyncStep(this, (bgSyncStep + 1) % 7);
	}

	/**
	 * Checks whether the device has the correct version of Google Play services.
	 * 
	 * @return Flag to indicate whether the google play services are supported on this device.
	 */
	private boolean checkGooglePlayServices() {
		// Returns false for any status other than SUCCESS. A user-resolvable problem shows the
		// Play services error dialog with request code 9000, and cancelling it shows a snackbar.
		// Any other problem is logged to the server and locally, and the activity finishes.
		final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
		final int status = availability.isGooglePlayServicesAvailable(this);

		if (status != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(status)) {
            	final Activity activity = this;
				// Uses the outer activity as the dialog host so the snackbar in onCancel shows on
				// this screen.
				availability.getErrorDialog(activity, status, 9000, new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						ViewUtils.showSnackbar(activity, MainActivity.this.getString(R.string.no_google_play), 
								Toast.LENGTH_SHORT);
					}
				}).show();
            } else {
                String msg = "Device does not support upgrading Google play.";
                RestClient.getInstance().send(new LogMessageRequest(msg));
                Log.e(MainActivity.TAG2, "GCM/Play: This device is not supported.");
                // Closes the main screen because the game cannot run without Play services on this
                // device.
                this.finish();
            }
            return false;
        }
        return true;
    }

	/**
	 * Opens the shop activity.
	 * 
	 * @param activity The activity interface.
	 */
	public static void openShop(Activity activity) {
		// Static so other screens can open the shop without an instance of this activity.
		Intent intent = new Intent(activity, ShopActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Updates the shop icon according to the config value.
	 * 
	 * @param activity The activity interface.
	 */
	public static void updateShopIcon(Activity activity) {
		// Static and takes any activity, so another screen whose layout holds a view with id
		// R.id.shop can reuse it.
		ImageView icon = (ImageView) activity.findViewById(R.id.shop);

		// Assign the shop icon.
		int shopType = (int) ConfigValue.getConfigValue("shop_icon");
		// Values 2 to 5 pick the matching icon; any other value, including 1 or 0, falls back to
		// the first icon.
		switch (shopType) {
			case 2:
				icon.setImageResource(R.drawable.icon_shop_2);
				break;
			case 3:
				icon.setImageResource(R.drawable.icon_shop_3);
				break;
			case 4:
				icon.setImageResource(R.drawable.icon_shop_4);
				break;
			case 5:
				icon.setImageResource(R.drawable.icon_shop_5);
				break;
			default:
				icon.setImageResource(R.drawable.icon_shop_1);
				break;
		}
	}

	/**
	 * Show a success flash.
	 */
	private void showSuccessFlash() {
		// Made visible first so the fade, run by ViewUtils over 2000 ms, has something to fade.
		this.successFlash.setVisibility(View.VISIBLE);
		ViewUtils.fadeOutDefault(this.successFlash, 2000);
	}

    /**
     * Sets up the long click on the cards button.
     */
    private void setupCardsButton() {
	    View b = this.findViewById(R.id.cards_button);
        b.setOnLongClickListener(this::onCardsLongClick);
    }

    /**
     * Long click on the cards button shows the power card popup.
     * @param v The source button.
     * @return true if click consumed.
     */
    private boolean onCardsLongClick(View v) {
	    // Shown with animation and hidden after 5000 ms unless closed earlier; returning true
	    // consumes the long press so the button's normal click does not also fire.
	    this.showPowerCards(true, 5000);
        return true;
	}

    /**
     * Show power cards for faster access to frequently used cards.
     *  @param animate Whether to animate the showing.
     *  @param autoHideDelay The time in milliseconds to show popup.
     */
	private void showPowerCards(boolean animate, int autoHideDelay) {
        // Flags are set before binding so back presses and events during the open animation
        // already see the popup as showing.
        this.powerCardsShowing = true;
		FarmState state = CyteTecApplication.getSession().farm;
        List<Plot> plots = state.getPlots();
        // Both flags start true and only turn false, so with no plots all three cards stay
        // enabled. allReady survives only if every plot has state 4; activeExists survives only if
        // no plot is inactive.
        boolean allReady = true;
        boolean activeExists = true;
        for (int i = 0; i < plots.size(); i++) {
            Plot plot = plots.get(i);
            if (plot.getState() != 4) {
                allReady = false;
            }
            if (!plot.isActive()) {
                activeExists = false;
            }
        }
        // Card types 1 and 2 depend on allReady and type 6 on activeExists; bindPowerCard shows a
        // badge and removes the click when its flag is false.
        this.bindPowerCard(this.cardSuper, 1, allReady);
        this.bindPowerCard(this.cardGrowth, 2, allReady);
        this.bindPowerCard(this.cardTime, 6, activeExists);
        this.powerCardsBox.setVisibility(View.VISIBLE);
        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup_up_quick);
            this.powerCardsBox.startAnimation(animation);
        }
		// Hide power cards after the delay.
        this.handler.postDelayed(this::hidePowerCardsIfShowing, autoHideDelay);
	}

    /**
     * Checked at fire time because the callback can outlive a finishing activity or a popup
     * already closed by back or by a card use.
     */
    private void hidePowerCardsIfShowing() {
        if (this.isFinishing()) {
            return;
        }
        if (this.powerCardsShowing) {
            this.hidePowerCards(true);
        }
    }

	/**
	 * Hide power cards.
     * @param animate Whether to animate the hiding.
	 */
	private void hidePowerCards(boolean animate) {
        // Clearing the flag and every queued callback stops a stale auto-hide from closing a popup
        // that is shown again later.
        this.powerCardsShowing = false;
		this.handler.removeCallbacksAndMessages(null);
		// Cards stop taking taps while they animate out; bindPowerCard makes them clickable again
		// on the next show.
		this.cardSuper.setClickable(false);
		this.cardGrowth.setClickable(false);
		this.cardTime.setClickable(false);
		if (animate) {
			Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_down_quick);
			outAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation anim) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
                    // Set to GONE only when the slide-down ends so the animation stays visible.
                    MainActivity.this.powerCardsBox.setVisibility(View.GONE);
				}
			});
            this.powerCardsBox.startAnimation(outAnimation);
		} else {
            this.powerCardsBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a dialog asking the user to set the runtime storage perm.
	 */
	private void showStoragePermissionDialog() {
		// Reached when a storage permission request was denied and Android will not show its own
		// prompt again; the dialog offers the app's system settings page instead.
		if (this.isFinishing()) {
			return;
		}

		// Creates the builder for the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.error));
		builder.setMessage(this.getString(R.string.permission_external_storage));
		// The negative button carries the open-settings label and the positive one the cancel
		// label.
		builder.setNegativeButton(this.getString(R.string.open_settings), new DialogInterface.OnClickListener() {

				@Override
			public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setAction(
						Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
					// The package: URI points the details screen at this app.
					Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
					intent.setData(uri);
					MainActivity.this.startActivity(intent);
					dialog.cancel();
				}
		});
		builder.setPositiveButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		// Bind the alert dialog to interface and show.
		AlertDialog alert = builder.create();
		alert.show();
	}

    /**
     * Public so pages in the pager can hide or show the bottom menu. Does nothing before the menu
     * view exists or while the activity is finishing. With animation, VISIBLE or GONE is applied
     * when the animation ends. The theme image box is toggled at once, and only when a theme is
     * active.
     */
    public void setBottomMenuVisible(boolean visible, boolean skipAnimation) {
        if (null == this.bottomMenu) {
            return;
        }
		if (this.isFinishing()) {
			return;
		}

        if (visible) {
            if (skipAnimation) {
                this.bottomMenu.setVisibility(View.VISIBLE);
            } else {
                Animation upAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
                upAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        MainActivity.this.bottomMenu.setVisibility(View.VISIBLE);
                    }
                });
                this.bottomMenu.startAnimation(upAnimation);
            }

			if (ThemeManager.isThemed()) {
				this.themeImagesBox.setVisibility(View.VISIBLE);
			}
        } else {
            if (skipAnimation) {
                this.bottomMenu.setVisibility(View.GONE);
            } else {
                Animation downAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
                downAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        MainActivity.this.bottomMenu.setVisibility(View.GONE);
                    }
                });
                this.bottomMenu.startAnimation(downAnimation);
            }

			if (ThemeManager.isThemed()) {
				this.themeImagesBox.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each goto method plays the button_click animation on the tapped view, then opens its screen;
	 * they take a View so they fit a click-handler signature.
	 */
	public void gotoCards(View v) {
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
		Intent intent = new Intent(this, CardsActivity.class);
		this.startActivity(intent);
	}

	public void gotoGames(View v) {
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
		Intent intent = new Intent(this, MiniGamesActivity.class);
		this.startActivity(intent);
	}

	public void gotoLeaderBoard(View v) {
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
		Intent intent = new Intent(this, LeaderboardActivity.class);
		this.startActivity(intent);
	}

	public void gotoMail(View v) {
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
		Intent intent = new Intent(this, ChatsListActivity.class);
		this.startActivity(intent);
	}

	public void gotoMore(View v) {
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));

		// The themed context gives the popup the PopupMenu style.
		ContextThemeWrapper ctx = new ContextThemeWrapper(this, R.style.PopupMenu);
		PopupMenu pm = new PopupMenu(ctx, v);
		final Menu m = pm.getMenu();

		Activity activity = this;
		// Stored links come first, each using its getAmount value as the menu item id.
		List<Pledge> links = Database.MenuLinkStore.getList();

		for (int i = 0; i < links.size(); i++) {
			Pledge link = links.get(i);
			m.add(0, link.getAmount(), 0, link.getDescription());
		}

		// Add static links
		final int base = links.size() + 1;
		m.add(0, base + 0, 0, R.string.menu_action_news);
		m.add(0, base + 1, 0, R.string.menu_action_settings);
		m.add(0, base + 2, 0, R.string.menu_action_game_setup);
		m.add(0, base + 3, 0, R.string.share);

		pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The stored-link lookup runs first, so a static item only acts when no stored
				// link answers to its id.
				Pledge link = Database.MenuLinkStore.get(item.getItemId());
				if (link != null) {
					HelpActivity.open(activity, link.getDescription(), link.getCode());
					return true;

				} else if (item.getItemId() == base + 0) {
					Intent intent = new Intent(activity, NewsActivity.class);
					MainActivity.this.startActivity(intent);
					return true;

				} else if (item.getItemId() == base + 1) {
					Intent intent = new Intent(activity, SettingsActivity.class);
					MainActivity.this.startActivity(intent);
					return true;

				} else if (item.getItemId() == base + 2) {
					HelpActivity.open(activity, null, "game_setup.php");
					return true;

				} else if (item.getItemId() == base + 3) {
					DialogHelper.showShareDialog(activity);
					return true;
				}
				return false;
			}
		});
		pm.show();
	}

	public void gotoShop(View v) {
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        // Before the tutorial reaches its first market step the shop stays closed; a sticky toast
        // event tells the user why.
        if (Tutorial.isBeforeFirstMarket(this)) {
        	ToastEvent ae = new ToastEvent(this.getString(R.string.tutorial_disabled), Toast.LENGTH_SHORT);
			EventBus.getDefault().postSticky(ae);
            return;
        }
        MainActivity.openShop(this);
	}

	@Override
	public void onBackPressed() {
        // Back first closes the power-card popup. On the chat page it then refreshes rooms or
        // moves to the market. On any other non-farm page it goes to the farm. Only on the farm
        // does it reset the app state and leave.
        if (this.powerCardsShowing) {
            this.hidePowerCards(true);
        } else if (this.pager != null && this.pager.getCurrentItem() == 3) {
            // the chat fragment handles back itself while its state is 1
            PagerAdapter adapter = this.pager.getAdapter();
            // instantiateItem returns the fragment the adapter already holds for page 3, so this
            // reads the live chat fragment's room state.
            ChatFragment fragment = (ChatFragment) adapter.instantiateItem(this.pager, this.pager.getCurrentItem());
            if (fragment != null && fragment.getRoomState() == 1) {
                EventBus.getDefault().post(new RoomsRefreshEvent());
            } else {
                this.pager.setCurrentItem(2);
            }
        } else if (this.pager != null && this.pager.getCurrentItem() != 1) {
            this.pager.setCurrentItem(1);
        } else {
            // State is reset and the session unmarked before the default back finishes the
            // activity, so the next launch loads afresh.
            CyteTecApplication.resetState();
            CyteTecApplication.getSession().isLoaded = false;
            super.onBackPressed();
        }
	}

	/**
	 * Hook for the popup to select which crop now available in the market.
	 */
	public void onEventMainThread(CropSelectedEvent e) {
		// Crop codes start at 1 and index a string of '0' and '1' characters; for example code 3
		// reads character index 2.
		int code = e.getCropType();
		char[] toggle = AppPrefs.MarketCropsToggles.getMarketCropsToggles(this).toCharArray();
		// Only a crop still switched off is turned on and announced with CompanyChangedEvent2; the
		// market tab opens either way.
		if (toggle[code - 1] == '0') {
			// set market toggle on
			MarketFragment.setCropState(this, code, '1');
			EventBus.getDefault().post(new CompanyChangedEvent2());
		}
		// open the market tab
		this.pager.setCurrentItem(2);
	}

	public void onEventMainThread(SuccessFlashEvent e) {
		this.showSuccessFlash();
		// Removing the sticky copy stops the same event from being delivered again to a later
		// sticky registration.
		EventBus.getDefault().removeStickyEvent(e);
	}	
	
	/**
	 * Page 0 is the company fragment.
	 */
	public void onEventMainThread(CompanyVoteEvent e) {
		// switch to the company tab
		this.pager.setCurrentItem(0);
	}	

	public void onEventMainThread(CardsCountChangedEvent e) {
		this.updateCardsCounter();
		EventBus.getDefault().removeStickyEvent(e);
	}	

	public void onEventMainThread(ChatsClearedEvent e) {
		this.updateCounters();
		EventBus.getDefault().removeStickyEvent(e);
	}

	/**
	 * Only clears the sticky copy so it is not delivered again.
	 */
	public void onEventMainThread(GameEvent e) {
		// nothing else to do here
		EventBus.getDefault().removeStickyEvent(e);
	}
	
	/**
	 * An open popup is rebuilt without animation so the new card counts show; hiding first cancels
	 * the old timer before a new 3000 ms one starts. The sticky event is cleared either way.
	 */
	public void onEventMainThread(PowerCardsChangedEvent e) {
		// refresh power cards
		if (this.powerCardsShowing) {
			this.hidePowerCards(false);
			this.showPowerCards(false, 3000);
		}
		EventBus.getDefault().removeStickyEvent(e);
	}
	
	/**
	 * Only card-use responses are handled and cleared here; other responses are left for other
	 * subscribers.
	 */
	public void onEventMainThread(ResponseEvent e) {
		if (e.getAction() == RequestAction.USE_CARD) {
			// Closes the loading dialog opened by usePowerCard.
			this.loadingDialog.dismiss();
			if (e.isSuccess()) {
				UseCardRequest request = (UseCardRequest) e.getRequest();
				// The success flash shows only for requests that do not ask for their own message.
				if (!request.isShowMessage()) {
					this.showSuccessFlash();
				}
				// Reopens the popup the card use hid, now with updated counts, for 3000 ms.
				if (this.powerCardPending) {
					this.showPowerCards(false, 3000);
					this.powerCardPending = false;
				}
			} else {
				// On failure the popup stays hidden and the pending mark is dropped.
				this.powerCardPending = false;
			}
			EventBus.getDefault().removeStickyEvent(e);
		}
	}	

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 8001 and 8002 both open the image picker once permission is granted; any other
        // code goes to the base class.
        switch (requestCode) {
        	case 8001:
        		// If request is cancelled, the result arrays are empty.
        		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        			EventBus.getDefault().post(new ImagePickerEvent());
        		} else {
        			// After a denial, a false rationale means Android will not prompt again, so
        			// the user is sent toward the settings dialog instead.
        			boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
        					Manifest.permission.READ_EXTERNAL_STORAGE);
        			if (!showRationale) {
        				this.showStoragePermissionDialog();
        			}
        		}
        		break;
        		
        	// A denial for 8002 is dropped without any dialog.
        	case 8002:
        		// If request is cancelled, the result arrays are empty.
        		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        			EventBus.getDefault().post(new ImagePickerEvent());
        		}
        		break;

        	default:
        		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
	}

    private void updateCounters() {
		// The chat badge shows the unread count and hides at zero.
		int count = Database.ChatStore.getUnreadCount();
		if (count > 0) {
			this.chatsCounter.setText(String.format(Locale.getDefault(), "%d", count));
			this.chatsCounter.setVisibility(View.VISIBLE);
		} else {
			this.chatsCounter.setVisibility(View.GONE);
		}

		// update games indicator
		FarmState state = CyteTecApplication.getSession().farm;
		// The next spin costs tokens_per_spin times (spins so far + 1). With 10 tokens per spin
		// and 2 spins, it costs 30, and the games badge shows 1 only when the balance is at least
		// 30.
		int gameCost = (int) ConfigValue.getConfigValue("tokens_per_spin");
		gameCost = (state.getSpinCount() + 1) * gameCost;

		if (state.getTokenBalance() >= gameCost) {
			this.gamesIndicator.setText(String.format(Locale.getDefault(), "%d", 1));
			this.gamesIndicator.setVisibility(View.VISIBLE);
		} else {
			this.gamesIndicator.setVisibility(View.GONE);
		}
    }

	private void updateCardsCounter() {
		// The badge shows the stored card count and hides at zero.
		int count = Database.CardStore.getCount();
		if (count > 0) {
			this.cardsCounter.setText(String.format(Locale.getDefault(),"%d", count));
			this.cardsCounter.setVisibility(View.VISIBLE);
		} else {
			this.cardsCounter.setVisibility(View.GONE);
		}
	}

	private void usePowerCard(int cardType, PowerCard card, View v) {
		// The dialog stays up until the USE_CARD response arrives in
		// onEventMainThread(ResponseEvent).
		this.loadingDialog.show();
        // Sends the card type and the count captured by bindPowerCard when the popup was shown.
        RestClient.getInstance().send(new UseCardRequest(cardType,
                card.getCount(), 0, false)
        );

        // Must follow the send so the pending mark is set before the response can arrive.
        this.queuePowerCardUse();
	}

	/**
	 * Marks a power card use as pending and hides the popup until the response arrives.
	 */
	private void queuePowerCardUse() {
		// The popup is hidden without animation; the response handler reopens it on success.
		this.powerCardPending = true;
		this.hidePowerCards(false);
	}

    /**
     * Binds one card view in one of three ways: none held (count missing or zero) shows it dimmed
     * with no count and no click. Held and enabled shows the count with a click that uses the
     * card. Held but disabled shows the count plus the badge with no click.
     */
    private void bindPowerCard(View v, int cardType, boolean enabled) {
        ImageCardBinding b = (ImageCardBinding) DataBindingUtil.bind(v);
        PowerCard powerCard = Database.CardStore.get(cardType);

        // Undoes the setClickable(false) from hidePowerCards.
        v.setClickable(true);
        b.icon.setImageResource(PowerCard.imageForType(cardType));
        b.badge.setVisibility(View.GONE);
        if (powerCard == null || powerCard.getCount() == 0) {
            v.setAlpha(0.5f);
            b.title.setVisibility(View.GONE);
            v.setOnClickListener(null);
        } else {
            v.setAlpha(1.0f);
            b.title.setText(String.valueOf(powerCard.getCount()));
            b.title.setVisibility(View.VISIBLE);
            if (enabled) {
                // The lambda captures powerCard at bind time, so the request uses the count from
                // the last bind; PowerCardsChangedEvent rebinds to refresh it.
                v.setOnClickListener(v1 -> this.usePowerCard(cardType, powerCard, v1));
            } else {
                b.badge.setVisibility(View.VISIBLE);
                v.setOnClickListener(null);
            }
        }
    }

    /**
     * Shows the raffle banner only after the first market tutorial step, with a non-zero pot, a
     * level of at least 3, and a successful claim. It auto-dismisses after 6000 ms.
     */
    private void showRaffleBox() {
        FarmState state = CyteTecApplication.getSession().farm;
        if (Tutorial.isBeforeFirstMarket(this)) {
            return;
        }
        // check there is a raffle pool
        int eggPool = state.getRafflePot();
        if (eggPool == 0) {
            return;
        }

        // check user has sowed for the day
        int plotsPlanted = state.getLevel();
        if (plotsPlanted < 3) {
            return;
        }

        // check user can claim raffle
        if (!AppPrefs.RafflePopup.claimRafflePopup(this)) {
            return;
        }

        // all conditions met, build the view
        View box = this.findViewById(R.id.raffle_box);
        box.setVisibility(View.VISIBLE);

        // setup eggs and card
        TextView eggsTextView = (TextView) this.findViewById(R.id.raffle_eggs);
        eggsTextView.setText(String.format(Locale.getDefault(),"%d", eggPool));

        ImageView cardIcon = (ImageView) this.findViewById(R.id.raffle_card);
        View plus = this.findViewById(R.id.plus);

        int cardType = state.getRaffleCardType();
        // Card type 0 or below means no card prize, so the card icon and plus sign are hidden.
        if (cardType > 0) {
            cardIcon.setVisibility(View.VISIBLE);
            plus.setVisibility(View.VISIBLE);

            cardIcon.setImageResource(PowerCard.imageForType(cardType));
            int limit = state.getRaffleCardCount();
            // A count label is shown only above one card; a single card shows just its icon.
            if (limit > 1) {
                TextView cardCountTxt = (TextView) this.findViewById(R.id.raffle_card_count);
                cardCountTxt.setVisibility(View.VISIBLE);
                cardCountTxt.setText(String.format(Locale.getDefault(),"%d", limit));
            }
        } else {
            cardIcon.setVisibility(View.GONE);
            plus.setVisibility(View.GONE);
        }

        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, RaffleActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        Activity activity = this;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup_up);
        box.startAnimation(animation);
        // After 6000 ms the banner slides down, stops opening the raffle and becomes GONE when the
        // animation ends.
        box.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation outAnimation = AnimationUtils.loadAnimation(activity, R.anim.popup_down);
                outAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        box.setVisibility(View.GONE);
                    }
                });
                box.setOnClickListener(null);
                box.startAnimation(outAnimation);
            }
        }, 6000);
    }

	/**
	 * An adapter that returns a fragment corresponding to one of the
	 * sections/tabs/pages.
	 * 
	 */
	private class MainPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Only the visible page is resumed; off-screen pages are held no further than started.
		 */
		public MainPagerAdapter(FragmentManager fm) {
			// resume only the current fragment
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public Fragment getItem(int position) {
			// onBackPressed and the event handlers rely on these indices: 0 company, 1 farm, 2
			// market, 3 chat.
			switch (position) {
				case 0:
					return CompanyFragment.newInstance();
				case 1:
					return FarmFragment.newInstance();
				case 2:
					return MarketFragment.newInstance();
				case 3:
					return ChatFragment.newInstance();
			}
			return null;
		}

		@Override
		public int getCount() {
			// Must match the four positions getItem handles.
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return MainActivity.this.getResources().getString(R.string.fragment_company);
				case 1:
					return MainActivity.this.getResources().getString(R.string.fragment_farm);
				case 2:
					return MainActivity.this.getResources().getString(R.string.fragment_market);
				case 3:
					return MainActivity.this.getResources().getString(R.string.fragment_chat);
			}
			return null;
		}
	}
}
