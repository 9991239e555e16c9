/*
 * Shows the player's profile as a preference screen and pushes each edit to the server. onCreate
 * requests a fresh profile and binds any copy already in the database, or shows a loading dialog
 * until the response arrives. Responses reach onEventMainThread through a sticky EventBus
 * registration held between onResume and onPause, and each one rebinds the screen or reverts the
 * in-memory profile. Preference changes write into the shared profile object and send an update
 * request. Renaming goes through a dialog that first checks the name with the server, then checks
 * credits before sending the update.
 */
package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import sound.SoundAlerts;

import app.advert.AdvertManager;
import app.api.GetUserProfileRequest;
import app.api.LookupPlayerRequest;
import app.api.LookupPlayerResponse;
import app.api.UpdateUserProfileRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.ConfigValue;
import app.farm.model.PlayerProfile;
import app.cytetec.FarmState;
import app.cytetec.StringUtils;
import app.realm.migrations.Database;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import events.ResponseEvent;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Player Profile.
 */
public class ProfileFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = ProfileFragment.class.getSimpleName();
	private ProgressDialogHelper loadingDialog;
	/**
	 * In-memory copy that edits are written into before each update request. It is reloaded from
	 * the database after a successful fetch or a failed update.
	 */
	private PlayerProfile profile;
	/**
	 * These dialog views stay null until showChangeNameDialog runs. showNameValidation and the
	 * text watcher rely on that having happened first.
	 */
	private View goodView;
	private View badView;
	private TextView reasonText;
	private View costView;
	private View buttonsView;
	private TextView creditsText;
	private Dialog nameDialog;
	/**
	 * Set from the last name-check response and read by the change button to skip the credit
	 * check.
	 */
	private boolean freeChange;

	/**
	 * For example, "  Big   Farm " becomes "Big Farm".
	 */
	private String normalizeName(String name) {
		// trim and collapse multiple whitespace into a single space
		return name.trim().replaceAll("\\s+", " ");
	}

	/**
	 * A non-zero userId means some player already holds the name, and this takes precedence over
	 * any error code. Otherwise codes 1, 2 and 3 pick the short, long or reserved message, and any
	 * other code counts as available and reveals the buttons. A free change shows 0 and hides the
	 * cost row. A paid one shows the change_name_credits config value cast to int, so a value of
	 * 50 shows "50".
	 */
	private void showNameValidation(long userId, int errorCode, boolean freeChange) {
		this.freeChange = freeChange;
		if (userId != 0) {
			// username already taken
			reasonText.setText(getString(R.string.profile_error_name_taken));
			badView.setVisibility(View.VISIBLE);
		} else {
			if (errorCode == 1) {
				// thats too short!
				reasonText.setText(getString(R.string.profile_error_name_short));
				badView.setVisibility(View.VISIBLE);
			} else if (errorCode == 2) {
				// thats too long!
				reasonText.setText(getString(R.string.profile_error_name_long));
				badView.setVisibility(View.VISIBLE);
			} else if (errorCode == 3) {
				// name is reserved
				reasonText.setText(getString(R.string.profile_error_name_reserved));
				badView.setVisibility(View.VISIBLE);
			} else {
				goodView.setVisibility(View.VISIBLE);
				buttonsView.setVisibility(View.VISIBLE);
				if (freeChange) {
					costView.setVisibility(View.GONE);
					creditsText.setText(String.format(Locale.getDefault(), "%d", 0));
				} else {
					costView.setVisibility(View.VISIBLE);
					int credits = (int) ConfigValue.getConfigValue("change_name_credits");
					creditsText.setText(String.format(Locale.getDefault(), "%d", credits));
				}
			}
		}
	}

	/**
	 * Sends the whole current profile, not just the changed field. The loading dialog is created
	 * on first use and stays up until the UPDATE_USER_PROFILE response dismisses it.
	 */
	private void updateProfile() {
		// api request to update user profile
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialogHelper(getActivity());
		}
		loadingDialog.show();
		RestClient.getInstance().send(new UpdateUserProfileRequest(profile));
	}

	/**
	 * An unparseable date string leaves the calendar at the current time, so the picker opens on
	 * today.
	 */
	private void showDatePicker(String dateString) {
		final Calendar cal = Calendar.getInstance();
		SimpleDateFormat str = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			Date date = str.parse(dateString);
			cal.setTime(date);
		} catch (ParseException ignore) {
		}

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month is zero-based, hence the +1. Month 0 and day 7 give "-01-07"
				// after the year, which matches the yyyy-MM-dd format used for parsing. Picking
				// the same date again sends nothing.
				String s = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
				if (!s.equals(profile.getBirthDate())) {
					profile.setBirthDate(s);
					updateProfile();
				}
			}
		}, year, month, day);

		// Caps the picker at the current moment so a future birth date can't be picked.
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		dialog.show();
	}

	/**
	 * Called when the profile can't be fetched. Leaving the dialog by either the cancel button or
	 * a cancel gesture finishes the host activity.
	 */
	private void showErrorDialog(String title, String message) {
		final Activity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Builds a new dialog on each call and repoints the shared view fields at its views, so lookup
	 * results land in the most recent dialog.
	 */
	private void showChangeNameDialog() {
		nameDialog = new Dialog(getActivity());
		nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		nameDialog.setContentView(R.layout.change_farm_name);
		nameDialog.setCanceledOnTouchOutside(true);
		nameDialog.setCancelable(true);
		goodView = nameDialog.findViewById(R.id.good);
		badView = nameDialog.findViewById(R.id.bad);
		reasonText = (TextView) nameDialog.findViewById(R.id.reason);
		costView = nameDialog.findViewById(R.id.cost);
		creditsText = (TextView) nameDialog.findViewById(R.id.credits);
		buttonsView = nameDialog.findViewById(R.id.buttons);
		final Button checkButton = (Button) nameDialog.findViewById(R.id.check);
		final EditText nameInput = (EditText) nameDialog.findViewById(R.id.name);
		checkButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_button_back_gray));
		// Check stays grey and disabled until the text watcher sees an accepted length.
		checkButton.setEnabled(false);

		nameInput.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Enables Check only for 6 to 20 characters of raw, un-normalized text: 5 or 21
			// characters leave it grey. Any edit hides the previous verdict, cost and buttons, so
			// a result never sits beside a name it wasn't checked for.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() < 6 || s.length() > 20) {
					checkButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_button_back_gray));
					checkButton.setEnabled(false);
				} else {
					checkButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_new_green));
					checkButton.setEnabled(true);
				}
				goodView.setVisibility(View.GONE);
				badView.setVisibility(View.GONE);
				costView.setVisibility(View.GONE);
				buttonsView.setVisibility(View.GONE);
			}
		});

		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check the name, make API request
				if (loadingDialog == null) {
					loadingDialog = new ProgressDialogHelper(getActivity());
				}
				loadingDialog.show();
				// Normalizes the name and writes it back before sending. That setText fires the
				// watcher, which clears the old verdict before the new lookup response can arrive.
				String name = normalizeName(nameInput.getText().toString());
				nameInput.setText(name);
				RestClient.getInstance().send(new LookupPlayerRequest(name));
			}
		});

		nameDialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameDialog.dismiss();
			}
		});

		nameDialog.findViewById(R.id.button_change).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Credits are checked again at the moment of change. Unless the last check
				// reported a free change, the player's total eggs must reach the configured price:
				// 40 against a price of 50 shows the snackbar and keeps the dialog open.
				String name = normalizeName(nameInput.getText().toString());
				nameInput.setText(name);
				int credits = (int) ConfigValue.getConfigValue("change_name_credits");
				int playerCredits = CyteTecApplication.getSession().farm.getTotalEggs(getActivity());
				if (!freeChange && playerCredits < credits) {
					ViewUtils.showSnackbar(getActivity(), getString(R.string.insufficient_credits), -1);
				} else {
					profile.setName(name);
					updateProfile();
					nameDialog.dismiss();
				}
			}
		});

		nameDialog.show();
	}

	/**
	 * Copies the profile into the preference summaries and attaches click handlers. It
	 * dereferences profile, so it runs only once one is loaded. It runs again after every fetch or
	 * update response to refresh the summaries.
	 */
	private void bindPreferences() {
		Preference playerName = findPreference("profile_pref_name");
		playerName.setSummary(profile.getName());
		playerName.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Skips opening the dialog once the activity is finishing. Returning false from
				// these click handlers leaves the normal preference handling in place.
				if (getActivity().isFinishing()) {
					// back click happened already
					return false;
				}
				showChangeNameDialog();
				return false;
			}

		});

		Preference playerAvatar = findPreference("profile_pref_avatar");
		playerAvatar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent(getActivity(), AvatarActivity.class);
				i.putExtra("EXTRA_AVATAR_TYPE", 1);
				startActivity(i);
				return false;
			}
		});

		Preference realName = findPreference("profile_pref_realname");
		realName.setSummary(profile.getRealName());

		ListPreference gender = (ListPreference) findPreference("profile_pref_gender");
		// Gender 0 and 1 select the female and male list values. Any other value leaves the list
		// value untouched and shows the prompt text.
		switch (profile.getGender()) {
			case 0:
				gender.setValue(getString(R.string.female_value));
				gender.setSummary(getString(R.string.female));
				break;
			case 1:
				gender.setValue(getString(R.string.male_value));
				gender.setSummary(getString(R.string.male));
				break;
			default:
				gender.setSummary(getString(R.string.profile_set_gender));
		}

		Preference email = findPreference("profile_pref_email");
		email.setSummary(profile.getEmail());
		// Email can't be edited once the account is bound.
		if (FarmState.isAccountBound()) {
			email.setEnabled(false);
		}

		Preference dob = findPreference("profile_pref_dob");
		// An empty birth date shows the prompt; otherwise the stored string is shown as it is.
		if (StringUtils.isEmpty(profile.getBirthDate())) {
			dob.setSummary(getString(R.string.profile_set_dob));
		} else {
			dob.setSummary(profile.getBirthDate());
		}
		dob.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDatePicker(profile.getBirthDate());
				return false;
			}
		});

		SwitchPreference blockMail = (SwitchPreference) findPreference("profile_pref_block_mail");
		blockMail.setChecked(profile.isMailBlocked());

		ListPreference chatTextSize = (ListPreference) findPreference("profile_pref_chat_text_size");
		// The summary mirrors the label of the selected entry. It is refreshed again in
		// onSharedPreferenceChanged when the size changes.
		chatTextSize.setSummary(chatTextSize.getEntry().toString());
	}

	/**
	 * The validator is attached before any edit can happen. The fetch is sent before the cache is
	 * read, so fresh data later replaces a cached copy. bindPreferences runs here only when a
	 * cached profile exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.profile_preferences);
		ValidatedEditTextPreference realName = (ValidatedEditTextPreference) findPreference("profile_pref_email");
		realName.setValidator(new ValidatedEditTextPreference.TextValidator() {

			@Override
			public boolean isValid(String newValue) {
				// Blank input passes so the email can be cleared; anything else must match the
				// platform email pattern.
				if (newValue.trim().isEmpty()) {
					return true;
				} else {
					return Patterns.EMAIL_ADDRESS.matcher(newValue).matches();
				}
			}
		});
		RestClient.getInstance().send(new GetUserProfileRequest());
		profile = Database.UserProfileStore.get();
		if (profile == null) {
			loadingDialog = new ProgressDialogHelper(getActivity());
			loadingDialog.show();
		} else {
			bindPreferences();
		}
	}

	/**
	 * Dismisses any loading dialog so its window doesn't outlive the fragment.
	 */
	@Override
	public void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Each branch removes its sticky event after handling, so the same result isn't delivered
	 * again when onResume re-registers.
	 */
	public void onEventMainThread(ResponseEvent event) {
		if (event.getAction() == RequestAction.GET_USER_PROFILE) {
			// received user profile
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// A failed fetch shows the error dialog, which ends the activity. On success the
			// profile is reread from the database and bound.
			if (event.isSuccess()) {
				profile = Database.UserProfileStore.get();
				bindPreferences();
			} else {
				showErrorDialog(getString(R.string.error), getString(R.string.error_get_profile));
			}
			EventBus.getDefault().removeStickyEvent(event);

		} else if (event.getAction() == RequestAction.UPDATE_USER_PROFILE) {
			// updated user profile
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// if it failed revert back
			if (!event.isSuccess()) {
				// A failed update reloads the stored profile, dropping the local edit; on success
				// the edited in-memory profile is kept. Both outcomes rebind so the summaries
				// match.
				profile = Database.UserProfileStore.get();
			}
			bindPreferences();
			EventBus.getDefault().removeStickyEvent(event);

		} else if (event.getAction() == RequestAction.LOOKUP_PLAYER) {
			// result of the name check
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// A failed lookup only closes the loading dialog, and the verdict area stays hidden.
			if (event.isSuccess()) {
				LookupPlayerResponse resp = (LookupPlayerResponse) event.getData();
				showNameValidation(resp.getUserId(), resp.getErrorCode(), resp.isNameChanged());
			}
			EventBus.getDefault().removeStickyEvent(event);
		}
	}

	@Override
	public void onPause() {
		// Unregisters both the preference listener and the event subscriber so neither fires while
		// the fragment is paused.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The sticky registration delivers the latest response posted while this fragment was
		// paused.
		EventBus.getDefault().registerSticky(this);
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Turns each edit into a profile change plus an update request. Keys not listed here are
	 * ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
										  String key) {
		Log.d(TAG, "Shared Pref changed:" + key);
		switch (key) {
			case "profile_pref_block_mail":
				SwitchPreference blockMail = (SwitchPreference) findPreference(key);
				profile.setMailBlocked(blockMail.isChecked());
				updateProfile();
				break;

			case "profile_pref_email":
				// The email key stores its trimmed text as the profile email, and the realname key
				// stores its trimmed text as the real name.
				EditTextPreference realName = (EditTextPreference) findPreference(key);
				profile.setEmail(realName.getText().trim());
				updateProfile();
				break;

			case "profile_pref_realname":
				EditTextPreference email = (EditTextPreference) findPreference(key);
				profile.setRealName(email.getText().trim());
				updateProfile();
				break;

			case "profile_pref_gender":
				ListPreference gender = (ListPreference) findPreference(key);
				profile.setGender(gender.getValue());
				updateProfile();
				break;

			case "profile_pref_adverts":
				SwitchPreference advert = (SwitchPreference) findPreference(key);
				// only act if toggled on
				if (advert.isChecked()) {
					// Only switching adverts on has an effect here: it shows the enable-videos
					// dialog, then resets and reinitializes the advert manager.
					AdvertManager.showEnableVideosDialog(getActivity(), false);
					CyteTecApplication.getAdvertManager().reset();
					CyteTecApplication.getAdvertManager().initialize(getActivity(), null);
				}
				break;

			case "profile_pref_play_music":
				SwitchPreference music = (SwitchPreference) findPreference(key);
				// Starts or stops the background music to match the switch.
				if (music.isChecked()) {
					SoundAlerts.playMusic(getActivity(), R.raw.background_music, true);
				} else {
					SoundAlerts.stopMusic();
				}
				break;
			case "profile_pref_chat_text_size":
				// Keeps the summary in step with the newly selected size label.
				ListPreference listPreference = (ListPreference) findPreference("profile_pref_chat_text_size");
				listPreference.setSummary(listPreference.getEntry().toString());
				break;
		}
	}
}
