/*
 * Shows the session company's name, motto (slogan) and whether a logo is set, and lets the user
 * edit each of them. The name and slogan buttons open a text dialog whose submit shows a progress
 * dialog and sends an UpdateCompanyProfileRequest through the RestClient singleton. The reply
 * arrives later as a ResponseEvent on the main thread, which closes the progress dialog and, on
 * success, rebuilds the screen from the session. The picture button opens AvatarActivity instead.
 */
package za.co.callevik.cytetec.company;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.api.UpdateCompanyProfileRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.ResponseEvent;
import app.farm.model.Company;
import app.ui.ProgressDialogHelper;
import app.ui.TextInputDialog;
import app.cytetec.StringUtils;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.AvatarActivity;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class CompanySettingsActivity extends BaseEventActivity {

	/**
	 * Created in onCreate before populateCompanyDetails runs, so the submit callbacks and the
	 * event handler can rely on it.
	 */
	private ProgressDialogHelper loadingHelper;

	/**
	 * Called from onCreate and again after each successful profile update, so it must cope with
	 * running twice. Calling setOnClickListener again replaces the earlier listeners rather than
	 * adding more.
	 */
	private void populateCompanyDetails() {

		BaseEventActivity activity = this;

		final Company company = CyteTecApplication.getSession().company;

		// With no company in the session the views keep their layout text and none of the buttons
		// get a listener.
		if(company == null) {
			return;
		}

		((TextView)findViewById(R.id.company_name)).setText(company.getName());

		findViewById(R.id.setting_name_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Skips opening a dialog when the activity is already closing.
				if(isFinishing()) {

					return;
				}

				TextInputDialog inputDialog = new TextInputDialog();
				inputDialog.setTitleResId(R.string.set_company_name_head);
				inputDialog.setMinLength(6);
				inputDialog.setMaxLength(60);
				inputDialog.setListener(new TextInputDialog.TextInputListener() {
					@Override
					public void onSubmit(String companyName) {

						// Trims again even though the dialog has a maximum length; for example a
						// 75-character name is cut to its first 60 characters.
						if(companyName.length() > 60) {

							companyName = companyName.substring(0, 60);
						}

						loadingHelper.show();

						RestClient client = RestClient.getInstance();

						// The request always carries both fields, so the motto is resent from the
						// Company captured when the screen was last populated.
						client.send(new UpdateCompanyProfileRequest(companyName, company.getMotto()));

					}
				});
				inputDialog.show(activity);
			}
		});

		((TextView)findViewById(R.id.company_slogan)).setText(company.getMotto());

		findViewById(R.id.setting_slogan_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(isFinishing()) {

					return;
				}

				TextInputDialog inputDialog = new TextInputDialog();
				inputDialog.setTitleResId(R.string.set_company_slogan_head);
				inputDialog.setMaxLength(160);
				inputDialog.setListener(new TextInputDialog.TextInputListener() {
					@Override
					public void onSubmit(String companySlogan) {

						// Same double limit as the name: anything past 160 characters is dropped
						// before sending.
						if(companySlogan.length() > 160) {

							companySlogan = companySlogan.substring(0, 160);
						}

						loadingHelper.show();

						RestClient client = RestClient.getInstance();

						client.send(new UpdateCompanyProfileRequest(company.getName(), companySlogan));

					}
				});
				inputDialog.show(activity);
			}
		});

		TextView pictureView = (TextView)findViewById(R.id.company_picture);

		// Only reports whether a logo URL is present; the image itself is not loaded here.
		if(StringUtils.isEmpty(company.getLogoUrl())) {

			pictureView.setText(getString(R.string.picture_unset));

		} else {

			pictureView.setText(getString(R.string.picture_set));
		}

		findViewById(R.id.setting_picture_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent avatarIntent = new Intent(activity, AvatarActivity.class);
				avatarIntent.putExtra("EXTRA_AVATAR_TYPE", 2);

				startActivity(avatarIntent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.company_settings_activity);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {

			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
		}

		loadingHelper = new ProgressDialogHelper(this);

		populateCompanyDetails();
	}

	@Override
	protected void onDestroy() {

		if (loadingHelper != null) {

			loadingHelper.dismiss();
		}

		super.onDestroy();
	}

	/**
	 * Reacts only to profile updates. The progress dialog is closed whether or not the call
	 * succeeded, and the screen is rebuilt only on success.
	 */
	public void onEventMainThread(ResponseEvent responseEvent) {

		if (responseEvent.getAction() == RequestAction.UPDATE_COMPANY_PROFILE) {

			loadingHelper.dismiss();

			if(responseEvent.isSuccess()) {

				// Re-reads the session company, so the fields show whatever the session holds at
				// this point.
				populateCompanyDetails();
			}

			// Removing the sticky event stops EventBus from delivering the same reply again to a
			// later subscriber.
			EventBus.getDefault().removeStickyEvent(responseEvent);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
