/*
 * Shows the farm's plots in a table with their current and next crops and lets the player sow,
 * fertilize or reset plots through dialogs and REST requests. Whether a manager license is active
 * decides which controls work; refreshStatus recomputes that flag and rebuilds the table and click
 * handlers. Dialogs answer through EventBus events such as PlotPlantEvent and FertilizeRequest,
 * which are turned into plot update requests while a loading dialog is shown. ResponseEvent
 * handlers then dismiss the dialog and call refreshStatus again on success. A step-by-step
 * tutorial stored in AppPrefs can overlay the screen and flash the controls it describes.
 */
package za.co.callevik.cytetec.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.api.GetPurchasesRequest;
import app.api.UpdatePlotRequest;
import app.api.UpdatePlotsRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.FarmResetEvent;
import events.ErrorEvent;
import events.FertilizeRequest;
import events.PlotPlantEvent;
import events.ResponseEvent;
import events.ToastEvent;
import app.farm.model.Fertilizer;
import app.farm.model.ProductLicense;
import app.farm.model.Tutorial;
import app.cytetec.CropPlot;
import app.cytetec.Plot;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import app.ui.FertilizerDialog;
import app.ui.PickCropDialog;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

/**
 * Manager Activity
 */
public class ManagerActivity extends BaseEventActivity {
	/**
	 * Created in onCreate only after the farm state check passes; shown before each plot update
	 * request and dismissed when its response arrives.
	 */
	private ProgressDialogHelper loadingDialog;
	/**
	 * Every view flashed by the tutorial, so the next tutorial step can clear earlier highlights
	 * through Tutorial.clearHighlights.
	 */
	private List<View> tutorialViews = new ArrayList<>();
	/**
	 * Set just before a PickCropDialog opens: true from the sow-all button, false from a single
	 * plot row. onEventMainThread(PlotPlantEvent) reads it to choose a bulk or a single-plot
	 * request.
	 */
	private boolean sowingAll;
	/**
	 * Mirrors the license check from the last refreshStatus call; the row builders and dialogs
	 * read it, so it must be current before they run.
	 */
	private boolean hired;

	/**
	 * Starts the tutorial flash animation and records the view so the next step can clear it; ids
	 * missing from the layout are skipped.
	 */
	private void flashView(int id) {
		View flashView = findViewById(id);

		if (flashView != null) {
			flashView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tutorial_flash));
			tutorialViews.add(flashView);
		}
	}

	/**
	 * With the license, the dialog gets the farm's next fertilizer; without it, zero cash shows a
	 * toast instead of opening any dialog.
	 */
	private void fertilizeAll() {
		if (hired)
			ViewUtils.showDialogSafely(ManagerActivity.this,
					FertilizerDialog.newInstance(3, 0, CyteTecApplication.getSession().farm.getNextFertilizer()));
		else if (CyteTecApplication.getSession().farm.getCash() == 0) {
			EventBus.getDefault().post(new ToastEvent(getString(R.string.no_plots_to_fertilize), Toast.LENGTH_SHORT));
		} else
			ViewUtils.showDialogSafely(this, FertilizerDialog.newInstance(2, 0, 0));
	}

	/**
	 * Extra last row, only added when hired, whose button runs the same fertilizeAll path as the
	 * fertilize-all button. The fertilizer kind is read once when the row is built, so the row
	 * only changes when refreshStatus rebuilds the table.
	 */
	private TableRow createAutoFertilizerRow(TableLayout table) {
		TableRow row = (TableRow) LayoutInflater.from(this).inflate(R.layout.manager_plot_item, table, false);

		final int fertilizerKind = CyteTecApplication.getSession().farm.getNextFertilizer();
		TextView name = (TextView) row.findViewById(R.id.item_name);
		TextView description = (TextView) row.findViewById(R.id.item_description);
		// The fertilizer icon goes in the next-crop image slot of the shared plot row layout.
		ImageView current_image = (ImageView) row.findViewById(R.id.item_next_image);
		View sow_next_button = row.findViewById(R.id.item_button);

		name.setText(getString(R.string.manager_auto_fertilizer));
		sow_next_button.setBackgroundResource(R.drawable.border_grey);
		description.setText(Fertilizer.getFertilizerName(this, fertilizerKind));
		current_image.setImageResource(Fertilizer.getFertilizerDrawable(fertilizerKind));

		final ManagerActivity current = this;
		sow_next_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(AnimationUtils.loadAnimation(current, R.anim.button_click));

				// The click animation still plays, but no dialog opens while the activity is
				// finishing.
				if (isFinishing())
					return;

				fertilizeAll();
			}
		});

		return (row);
	}

	/**
	 * Builds one table row from a plot's name, status text and crop icons.
	 */
	private TableRow createPlotRow(final Plot plot, TableLayout table) {
		TableRow row = (TableRow) LayoutInflater.from(this).inflate(R.layout.manager_plot_item, table, false);

		TextView name = (TextView) row.findViewById(R.id.item_name);
		TextView description = (TextView) row.findViewById(R.id.item_description);
		ImageView current_image = (ImageView) row.findViewById(R.id.item_current_image);
		ImageView next_image = (ImageView) row.findViewById(R.id.item_next_image);
		View sow_next_button = row.findViewById(R.id.item_button);

		name.setText(plot.getName());
		description.setText(plot.getStatusText(this));

		// Crop types of zero or less leave the image as the layout inflated it, so empty plots
		// show no crop icon.
		if (plot.getCropType() > 0)
			current_image.setImageResource(CropPlot.getCropIcon(plot.getCropType()));

		if (plot.getNextCrop() > 0)
			next_image.setImageResource(CropPlot.getCropIcon(plot.getNextCrop()));

		// Only a hired manager can choose a plot's next crop; without one the button is removed
		// from the row's layout entirely.
		if (hired) {
			final ManagerActivity current = this;
			sow_next_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isFinishing())
						return;

					// Cleared so the PlotPlantEvent this dialog produces becomes a single
					// UpdatePlotRequest for this plot rather than a bulk one.
					sowingAll = false;
					view.startAnimation(AnimationUtils.loadAnimation(current, R.anim.button_click));
					PickCropDialog dialog = PickCropDialog.newInstance(1, plot.getPlotNumber(), hired);
					ViewUtils.showDialogSafely(current, dialog);
				}
			});
		} else
			sow_next_button.setVisibility(View.GONE);

		return (row);
	}

	private void onSowAllClick(View view) {
		if (isFinishing())
			return;

		// Set before the dialog opens so its PlotPlantEvent is sent as an UpdatePlotsRequest for
		// all plots.
		sowingAll = true;
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
		ViewUtils.showDialogSafely(this, PickCropDialog.newInstance(1, 0, hired));
	}

	private void onSyncPlotsClick(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
		startActivity(new Intent(this, SyncPlotsActivity.class));
	}

	private void onAutoSellClick(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
		startActivity(new Intent(this, AutoSellActivity.class));

	}

	private void onManagerBoxClick(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
		Intent shopIntent = new Intent(this, ShopActivity.class);
		shopIntent.putExtra("EXTRA_TAB", 4);
		startActivity(shopIntent);
	}

	private void onResetClick(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
		// The ResponseEvent handler dismisses this dialog when the UPDATE_PLOTS response arrives.
		loadingDialog.show();
		RestClient.getInstance().send(new UpdatePlotsRequest(10, 0, 0));
	}

	private void onHireClick(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
		// Without a license, the reset button only shows this snackbar.
		ViewUtils.showSnackbar(this, getString(R.string.need_manager), 0);
	}

	/**
	 * Refresh plot and manager status.
	 */
	private void refreshStatus() {
		TextView expireIn = (TextView) findViewById(R.id.manager_expire_in);
		TextView status = (TextView) findViewById(R.id.manager_status);
		boolean includeBonus = AppPrefs.MarketIncludeBonus.isMarketIncludeBonus(this);
		// A license that exists and has not expired sets hired; a missing or expired one clears
		// it.
		ProductLicense license = Database.PurchaseStore.get(8);

		/*
		 * Check status.
		 */
		if (license != null && !license.isExpired()) {
			hired = true;
			expireIn.setVisibility(View.VISIBLE);
			expireIn.setText(String.format(getString(R.string.resign_in),
					ShopActivity.formatTimeRemaining(this, license.getExpiryTime())));

			/*
			 * Determine best crop.
			 */
			float best = -500;
			int bestId = 0;
			List<CropPlot> crops = CyteTecApplication.getSession().cropManager.getCrops();

			if (crops != null) {
				for (int i = 0; i < crops.size(); i++) {
					CropPlot crop = crops.get(i);
					if (crop.getProfitIndex(includeBonus) > best) {
						bestId = crop.getCropType();
						best = crop.getProfitIndex(includeBonus);
					}
				}
			}

			if (bestId > 0)
				status.setText(String.format(getString(R.string.manager_top_crop), CropPlot.getCropName(this, bestId)));
			else
				status.setText(R.string.manager_hired);
		} else {
			hired = false;
			expireIn.setVisibility(View.GONE);
			status.setText(R.string.manager_not_hired);
		}

		// The same button resets plots when hired and only explains the need for a manager
		// otherwise. Its handler is replaced on every refresh so it follows the latest license
		// state.
		View proceed = findViewById(R.id.reset_next_button);
		if (hired) {
			final ManagerActivity current = this;
			proceed.setOnClickListener((View button) -> {
					current.onResetClick(button);
			});
		} else {
			final ManagerActivity current = this;
			proceed.setOnClickListener((View button) -> {
        		current.onHireClick(button);
			});
		}

		final ManagerActivity current = this;
		findViewById(R.id.fertilize_all_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(AnimationUtils.loadAnimation(current, R.anim.button_click));

				if (isFinishing())
					return;

				fertilizeAll();
			}
		});

		/*
		 * Table listing the plots.
		 */
		TableLayout table = (TableLayout) findViewById(R.id.table_layout);
		// Clears earlier rows so each refresh rebuilds the header, plot rows and auto fertilizer
		// row from the current session.
		table.removeAllViews();

		// Header row: an empty cell above the plot names, then bold "current" and "next" labels
		// over the image columns.
		TableRow row = new TableRow(this);
		TextView text = new TextView(this);

		text.setGravity(Gravity.CENTER);
		row.addView(text);

		text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		row.addView(text);
		text.setTypeface(null, Typeface.BOLD);
		text.setText(getString(R.string.current));

		text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		row.addView(text);
		text.setTypeface(null, Typeface.BOLD);
		text.setText(getString(R.string.next));
		// Given an id so tutorial step 2 can find and flash this header cell.
		text.setId(R.id.select_next_crop);

		table.addView(row);

		/*
		 * Add all the plots.
		 */
		List<Plot> plots = CyteTecApplication.getSession().farm.getPlots();

		// With no plots, a sticky error is posted and the table keeps only its header.
		if (plots == null || plots.isEmpty()) {
			EventBus.getDefault().postSticky(new ErrorEvent(20));
			return;
		}

		for (int i = 0; i < plots.size(); i++) {
			TableRow plotRow = createPlotRow(plots.get(i), table);
			table.addView(plotRow);
		}

		if (hired)
			table.addView(createAutoFertilizerRow(table));
	}

	/**
	 * Display the appropriate tutorial step.
	 */
	private void showTutorial() {
		// Steps above 10 mean the tutorial is done; nothing shows until the player has reached the
		// first market.
		int step = AppPrefs.TutorialManager.getTutorialManagerStep(this);

		if (step > 10) {
			return;
		} else if (Tutorial.isBeforeFirstMarket(this))
			return;

		/*
		 * Hide the summary.
		 */
		View summary = findViewById(R.id.summary);
		summary.setVisibility(View.GONE);

		final View farmerJohn = findViewById(R.id.farmer_john);
		final View tutorialTap = farmerJohn.findViewById(R.id.tutorial_tap);
		final TextView tutorialText = (TextView) farmerJohn.findViewById(R.id.tutorial_text);

		farmerJohn.setVisibility(View.VISIBLE);
		tutorialTap.setVisibility(View.VISIBLE);
		// Removes the previous step's highlight before this step flashes its own control.
		Tutorial.clearHighlights(tutorialViews);
		Tutorial.fadeIn(tutorialText);

		String text = "";
		// Steps 0, 6, 9 and 10 only show text; the other steps also flash the control they
		// describe. A step below zero matches no case and shows empty text.
		switch (step) {
		case 0:
			text = getString(R.string.tut_manager_0);
			break;

		case 1:
			flashView(R.id.sow_all_button);
			text = getString(R.string.tut_manager_1);
			break;

		case 2:
			flashView(R.id.select_next_crop);
			text = getString(R.string.tut_manager_2);
			break;

		case 3:
			flashView(R.id.fertilize_all_button);
			text = getString(R.string.tut_manager_3);
			break;

		case 4:
			flashView(R.id.fertilize_all_button);
			text = getString(R.string.tut_manager_4);
			break;

		case 5:
			flashView(R.id.reset_next_button);
			text = getString(R.string.tut_manager_5);
			break;

		case 6:
			text = getString(R.string.tut_manager_6);
			break;

		case 7:
			flashView(R.id.auto_sell_button);
			text = getString(R.string.tut_manager_7);
			break;

		case 8:
			flashView(R.id.sync_times_button);
			text = getString(R.string.tut_manager_8);
			break;

		case 9:
			text = getString(R.string.tut_manager_9);
			break;

		case 10:
			text = getString(R.string.tut_manager_10);
			break;
		}

		// On Android N and later the flagged fromHtml overload is used; older versions only have
		// the single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			tutorialText.setText(Html
					.fromHtml(text, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE));
		} else {
			tutorialText.setText(Html.fromHtml(text));
		}

		final ManagerActivity current = this;
		farmerJohn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping stores the next step and shows it at once; after step 10 is tapped the
				// stored step becomes 11, which later calls skip.
				AppPrefs.TutorialManager.setTutorialManagerStep(current, step + 1);

				if (step + 1 > 10)
					farmerJohn.setVisibility(View.GONE);
				else
					showTutorial();
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_activity);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_green)));
		}

		if (!CyteTecApplication.getSession().farm.isStateSet()) {
			// Returning here leaves loadingDialog null, which onDestroy checks for.
			EventBus.getDefault().postSticky(new ErrorEvent(19));
			return;
		}

		// refreshStatus must run before the hired check below, because it is what sets hired from
		// the license.
		loadingDialog = new ProgressDialogHelper(this);
		hired = false;
		refreshStatus();

		/*
		 * Refresh purchases if need be.
		 */
		if (!hired && CyteTecApplication.getSession().farm.getAutoSellCrop() == 1) {
			RestClient.getInstance().send(new GetPurchasesRequest());
		}

		findViewById(R.id.sow_all_button).setOnClickListener(this::onSowAllClick);
		findViewById(R.id.sync_times_button).setOnClickListener(this::onSyncPlotsClick);
		findViewById(R.id.auto_sell_button).setOnClickListener(this::onAutoSellClick);
		findViewById(R.id.manager_box).setOnClickListener(this::onManagerBoxClick);

		showTutorial();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Null when onCreate returned early because the farm state was not set.
		if (loadingDialog != null)
			loadingDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Answer from PickCropDialog; sowingAll decides whether every plot or only request.getPlotId()
	 * is updated.
	 */
	public void onEventMainThread(PlotPlantEvent request) {
		loadingDialog.show();

		if (sowingAll) {
			if (hired) {
				RestClient.getInstance().send(new UpdatePlotsRequest(6, request.getCropType(), 0));
			} else {
				RestClient.getInstance().send(new UpdatePlotsRequest(2, request.getCropType(), 0));

				// Counts plots in state 2 from the local session right after the request is sent,
				// before its response; a zero count shows the unable-to-sow snackbar.
				int plantedCount = 0;
				for (Plot plot : CyteTecApplication.getSession().farm.getPlots())
					if (plot.getState() == 2)
						plantedCount++;

				if (plantedCount == 0)
					ViewUtils.showSnackbar(this, getString(R.string.unable_to_sow), 0);
			}
		} else
			RestClient.getInstance().send(new UpdatePlotRequest(request.getPlotId(), 6, request.getCropType(), 0));

		// EventBus keeps sticky events and redelivers them to later subscribers, so each handled
		// event is removed to keep it from being processed twice.
		EventBus.getDefault().removeStickyEvent(request);
	}

	public void onEventMainThread(FertilizeRequest request) {
		loadingDialog.show();
		// The kind, value and cost come straight from the fertilizer dialog's event.
		RestClient.getInstance().send(new UpdatePlotsRequest(request.getKind(), request.getValue(), request.getCost()));
		EventBus.getDefault().removeStickyEvent(request);
	}

	public void onEventMainThread(FarmResetEvent definition) {
		refreshStatus();
		EventBus.getDefault().removeStickyEvent(definition);
	}

	/**
	 * Plot update responses close the loading dialog and refresh on success; purchase responses
	 * only refresh, since no dialog was shown for them. Responses for other actions are neither
	 * handled nor removed.
	 */
	public void onEventMainThread(ResponseEvent response) {
		if (response.getAction() == RequestAction.UPDATE_PLOT) {
			loadingDialog.dismiss();

			if (response.isSuccess())
				refreshStatus();

			EventBus.getDefault().removeStickyEvent(response);
		} else if (response.getAction() == RequestAction.UPDATE_PLOTS) {
			loadingDialog.dismiss();

			if (response.isSuccess())
				refreshStatus();

			EventBus.getDefault().removeStickyEvent(response);
		} else if (response.getAction() == RequestAction.GET_PURCHASES) {
			if (response.isSuccess())
				refreshStatus();

			EventBus.getDefault().removeStickyEvent(response);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Closes this activity and returns to the one below it on the back stack.
		finish();
		return true;
	}
}
