/*
 * Builds the company voting screen from six vote items: fire, elect, upgrade, construct, trigger
 * and strike. refreshVoteItems loads the company's votes and factory definition, then calls one
 * bind method for each item. Each bind method checks its conditions in order, and the first match
 * wins: it shows an error and greys the button, hides the item, or attaches a click handler that
 * opens a dialog. The company comes from the session or, when absent, from a GetCompanyRequest
 * whose reply triggers the same refresh. isGameOver is read from preferences in onCreate before
 * any binding happens.
 */
package za.co.callevik.cytetec.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.api.FactoryActionRequest;
import app.api.GetCompanyRequest;
import app.api.GetMarketRequest;
import app.company.ui.ChooseMemberDialog;
import app.company.ui.ChooseMemberDialog2;
import app.company.ui.StrikeVoteDialog;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import app.dispatch.RestClient;
import events.ResponseEvent;
import app.farm.model.Company;
import app.farm.model.Factory;
import app.farm.model.Vote;
import app.ui.PickCropDialog;
import app.ui.ViewUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class CompanyVotingActivity extends BaseEventActivity {

	/**
	 * Set from the session in onCreate or in the GET_COMPANY handler; every bind method reads it
	 * without a null check, so it is always called after refreshVoteItems has confirmed it is
	 * non-null.
	 */
	private Company company;
	/**
	 * The company's current votes, searched by hasPendingVote; stays null until refreshVoteItems
	 * runs.
	 */
	private List<Vote> votes;
	/**
	 * Definition for the company's factory type, loaded in refreshVoteItems only when the type is
	 * non-zero; the upgrade cost and time come from it.
	 */
	private Factory factoryDefinition;
	private boolean isGameOver;

	/**
	 * Uses its own lookup of definition id 1, which hides the field of the same name, for the
	 * build cost and build time it shows.
	 */
	private void bindConstructVote(View view) {

		ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
		TextView nameText = (TextView) view.findViewById(R.id.item_name);
		TextView descriptionText = (TextView) view.findViewById(R.id.item_description);
		View button = view.findViewById(R.id.item_button);
		TextView errorText = (TextView) view.findViewById(R.id.item_error);

		// If that definition is missing the whole activity closes rather than showing the item
		// half filled.
		Factory factoryDefinition = Database.FactoryStore.get(1);

		if(factoryDefinition == null) {

			finish();
			return;
		}

		ViewUtils.loadImageResource(this, imageView, R.drawable.vote_icon_construct);

		nameText.setText(getString(R.string.voting_construct_head));

		descriptionText.setText(String.format(getString(R.string.voting_construct_desc),
				ViewUtils.formatCompactNumber(this, factoryDefinition.getBuildCost()),
				ViewUtils.formatDurationWithSeconds(this, factoryDefinition.getBuildTime(), false)));

		// The order of the checks below decides which single message appears; a company with a
		// pending vote of type 3 during game over sees only vote_error_multiple.
		if(hasPendingVote(3)) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.vote_error_multiple));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(isGameOver) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.game_over_error));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(company.getFactoryState() == 1) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.vote_error_already_constructed));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(company.getFactoryState() != 0) {

			// Hidden while the company has any other activity state
			view.setVisibility(View.GONE);

		} else if(company.getCash() < calculateFactoryCost(company.getFactoryType(), company.getFactoryLevel())) {

			// The message shows the shortfall: with a cost of 15000 and 9000 cash it reports 6000,
			// formatted compactly.
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(String.format(getString(R.string.vote_error_no_funds), ViewUtils.formatCompactNumber(this, (calculateFactoryCost(company.getFactoryType(), company.getFactoryLevel()) - company.getCash()))));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(company.getFactoryState() == 5) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.not_during_strike));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else {

			final BaseEventActivity activity = this;

			// The button gets a click handler only when none of the checks above matched; a greyed
			// button gets none here.
			button.setOnClickListener(v -> startConstructVote(activity, v));
		}
	}

	/**
	 * The elect item is blocked when the company has a single member or the factory is in state 5;
	 * otherwise its button opens ChooseMemberDialog.
	 */
	private void bindElectVote(View view) {

		ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
		TextView nameText = (TextView) view.findViewById(R.id.item_name);
		TextView descriptionText = (TextView) view.findViewById(R.id.item_description);
		View button = view.findViewById(R.id.item_button);

		ViewUtils.loadImageResource(this, imageView, R.drawable.vote_icon_elect);

		nameText.setText(getString(R.string.voting_elect_head));

		descriptionText.setText(String.format(getString(R.string.voting_elect_desc), company.getMemberCount()));

		TextView errorText = (TextView) view.findViewById(R.id.item_error);

		if(company.getMemberCount() == 1) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.voting_desc_no_members));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(company.getFactoryState() == 5) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.not_during_strike));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else {

			final BaseEventActivity activity = this;

			button.setOnClickListener(v -> startElectVote(activity, v));
		}
	}

	/**
	 * With a single member only the error and grey button are set, and the icon, name and
	 * description keep their layout values.
	 */
	private void bindFireVote(View view) {

		ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
		TextView nameText = (TextView) view.findViewById(R.id.item_name);
		TextView descriptionText = (TextView) view.findViewById(R.id.item_description);
		View button = view.findViewById(R.id.item_button);

		TextView errorText = (TextView) view.findViewById(R.id.item_error);

		if(company.getMemberCount() == 1) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.voting_desc_no_members));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else {

			ViewUtils.loadImageResource(this, imageView, R.drawable.vote_icon_fire);

			nameText.setText(getString(R.string.voting_fire_head));

			final BaseEventActivity activity = this;

			descriptionText.setText(String.format(getString(R.string.voting_fire_desc), company.getMemberCount()));

			if(company.getFactoryState() == 5) {

				errorText.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.not_during_strike));

				button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

			} else {

				// Reached only with more than one member and a factory state other than 5.
				button.setOnClickListener(v -> startFireVote(activity, v));
			}
		}
	}

	/**
	 * For factory type 0 the price is the build cost from definition id 1, or 0 if that definition
	 * is missing. Otherwise it is the stored definition's upgrade cost times the level, for
	 * example 5000 × 3 = 15000.
	 */
	private int calculateFactoryCost(int factoryType, int factoryLevel) {

		if(factoryType == 0) {

			// Factory wasn't started yet. Construction costs do not change.

			Factory factoryDefinition = Database.FactoryStore.get(1);

			return factoryDefinition != null ? factoryDefinition.getBuildCost() : 0;
		}

		// Use the factory definition loaded for the current company type.

		Factory factoryDefinition = this.factoryDefinition;

		// A missing definition closes the activity, and 0 is returned so the caller can still
		// finish its current binding.
		if(factoryDefinition == null) {

			finish();

			return 0;
		}

		// Calculate the upgrade price.

		return (factoryDefinition.getUpgradeCost() * factoryLevel);
	}

	/**
	 * The strike item is bound only when the company has strikes left. It is blocked by a pending
	 * type-7 vote, game over, factory type 0, a closed vote window or factory state 5, checked in
	 * that order.
	 */
	private void bindStrikeVote(View view) {

		ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
		TextView nameText = (TextView) view.findViewById(R.id.item_name);
		TextView descriptionText = (TextView) view.findViewById(R.id.item_description);
		final View button = view.findViewById(R.id.item_button);
		TextView errorText = (TextView) view.findViewById(R.id.item_error);

		ViewUtils.loadImageResource(this, imageView, R.drawable.strike);

		nameText.setText(getString(R.string.voting_strike_head));

		descriptionText.setText(String.format(getString(R.string.voting_strike_desc), company.getStrikes()));

		if(hasPendingVote(7)) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.vote_error_multiple));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(isGameOver) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.game_over_error));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(company.getFactoryType() == 0) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.voting_desc_no_factory));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(!isVoteWindowOpen()) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.invalid_time));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(company.getFactoryState() == 5) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.not_during_strike));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else {

			final BaseEventActivity activity = this;

			// A named listener is used instead of a lambda because it needs the final button
			// reference for the animation.
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isFinishing()) {

						return;
					}

					// Play button animation
					button.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));

					StrikeVoteDialog strikeVoteDialog = new StrikeVoteDialog();

					ViewUtils.showDialogSafely(activity, strikeVoteDialog);
				}
			});
		}
	}

	/**
	 * Compares the stored game-state time with the current time, both in seconds, and returns
	 * false when the stored value is 0 or already past.
	 */
	private boolean isVoteWindowOpen() {

		long gameTime = AppPrefs.GameStateLocalTime.getGameStateLocalTime(this);
		long localTime = System.currentTimeMillis() / 1000;

		if(gameTime != 0 && gameTime >= localTime) {

			// Whole hours of the remaining time within the current day
			long currentHour = (((gameTime - localTime) % 86400L) / 3600L);

			if(currentHour < 12) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Linear scan; a null vote list counts as no pending vote, and any matching vote, whatever its
	 * other fields, blocks a new one of that type.
	 */
	private boolean hasPendingVote(int voteType) {

		if(this.votes == null) {

			return false;
		}

		for(int i = 0; i < this.votes.size(); ++i) {

			Vote vote = this.votes.get(i);

			if(vote.getVoteType() == voteType) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Shared by the construct item's lambda; it checks isFinishing first so no dialog is shown on
	 * a closing activity.
	 */
	private void startConstructVote(BaseEventActivity activity, View button) {

		if(isFinishing()) {

			return;
		}

		// Play button animation
		button.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));

		// This PickCropDialog is the imported app.ui class, unlike the one the trigger item opens.
		PickCropDialog pickCropDialog = PickCropDialog.newInstance(3, 0, false);

		ViewUtils.showDialogSafely(this, pickCropDialog);
	}

	private void startElectVote(BaseEventActivity activity, View button) {

		if(isFinishing()) {

			return;
		}

		// Play button animation
		button.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));

		ChooseMemberDialog chooseMemberDialog = new ChooseMemberDialog();

		ViewUtils.showDialogSafely(activity, chooseMemberDialog);
	}

	private void startFireVote(BaseEventActivity activity, View button) {

		if(isFinishing()) {

			return;
		}

		// Play button animation
		button.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));

		ChooseMemberDialog2 fireMemberDialog = new ChooseMemberDialog2();

		ViewUtils.showDialogSafely(activity, fireMemberDialog);
	}

	/**
	 * Being static, the method reference passed to the confirm dialog holds no reference to the
	 * activity. The FactoryActionRequest goes out only when the dialog reports confirmation.
	 */
	private static void onUpgradeConfirmed(Boolean isConfirmed) {

		if(isConfirmed) {

			RestClient.getInstance().send(new FactoryActionRequest(2, 0));
		}
	}

	/**
	 * Plays the click animation and then, unless the activity is finishing, asks for confirmation
	 * before any request is sent.
	 */
	private void startUpgradeVote(BaseEventActivity activity, View button) {

		button.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));

		if (isFinishing()) {

			return;
		}

		ViewUtils.showConfirmDialog(this,
				R.drawable.factory_generic,
				getString(R.string.init_upgrade_vote_title),
				getString(R.string.init_upgrade_vote_desc),
				0, CompanyVotingActivity::onUpgradeConfirmed);
	}

	/**
	 * The trigger item is shown only when reserve funds are above zero. Its checks mirror the
	 * strike item, with a pending type-6 vote as the first blocker.
	 */
	private void bindTriggerVote(View view) {

		ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
		TextView nameText = (TextView) view.findViewById(R.id.item_name);
		TextView descriptionText = (TextView) view.findViewById(R.id.item_description);
		final View button = view.findViewById(R.id.item_button);
		TextView errorText = (TextView) view.findViewById(R.id.item_error);

		ViewUtils.loadImageResource(this, imageView, R.drawable.ic_high_demand);

		nameText.setText(getString(R.string.voting_trigger_head));

		descriptionText.setText(String.format(getString(R.string.voting_trigger_desc), company.getReserveFunds()));

		if(hasPendingVote(6)) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.vote_error_multiple));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(isGameOver) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.game_over_error));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(company.getFactoryType() == 0) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.voting_desc_no_factory));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(!isVoteWindowOpen()) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.invalid_time));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(company.getFactoryState() == 5) {

			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.not_during_strike));

			button.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else {

			final BaseEventActivity activity = this;

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isFinishing()) {

						return;
					}

					// Play button animation
					button.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));

					// Fully qualified because the simple name PickCropDialog already refers to the
					// imported app.ui class.
					app.company.ui.PickCropDialog triggerVoteDialog = new app.company.ui.PickCropDialog();

					ViewUtils.showDialogSafely(activity, triggerVoteDialog);
				}
			});
		}
	}

	/**
	 * Must run after company is set; it fills votes and factoryDefinition before any bind method
	 * reads them. When company is null it changes nothing.
	 */
	private void refreshVoteItems() {

		int userId = AppPrefs.UserId.getUserId(null);

		if (this.company != null) {

			this.votes = this.company.getVotes();

			// For type 0 the field is not reloaded, so it keeps its previous value, which is null
			// on the first run.
			if(this.company.getFactoryType() != 0) {

				this.factoryDefinition = Database.FactoryStore.get(this.company.getFactoryType());
			}

			// We always have the fire option
			View fireVoteItem = findViewById(R.id.voting_item_fire);
			bindFireVote(fireVoteItem);

			// The elect vote is shown if the company has an owner member or its id matches the user
			View electVoteItem = findViewById(R.id.voting_item_elect);

			// Compares the founder id with the user id stored in preferences; either condition is
			// enough to show the elect item.
			if (this.company.isCeo() || this.company.getFounderId() == userId) {

				electVoteItem.setVisibility(View.VISIBLE);

				bindElectVote(electVoteItem);

			} else {

				electVoteItem.setVisibility(View.GONE);
			}

			// Determine if the company can be upgraded
			View upgradeVoteItem = findViewById(R.id.voting_item_upgrade);
			// Always bound; when the factory definition is missing, this call closes the activity
			// before the construct item is reached.
			bindUpgradeVote(upgradeVoteItem);

			View constructVoteItem = findViewById(R.id.voting_item_construct);
			bindConstructVote(constructVoteItem);

			View triggerVoteItem = findViewById(R.id.voting_item_trigger);

			// If company has no reserve funds, we do not show the trigger item
			if(this.company.getReserveFunds() > 0) {

				// Items hidden here are never made visible again by this method, even if funds or
				// strikes later become positive.
				bindTriggerVote(triggerVoteItem);

			} else {

				triggerVoteItem.setVisibility(View.GONE);
			}

			View strikeVoteItem = findViewById(R.id.voting_item_strike);

			// If company cannot strike, we do not show the strike vote item
			if(this.company.getStrikes() > 0) {

				bindStrikeVote(strikeVoteItem);

			} else {

				strikeVoteItem.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Blocked first by factory type 0 and then by game over. After that the description is filled
	 * in before the remaining checks, so blocked upgrades still show their price and duration.
	 */
	private void bindUpgradeVote(View view) {

		ImageView iconImage = (ImageView) view.findViewById(R.id.item_image);
		TextView caption = (TextView) view.findViewById(R.id.item_name);
		TextView description = (TextView) view.findViewById(R.id.item_description);
		View voteButton = view.findViewById(R.id.item_button);
		TextView errorDescription = (TextView) view.findViewById(R.id.item_error);

		ViewUtils.loadImageResource(this, iconImage, R.drawable.vote_icon_upgrade);

		caption.setText(getString(R.string.voting_upgrade_head));

		if(company.getFactoryType() == 0) {

			errorDescription.setVisibility(View.VISIBLE);
			errorDescription.setText(getString(R.string.voting_desc_no_factory));

			voteButton.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else if(isGameOver) {

			errorDescription.setVisibility(View.VISIBLE);
			errorDescription.setText(getString(R.string.game_over_error));

			voteButton.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

		} else {

			// Without the current factory definition the screen cannot be shown, so the activity closes.
			if(factoryDefinition == null) {

				finish();
				return;
			}

			// The duration is the level times the definition's upgrade time, for example 3 × 600 =
			// 1800, and the cost comes from calculateFactoryCost.
			description.setText(String.format(this.getString(R.string.voting_upgrade_desc),
					20,
					company.getFactoryLevel(),
					ViewUtils.formatCompactNumber(this, calculateFactoryCost(company.getFactoryType(), company.getFactoryLevel())),
					ViewUtils.formatDurationWithSeconds(this, company.getFactoryLevel() * factoryDefinition.getUpgradeTime(), false)));

			if(hasPendingVote(4)) {

				errorDescription.setVisibility(View.VISIBLE);
				errorDescription.setText(getString(R.string.vote_error_multiple));

				voteButton.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

			} else if(company.getFactoryState() != 3 &&
					company.getFactoryState() != 4) {

				errorDescription.setVisibility(View.VISIBLE);
				errorDescription.setText(getString(R.string.vote_error_cannot_upgrade));

				voteButton.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

			} else if(company.getCash() < calculateFactoryCost(company.getFactoryType(), company.getFactoryLevel())) {

				errorDescription.setVisibility(View.VISIBLE);
				errorDescription.setText(String.format(getString(R.string.vote_error_no_funds), ViewUtils.formatCompactNumber(this, (calculateFactoryCost(company.getFactoryType(), company.getFactoryLevel()) - company.getCash()))));

				voteButton.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

			} else if(company.getFactoryState() == 5) {

				errorDescription.setVisibility(View.VISIBLE);
				errorDescription.setText(getString(R.string.not_during_strike));

				voteButton.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_new_grey));

			} else {

				final BaseEventActivity activity = this;

				voteButton.setOnClickListener(v -> startUpgradeVote(activity, v));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.company_voting_activity);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {

			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
		}

		// Read once per creation, so a change in the stored game state is seen only the next time
		// the activity is created.
		isGameOver = !AppPrefs.GameStateRunning.isGameStateRunning(this);

		// Refresh the latest market data
		RestClient client = RestClient.getInstance();

		// Sent on every creation; its reply is only cleared from the sticky store and does not
		// change this screen.
		client.send(new GetMarketRequest());

		this.company = CyteTecApplication.getSession().company;

		// Without a cached company, the screen stays unbound until the GET_COMPANY reply arrives.
		if(this.company == null) {

			client.send(new GetCompanyRequest());

		} else {

			refreshVoteItems();
		}
	}

	/**
	 * Every handled action has its sticky event removed so it is not delivered again. Actions
	 * outside these four cases are left untouched.
	 */
	public void onEventMainThread(ResponseEvent responseEvent) {

		switch (responseEvent.getAction()) {
			case GET_COMPANY:

				if(responseEvent.isSuccess()) {

					// Re-reads the session rather than the event data, and refreshVoteItems does
					// nothing if the session still has no company.
					this.company = CyteTecApplication.getSession().company;

					// Show all the relevant voting items
					refreshVoteItems();
				}

				EventBus.getDefault().removeStickyEvent(responseEvent);
				break;

			case GET_MARKET:

				EventBus.getDefault().removeStickyEvent(responseEvent);
				break;

			// Company and factory action replies are only cleared; the vote items are not rebuilt
			// after them.
			case COMPANY_ACTION:

				EventBus.getDefault().removeStickyEvent(responseEvent);
				break;

			case FACTORY_ACTION:

				EventBus.getDefault().removeStickyEvent(responseEvent);
				break;
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
