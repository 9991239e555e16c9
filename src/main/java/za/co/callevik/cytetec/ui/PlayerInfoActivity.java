/*
 * Shows another player's profile, fetched from the server by the user id in the launching intent.
 * onCreate reads EXTRA_USER_ID, drops any sticky ResponseEvent, shows a progress dialog and sends
 * GetPlayerInfoRequest; with no extras the screen closes at once. When the GET_PLAYER_INFO
 * response arrives, the dialog is dismissed and the returned LeagueInfo is kept in player.
 * populateProfile then fills the header, stats, plots or wall, stockpile, medals and company box,
 * while a failed or empty response closes the screen. The menu actions read the same player and
 * userId and check the viewer's stored id and settings before opening chat, sponsor, challenge or
 * sticker screens.
 */
package za.co.callevik.cytetec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import app.api.GetAchievementsRequest;
import app.api.GetPlayerInfoRequest;
import app.api.GetPlayerInfoResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.Achievement;
import app.farm.model.AchievementProgress;
import app.farm.model.AlertIcons;
import app.farm.model.ConfigValue;
import app.farm.model.LeagueInfo;
import app.farm.model.PlayerProfile;
import app.farm.model.Standing;
import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.cytetec.GameManager;
import app.cytetec.Plot;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import app.ui.ProgressDialogHelper;
import app.ui.SponsorIntents;
import app.ui.StickerDialog2;
import app.ui.TeamChallengeDialog;
import app.ui.ViewUtils;

import events.CompanyIdEvent;
import events.ResponseEvent;
import events.ToastEvent;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.company.CompanyInfoActivity;

public class PlayerInfoActivity extends BaseEventActivity {

	/**
	 * Created only when the intent has extras, so onDestroy and the response handler check it for
	 * null.
	 */
	private ProgressDialogHelper loader;

	/**
	 * Target player's id from EXTRA_USER_ID. The menu compares it with the viewer's stored id to
	 * refuse actions on one's own profile, and mod types one and two show it on screen.
	 */
	private int userId;

	/**
	 * Stays null until a successful GET_PLAYER_INFO response with a non-null payload.
	 */
	private LeagueInfo player;

	private ImageView badgeView;
	private CollapsingToolbarLayout collapsingToolbar;

	/**
	 * Builds one medal cell for the grid, inflated without attaching so the caller adds it. The
	 * definition is looked up by the progress's achievement id. When found, its picture loads with
	 * a default drawable, and the count shows unless it is a starter medal. Tapping shows a
	 * snackbar such as "3 x <localized text>". When not found, an error is logged and the cell
	 * keeps its layout defaults.
	 */
	private View createAchievementView(final AchievementProgress progress,
	                                   GridLayout container, Map<Integer, Achievement> dictionary) {
		View rowView = LayoutInflater.from(this).inflate(R.layout.achievement_item_small, container, false);

		ImageView medalImage = (ImageView) rowView.findViewById(R.id.medal_image);
		TextView medalCount = (TextView) rowView.findViewById(R.id.medal_count);

		final Achievement achievement = dictionary.get(progress.getAchievementId());
		if (achievement != null) {
			ViewUtils.loadImage(this, medalImage, achievement.getPictureUrl(), R.drawable.achievement);

			if (!achievement.isStarter()) {
				medalCount.setText(String.format(Locale.getDefault(), "%d", progress.getCount()));
				medalCount.setVisibility(View.VISIBLE);
			}


			// Kept so the click listener can localize the achievement text with this activity.
			final Context context = this;

			medalImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String text = String.format(Locale.getDefault(), "%d x %s",
							progress.getCount(), achievement.getLocalizedText(context));
					Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT).show();
				}
			});
		} else {
			Log.e(TAG, "Achievement not found: " + progress.getAchievementId());
		}


		return rowView;
	}

	/**
	 * Builds one plot row from the Plot alone: the yield line formats tons and yield into the
	 * plot_yield string, and the status text, crop image and state circle come from the plot's own
	 * getters.
	 */
	private View createPlotView(Plot plot, LinearLayout container) {
		View plotRow = LayoutInflater.from(this).inflate(R.layout.player_plot_item, container, false);

		TextView plotItemYield = (TextView) plotRow.findViewById(R.id.plot_item_yield);
		TextView plotItemDescription = (TextView) plotRow.findViewById(R.id.plot_item_description);
		ImageView plotItemImage = (ImageView) plotRow.findViewById(R.id.plot_item_image);

		plotItemYield.setText(String.format(getString(R.string.plot_yield), plot.getTons(), plot.getYield()));
		plotItemDescription.setText(plot.getStatusText(this));
		plotItemImage.setImageResource(plot.getDrawable());

		View stateCircle = plotRow.findViewById(R.id.plot_circle);
		stateCircle.setBackgroundResource(plot.getStateIcon());

		return plotRow;
	}

	/**
	 * Builds one stockpile row. Icon, name and state circle all come from CropPlot keyed by the
	 * standing's crop type, and the quantity prints as a locale integer.
	 */
	private View createStockpileView(Standing standing, LinearLayout container) {
		View stockRow = LayoutInflater.from(this).inflate(R.layout.player_stockpile_item, container, false);

		ImageView cropItemImage = (ImageView) stockRow.findViewById(R.id.crop_item_image);
		TextView cropItemName = (TextView) stockRow.findViewById(R.id.crop_item_name);
		TextView stockQuantity = (TextView) stockRow.findViewById(R.id.plot_item_quantity);

		cropItemImage.setImageResource(CropPlot.getCropIcon(standing.getCropType()));
		cropItemName.setText(CropPlot.getCropName(this, standing.getCropType()));
		stockQuantity.setText(String.format(Locale.getDefault(), "%d", standing.getQuantity()));

		View stateCircle = stockRow.findViewById(R.id.crop_circle);
		stateCircle.setBackgroundResource(CropPlot.getPlotStateIcon(standing.getCropType()));

		return stockRow;
	}

	/**
	 * Reveals the walled farm box shown when a playing player has no plots. Levels 1, 2 and 3
	 * choose the image and name. Any other level leaves the image and description as the layout
	 * has them.
	 */
	private void showWall(int userLevel) {
		View innerBox = findViewById(R.id.farm_with_wall);
		innerBox.setVisibility(View.VISIBLE);

		final TextView wallDesc = (TextView) findViewById(R.id.wall_desc);
		ImageView wallImage = (ImageView) findViewById(R.id.wall_image);
		if (userLevel == 1) {
			wallImage.setImageResource(R.drawable.wall_1);
			wallDesc.setText(String.format(getString(R.string.player_got_wall),
					getString(R.string.wall_1)));
		} else if (userLevel == 2) {
			wallImage.setImageResource(R.drawable.wall_2);
			wallDesc.setText(String.format(getString(R.string.player_got_wall),
					getString(R.string.wall_2)));
		} else if (userLevel == 3) {
			wallImage.setImageResource(R.drawable.wall_3);
			wallDesc.setText(String.format(getString(R.string.player_got_wall),
					getString(R.string.wall_3)));
		}

		// The font and the random warnings are English-only, so other languages keep the layout's
		// wall text and get no tap action.
		if ((Locale.getDefault().getLanguage()).equals("en")) {
			final TextView wallText = (TextView) findViewById(R.id.wall_text);
			Typeface warningFont = Typeface.createFromAsset(getAssets(), "fonts/PaintCans.ttf");
			if (warningFont != null) {
				wallText.setTypeface(warningFont);
			} else {
				Log.e(TAG, "Unable to set font PlayerInfoActivity");
			}

			innerBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] warnings = new String[]{"No Entry", "Keep Out!",
							"Restricted area", "Beware of the Dog!", "No Trespassing"};
					Random ran = new Random();
					// Picks an index from 0 to 4 among the five warnings. nextInt(50) gives 0 to
					// 49, so after subtracting 25 the tilt is between -25 and 24 degrees. For
					// example, 10 gives -15.
					int auxValue = ran.nextInt(Array.getLength(warnings));
					wallText.setText(warnings[auxValue]);
					int randomNum = ran.nextInt(50);
					wallText.setRotation(randomNum - 25);
				}
			});
		}
	}

	/**
	 * Called only with a non-null player.
	 */
	private void populateProfile() {
		// Held so the anonymous listeners and the lambda can reach the activity instead of
		// themselves.
		PlayerInfoActivity activity = this;

		ImageView avatarImage = (ImageView) findViewById(R.id.player_avatar);
		final String avatarUrl = player.getPictureUrl();
		// The avatar loads only when images are enabled, but the full-screen tap below is set
		// either way.
		if (GameManager.areImagesEnabled(this)) {
			ViewUtils.loadImage(this, avatarImage, avatarUrl, R.drawable.avatar_default);
		}

		avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No dialog is built once the activity is finishing, so no window is attached to a
				// screen that is going away.
				if (isFinishing()) {
					return;
				}

				Dialog imageDialog = new Dialog(activity);
				imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				imageDialog.setCanceledOnTouchOutside(true);
				imageDialog.setCancelable(true);
				imageDialog.setContentView(R.layout.image_full_screen);
				imageDialog.show();

				ImageView checkoutImage = (ImageView) imageDialog.findViewById(R.id.profile_image);
				// Glide loads the full avatar, using the default avatar both while loading and on
				// error. DiskCacheStrategy.ALL keeps both the source and the resized image on
				// disk.
				com.bumptech.glide.Glide.with(activity)
						.load(avatarUrl)
						.placeholder(R.drawable.avatar_default)
						.error(R.drawable.avatar_default)
						.centerCrop()
						.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
						.into(checkoutImage);
			}
		});


		AlertIcons.bindIcon(this, badgeView, player.getBadge());
		collapsingToolbar.setTitle(player.getName());

		final View playsHeading = findViewById(R.id.plots_heading);
		final View stockpileHeading = findViewById(R.id.stockpile_heading);
		View achievementsHeading = findViewById(R.id.achievements_heading);

		TextView userCash = (TextView) findViewById(R.id.farm_cash);
		TextView userEquity = (TextView) findViewById(R.id.farm_equity);
		TextView userLevel = (TextView) findViewById(R.id.farm_level);
		ImageView userLeague = (ImageView) findViewById(R.id.league);
		View userPointsBox = findViewById(R.id.farm_factor_box);
		TextView userPoints = (TextView) findViewById(R.id.farm_factor);

		// Zero cash and zero equity for an active player means the amounts are hidden, so
		// placeholders show. A player who is not playing shows the zeros formatted.
		if (player.isPlaying() && player.getCash() == 0 && player.getEquity() == 0) {
			// amounts are unknown
			userCash.setText(R.string.unknown_dollar);
			userEquity.setText(R.string.unknown_dollar);
		} else {
			userCash.setText(ViewUtils.formatCompactNumber(this, player.getCash()));
			userEquity.setText(ViewUtils.formatCompactNumber(this, player.getEquity()));
		}
		userLevel.setText(String.format(Locale.getDefault(), getString(R.string.level_X), player.getLevel()));

		userLeague.setImageResource(LeagueInfo.leagueDrawable(player.getLeague()));

		userPoints.setText(String.format(Locale.getDefault(), "%d", player.getMarketPoints()));
		userPointsBox.setOnClickListener((View v) -> {
			activity.onInfluenceClick(v);
		});

		// Three layouts result here. Playing with the game running shows plots or the wall.
		// Playing with the game stopped hides both headings. Not playing hides the stats block and
		// shows the not-playing message.
		if (player.isPlaying()) {
			TextView userPlots = (TextView) findViewById(R.id.farm_plots);
			TextView userYield = (TextView) findViewById(R.id.farm_yield);
			TextView farmPosition = (TextView) findViewById(R.id.farm_position);

			userPlots.setText(String.format(Locale.getDefault(), "%d", player.getPlotCount()));
			userYield.setText(String.format(Locale.getDefault(), "%d", player.getMaxYield()));
			farmPosition.setText(String.format(Locale.getDefault(), "%d", player.getRank()));

			boolean gameRunning = AppPrefs.GameStateRunning.isGameStateRunning(this);
			if (gameRunning) {
				// ==> display the plots and stockpiles of user
				List<Plot> plots = player.getPlots();
				// With no plots the wall level comes from player.getWall().
				if (plots == null || plots.isEmpty()) {
					showWall(player.getWall());
				} else {
					View innerBox = findViewById(R.id.farm_without_wall);
					innerBox.setVisibility(View.VISIBLE);

					LinearLayout allPlots = (LinearLayout) findViewById(R.id.player_plots);
					// Cleared first so a later response redraws the rows instead of adding
					// duplicates.
					allPlots.removeAllViews();

					for (int index = 0; index < plots.size(); index++) {
						allPlots.addView(createPlotView(plots.get(index), allPlots));
					}

					List<Standing> standings = player.getStockpile();
					LinearLayout allStandings = (LinearLayout) findViewById(R.id.player_stockpile);
					allStandings.removeAllViews();
					// A null or empty stockpile only hides its heading. The plots above still
					// show.
					if (standings != null && standings.size() > 0) {
						for (int index = 0; index < standings.size(); index++) {
							allStandings.addView(createStockpileView(standings.get(index), allStandings));
						}
					} else {
						stockpileHeading.setVisibility(View.GONE);
					}
				}
			} else {
				// ==> hide the plots and stockpile headings
				playsHeading.setVisibility(View.GONE);
				stockpileHeading.setVisibility(View.GONE);
			}
		} else {
			// ==> hide the plots and stockpile headings
			playsHeading.setVisibility(View.GONE);
			stockpileHeading.setVisibility(View.GONE);
			findViewById(R.id.player_stats).setVisibility(View.GONE);
			findViewById(R.id.player_not_playing).setVisibility(View.VISIBLE);
		}

		// set the achievements, if any
		List<AchievementProgress> achievements = player.getMedals();
		if (achievements == null || achievements.size() <= 0) {
			// ==> hide the achievements heading
			achievementsHeading.setVisibility(View.GONE);
		} else {
			// Medal definitions come from the local store. When the store is empty, a
			// GetAchievementsRequest is sent, but the grid is still built now from the current
			// map. Medals without a definition then get a default cell and a logged error.
			Map<Integer, Achievement> dictionary = Database.AchievementStore.getMap();
			if (dictionary == null || dictionary.size() == 0) {
				// request the achievement definitions
				GetAchievementsRequest request = new GetAchievementsRequest();
				RestClient.getInstance().send(request);
			}


			GridLayout achievementsContainer = (GridLayout) findViewById(R.id.player_achievements);
			// Invalidating and repopulating the entire collection
			achievementsContainer.removeAllViews();

			for (int i = 0; i < achievements.size(); i++) {
				achievementsContainer.addView(createAchievementView(achievements.get(i),
						achievementsContainer, dictionary));
			}
		}

		View companyBox = findViewById(R.id.company_layout);
		// The company box shows only for a positive company id. A tap opens CompanyInfoActivity
		// with the company id and this player's id as extras.
		if (player.getCompanyId() > 0) {
			companyBox.setVisibility(View.VISIBLE);

			TextView companyName = (TextView) findViewById(R.id.company_name);
			companyName.setText(player.getCompanyName());

			if (GameManager.areImagesEnabled(this)) {
				ImageView companyLogo = (ImageView) findViewById(R.id.company_image);

				ViewUtils.loadRoundedImage(activity, companyLogo, player.getCompanyLogo(),
						R.drawable.company_avatar_default_round);
			}

			companyBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// open the company info activity
					Intent intent = new Intent(activity, CompanyInfoActivity.class);
					intent.putExtra("EXTRA_COMPANYID", player.getCompanyId());
					intent.putExtra("EXTRA_FROM_USER_ID", player.getUserId());
					activity.startActivity(intent);
				}
			});
		}

		// Only mod types one or two see the raw user id line.
		if (AppPrefs.ModType.isModTypeOneOrTwo(this)) {
			TextView userId = (TextView) findViewById(R.id.player_user_id);
			userId.setText("UserId: " + this.userId);
			userId.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_info_activity);

		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);

		// In right-to-left layouts, both the expanded and collapsed titles are moved to the right
		// edge.
		if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
			collapsingToolbar.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.RIGHT);
			collapsingToolbar.setCollapsedTitleGravity(Gravity.RIGHT);
		}

		badgeView = (ImageView) findViewById(R.id.player_badge);

		Bundle momento = getIntent().getExtras();
		if (momento != null) {
			// getInt gives 0 when the key is absent, so the request then goes out for id 0.
			userId = momento.getInt("EXTRA_USER_ID");
			// Clears a leftover sticky ResponseEvent so an earlier reply is not taken as this
			// screen's player info.
			de.greenrobot.event.EventBus.getDefault().removeStickyEvent(ResponseEvent.class);

			loader = new ProgressDialogHelper(this);
			loader.show();

			RestClient.getInstance().send(new GetPlayerInfoRequest(userId));
		} else {
			Log.e(BaseEventActivity.TAG, "No userId supplied to the activity");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (loader != null) {
			loader.dismiss();
		}

		super.onDestroy();
	}

	/**
	 * Replaces the shown badge with the event's sticker id and rebinds the icon. It is ignored
	 * while no player has loaded yet, and the sticky event is removed either way.
	 */
	public void onEvent(CompanyIdEvent event) {
		if (player != null) {
			player.setBadge(event.getStickerId());
			AlertIcons.bindIcon(this, badgeView, player.getBadge());
		}

		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
	}

	/**
	 * Handles only GET_PLAYER_INFO replies and leaves other sticky events in place.
	 */
	public void onEventMainThread(ResponseEvent event) {
		if (event.getAction() == RequestAction.GET_PLAYER_INFO) {
			if (loader != null) {
				loader.dismiss();
			}

			if (event.isSuccess()) {
				GetPlayerInfoRequest request = (GetPlayerInfoRequest) event.getRequest();
				GetPlayerInfoResponse payload = (GetPlayerInfoResponse) event.getResponse();
				player = payload.getPlayerInfo();
				if (player != null) {
					populateProfile();
				} else {
					finish();
				}
			} else {
				finish();
			}

			de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemId = item.getItemId();
		PlayerProfile up = Database.UserProfileStore.get();

		// The chat checks run in order: first your own profile, then the mail block, then a
		// missing player, which closes the screen. The block applies when the viewer's profile has
		// mail blocked and the viewer has no company (id 0) or is in a different company from the
		// player.
		if (menuItemId == R.id.action_chat) {
			if (userId == AppPrefs.UserId.getUserId(this)) {
				Snackbar.make(findViewById(android.R.id.content), getString(R.string.stop_self), Snackbar.LENGTH_LONG).show();
			} else if (up != null && up.isMailBlocked() &&
					(AppPrefs.CompanyId.getCompanyId(this) == 0 ||
							(player != null && player.getCompanyId() != AppPrefs.CompanyId.getCompanyId(this)))) {
				Snackbar.make(findViewById(android.R.id.content), getString(R.string.user_blocked_mail), Snackbar.LENGTH_LONG).show();
			} else if (player == null) {
				finish();
			} else {
				// The chat screen gets the player's name, avatar, badge, mail-block flag and
				// company id, so it can draw without fetching the player again.
				Intent activityIntent = new Intent(this, ChatActivity.class);
				activityIntent.putExtra("EXTRA_USER_ID", userId);
				activityIntent.putExtra("EXTRA_USER_NAME", player.getName());
				activityIntent.putExtra("EXTRA_AVATAR", player.getPictureUrl());
				activityIntent.putExtra("EXTRA_BADGE_ID", player.getBadge());
				activityIntent.putExtra("EXTRA_BLOCKED_ALL", player.isMailBlocked());
				activityIntent.putExtra("EXTRA_COMPANY_ID", player.getCompanyId());
				startActivity(activityIntent);
			}
		} else if (menuItemId == R.id.action_sponsor) {
			if (userId == AppPrefs.UserId.getUserId(this)) {
				Snackbar.make(findViewById(android.R.id.content), getString(R.string.stop_self), Snackbar.LENGTH_LONG).show();
			} else {
				ViewUtils.showDialogSafely(this, SponsorIntents.create(userId,
						player.getName(), player.getPictureUrl()));
			}
		} else if (menuItemId == R.id.action_challenge) {
			// The challenge checks run in order: game stopped, then your own profile, then an
			// inactive player. The dialog opens only while the activity is not finishing.
			if (!AppPrefs.GameStateRunning.isGameStateRunning(this)) {
				Snackbar.make(findViewById(android.R.id.content), getString(R.string.challenge_game_over), Snackbar.LENGTH_LONG).show();
			} else if (userId == AppPrefs.UserId.getUserId(this)) {
				Snackbar.make(findViewById(android.R.id.content), getString(R.string.stop_self), Snackbar.LENGTH_LONG).show();
			} else if (!player.isPlaying()) {
				Snackbar.make(findViewById(android.R.id.content), getString(R.string.challenge_inactive), Snackbar.LENGTH_LONG).show();
			} else if (!isFinishing()) {
				ViewUtils.showDialogSafely(this, TeamChallengeDialog.newInstance(player.getUserId(), player.getTeam(),
						player.getName(), player.getPictureUrl(), player.getBadge()));
			}
		} else if (menuItemId == R.id.action_sticker) {
			// The sticker checks run in order: your own profile, then a farm level below 4, which
			// posts a sticky toast with the level-4 unlock message, then the "stickers" config
			// value equal to 0, which means the feature is off.
			FarmState farmState = CyteTecApplication.getSession().farm;
			if (userId == AppPrefs.UserId.getUserId(this)) {
				Snackbar.make(findViewById(android.R.id.content), getString(R.string.stop_self), Snackbar.LENGTH_LONG).show();
			} else if (farmState.getLevel() < 4) {
				de.greenrobot.event.EventBus.getDefault().postSticky(new ToastEvent(GameManager.getUnlockMessage(
						CyteTecApplication.getAppContext(), 4), 0));
			} else if (ConfigValue.getConfigValue("stickers") == 0L) {
				Snackbar.make(findViewById(android.R.id.content), getString(R.string.app_feature_disabled), Snackbar.LENGTH_LONG).show();
			} else {
				ViewUtils.showDialogSafely(this, StickerDialog2.newInstance(this.userId, player.getName(), 0, 0));
			}
		}

		// The superclass result is returned for every item, handled here or not.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the influence help page. It is reached by tapping the points box in populateProfile.
	 */
	private void onInfluenceClick(View v) {
		HelpActivity.open(this, null, "influence.php");
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.player_info_menu, menu);
		return true;
	}
}
