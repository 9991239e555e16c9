/*
 * Turns server push messages into system notifications, in-app alert items, queued pending
 * actions, EventBus events or REST refresh requests. Each message is an integer action code plus
 * one int and one string argument. handleMessage is the only public method. It loads the default
 * shared preferences into the static mPrefs field for one call, and handlers read the user's
 * notification toggles from that field, falling back to fixed defaults when it is null. Many
 * handlers check isAppActive and send farm, market or plot requests only while the session is
 * loaded; some set a reload flag in AppPrefs instead.
 */
package app.push;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;

import app.dispatch.RestClient;

import events.BoardroomMessageEvent;
import events.FarmActiveEvent;
import events.ServerEventItem;
import events.ManagerExpiredEvent;
import events.RoomActivatedEvent;
import events.FastForwardEvent;
import app.events.FarmUpgradeEvent;
import app.events.LevelUpEvent;

import app.api.GetFarmRequest;
import app.api.GetMarketRequest;
import app.api.UpdateDeviceInfoRequest;
import app.api.GetFarmUpgradesRequest;
import app.api.GetShopRequest;
import app.api.GetSponsorRequest;
import app.api.LogMessageRequest;
import app.api.GetCompanyRequest;
import app.api.GetPlayerChallengesRequest;
import app.api.GetGameStateRequest;
import app.api.GetCompanyVotesRequest;
import app.api.GetPlotsRequest;
import app.api.GetStoreRequest;
import app.api.GetConfigRequest;
import app.api.GetPurchasesRequest;
import app.api.GetUserProfileRequest;
import app.api.GetCardsRequest;

import app.chat.GetChatRoomsRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.farm.model.AlertItem;
import app.farm.model.CardStack;
import app.farm.model.Challenge;
import app.farm.model.ProductLicense;
import app.farm.model.Room;
import app.farm.model.PendingAction;
import app.farm.model.Vote;

import app.cytetec.SocialHelper;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.push.NotificationFactory;

import app.analytics.AnalyticsStub;

import de.greenrobot.event.EventBus;

import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.cytetec.StringUtils;

import app.analytics.AnalyticsEvents;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

/**
 * Every member is static, so the class keeps no per-instance state and all handlers share mPrefs.
 */
public class PushHandler {

	/**
	 * Log tag passed to every Log.e call in this class.
	 */
	private final static String TAG = "c";

	/**
	 * Holds the default shared preferences only while handleMessage runs. It is set at the start
	 * of that method and reset to null at the end. Handlers that read it fall back to hard-coded
	 * defaults when it is null.
	 */
	private static SharedPreferences mPrefs = null;

	/**
	 * Routes one push message by action code. Only the handlers that take actionArg0 or actionArg1
	 * receive them, so each code decides which argument carries its data. There is no case 15, so
	 * code 15, like any code below 0 or above 52, reaches the default branch and is only logged.
	 */
	public static void handleMessage(int action, int actionArg0, String actionArg1) {
		Context context = CyteTecApplication.getAppContext();

		// Reloaded on every call so each handler sees the current notification toggles.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		switch (action) {
			case 0:
				onSysMessage(context);
				break;

			case 1:
				onDisaster(context);
				break;

			case 2:
				onPlotPlowed(context);
				break;

			case 3:
				onPlotGrown(context);
				break;

			case 4:
				onPlotHarvested(context, actionArg0);
				break;

			case 5:
				onServiceExpired(context, actionArg0);
				break;

			case 6:
				onHighDemand(context, actionArg0);
				break;

			case 7:
				onDemandVote(context);
				break;

			case 8:
				refreshGameState(context);
				break;

			case 9:
				onAnnouncement(context, actionArg1);
				break;

			case 10:
				onCompanyUpdate(context, actionArg0);
				break;

			case 11:
				onUpgradeComplete(context, actionArg0);
				break;

			case 12:
				onCreditsReceived(context, actionArg0, actionArg1);
				break;

			case 13:
				onChallenge(context, actionArg0);
				break;

			case 14:
				onLevelUp(context, actionArg0);
				break;

			case 16:
				onMarketClosing(context);
				break;

			case 17:
				onCardExpired(context, actionArg0);
				break;

			case 18:
				onChatFailure(context, actionArg0);
				break;

			case 19:
				onChatFileForward(context, actionArg0);
				break;

			case 20:
				onSystemUpdate(context, actionArg0);
				break;

			case 21:
				onMessage(context, actionArg1);
				break;

			case 22:
				onLockBoardroom(context, actionArg0);
				break;

			case 23:
				onBoosterBunnyReceived(context, actionArg0);
				break;

			case 24:
				onRoomActivated(context, actionArg0);
				break;

			case 25:
				onSyncFarmState(context, actionArg1);
				break;

			case 26:
				onBoosterBunnyReady(context);
				break;

			case 27:
				onInfluenceExpiring(context);
				break;

			case 28:
				onFarmArchiveExpiring(context);
				break;

			case 29:
				onManagerPurchased(context, actionArg0);
				break;

			case 30:
				onFreezerExpiring(context);
				break;

			case 31:
				onChatAppoint(context, actionArg0, actionArg1);
				break;

			case 32:
				onVoteCancelled(context, actionArg0);
				break;

			case 33:
				onPlotPlagued(context, actionArg0);
				break;

			case 34:
				onPrizeMoney(context);
				break;

			case 35:
				onStrikeAlert(context);
				break;

			case 36:
				onQuestEvent(context, actionArg0);
				break;

			case 37:
				onChatRoomStepAborted(context);
				break;

			case 38:
				onNightMareEnd();
				break;

			case 39:
				queueMessageAction(context, actionArg0, actionArg1);
				break;

			case 40:
				onVote(context, actionArg0, actionArg1);
				break;

			case 41:
				onBoardroomMessage(context, actionArg0, actionArg1);
				break;

			case 42:
				onSocialRegister(context);
				break;

			case 43:
				onReceivedFastForwardMinutes(context, actionArg0);
				break;

			case 44:
				sendLogMessage(actionArg1);
				break;

			case 45:
				onChallengeLeave(actionArg0, actionArg1);
				break;

			case 46:
				onBoosterTree(actionArg1);
				break;

			case 47:
				onBoosterBunny(actionArg0);
				break;

			case 48:
				onBoosterFrog(actionArg0);
				break;

			case 49:
				onFastForwardReminder(actionArg0);
				break;

			case 50:
				onFastForwardMissed(actionArg1);
				break;

			case 51:
				onFastForwardState(context, actionArg0, actionArg1);
				break;

			case 52:
				refreshFarmAndMarket();
				break;

			default:
				Log.e(TAG, "Unknown push message received (type = " + action + ")");
				break;
		}

		// Cleared so no preferences object stays in the static field between messages.
		mPrefs = null;
	}

	/**
	 * Reads the session's isLoaded flag. Handlers use it to gate server refreshes and some
	 * EventBus posts.
	 */
	private static boolean isAppActive() {
		return CyteTecApplication.getSession().isLoaded;
	}

	// Refreshes one part of the local state as requested by the server
	private static void onSystemUpdate(Context context, int field) {
		// Each field code triggers one refresh. Codes 6, 14 and 15 do nothing unless the session
		// is loaded. Code 11 sets the ReloadFarmUpgrade preference when the session is not loaded
		// instead of sending a request. Unknown codes are only logged.
		switch (field) {
			case 0:
				// The one case that sends no request: it resets the stored sync bookmark to 0.
				AppPrefs.SyncBookmark.setSyncBookmark(context, 0);
				break;
			case 1:
				// Sync the game config prefs
				RestClient.getInstance().send(new GetConfigRequest());
				break;
			case 2:
				// The device info request gets both the context and the Application obtained from
				// it.
				RestClient.getInstance().send(new UpdateDeviceInfoRequest(context,
						((Application) context.getApplicationContext())));
				break;
			case 3:
				RestClient.getInstance().send(new GetPurchasesRequest());
			break;
			case 4:
				RestClient.getInstance().send(new GetUserProfileRequest());
				break;
			case 5:
				RestClient.getInstance().send(new GetCardsRequest());
				break;
			case 6:
				if (isAppActive()) {
					// Sync the latest farm state
					RestClient.getInstance().send(new GetFarmRequest());
				}
				break;
			case 7:
				RestClient.getInstance().send(new GetChatRoomsRequest(true));
				break;
			case 8:
				RestClient.getInstance().send(new GetSponsorRequest());
				break;
			case 9:
				RestClient.getInstance().send(new GetGameStateRequest(false));
				break;
			case 10:
				RestClient.getInstance().send(new GetPlayerChallengesRequest(AppPrefs.UserId.getUserId( context)));
				break;
			case 11:
				if (isAppActive()) {
					RestClient.getInstance().send(new GetFarmUpgradesRequest());
				} else {
					AppPrefs.ReloadFarmUpgrade.setReloadFarmUpgrade(context, true);
				}
						break;
			case 12:
				RestClient.getInstance().send(new GetShopRequest());
				break;
			case 13:
				RestClient.getInstance().send(new GetStoreRequest());
				break;
			case 14:
				if (isAppActive()) {
					RestClient.getInstance().send(new GetPlotsRequest());
				}
				break;
			case 15:
				if (isAppActive()) {
					RestClient.getInstance().send(new GetMarketRequest());
				}
				break;
			case 16:
				// Marks the push token as set before the push service is started.
				AppPrefs.PushToken.setPushTokenSet(context, true);
				SocialHelper.startPushService(context);
				break;
			default:
				Log.e(TAG, "Unknown system update received");
				break;
		}
	}

	/**
	 * Follows the pattern used by several handlers below: queue a PendingAction carrying the push
	 * arguments (code 19 here), then ask the session for the farm only when it is loaded.
	 */
	private static void onChatAppoint(Context context, int type, String data) {
		PendingAction.queueAction(19, type, data);
		if (isAppActive()) {
			CyteTecApplication.getSession().requestFarm();
		}
	}

	/**
	 * Expects data as at least five fields joined by ';XWX;': message id, sender name, text, user
	 * name and chat action number. A field holding a single space means empty. If anything
	 * subscribes to BoardroomMessageEvent, only the id is posted and no notification is shown.
	 * Example: '7;XWX;S;XWX; ;XWX; ;XWX;13' gives id 7, empty text and action 13. That message is
	 * notified only when factory notifications are on.
	 */
	private static void onBoardroomMessage(Context context, int room, String data) {
		boolean showBoardroom;
		boolean showFactory;

		// With preferences loaded, factory notifications default to off. Without them, the else
		// branch turns both kinds on.
		if (mPrefs != null) {
			showBoardroom = mPrefs.getBoolean("notification_pref_boardroom", true);
			showFactory = mPrefs.getBoolean("notification_pref_factory", false);
		} else {
			// Default to showing both kinds of notification
			showBoardroom = true;
			showFactory = true;
		}

		// split takes a regex, but ';XWX;' has no special characters, so it splits literally.
		// Java's split drops trailing empty fields, so data whose last fields are empty yields
		// fewer than five sections and is rejected here.
		String[] sections = data.split(";XWX;");
		if (sections.length < 5) {
			Log.e(TAG, "Incorrect boardroom data notification format: " + data);
			return;
		}

		long msgId;
		try {
			// The value is narrowed to int for the notification id.
			msgId = Long.parseLong(sections[0]);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Unable to parse msgId: " + data);
			return;
		}

		String senderName = sections[1];
		String msgText = sections[2];
		if (msgText.equals(" ")) {
			msgText = "";
		}

		String userName = sections[3];
		if (userName.equals(" ")) {
			userName="";
		}

		int chatAction;
		try {
			// A non-numeric action field drops the whole message after the id has already parsed.
			chatAction = Integer.parseInt(sections[4]);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Unable to parse msgType: " + data);
			return;
		}

		if (msgText.equals("<picture>")) {
			// Show a camera symbol in place of a picture
			msgText = String.format("%s", new String(Character.toChars(0x1F4F7)));
		} else if (!msgText.isEmpty()) {
			// Collapses each run of whitespace, including newlines, to one space and trims both
			// ends. Example: ' hi\n\nthere ' becomes 'hi there'.
			msgText = msgText.replaceAll("\\s+", " ").trim();
		}

		EventBus eventBus = EventBus.getDefault();

		// If the boardroom is listening, notify it via event instead

		if (eventBus.hasSubscriberForEvent(BoardroomMessageEvent.class) == true) {
			eventBus.post(new BoardroomMessageEvent(msgId));
		} else {
			// && binds tighter than ||, so this reads (showBoardroom && chatAction <= 12) ||
			// (showFactory && chatAction == 13). Action 14 or higher never notifies. Action 13
			// depends only on the factory toggle.
			if (showBoardroom && chatAction <= 12
				|| (showFactory && chatAction == 13)) {
				// On API 24 (N) and later, a dedicated boardroom notification gets the room,
				// sender, text and the message id narrowed to int. Older versions prefix the
				// sender to the text and use the generic showNotification path.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					NotificationFactory.showBoardroomNotification(context, room, senderName, msgText, (int)msgId);
				} else {
					msgText = String.format("%s: %s", senderName, msgText);
					NotificationFactory.showNotification(context, context.getString(R.string.notification_boardroom_title),
							msgText, 41, 1, 0);
				}
			}
		}
	}

	/**
	 * Queues pending action 14 carrying the room, then refreshes the farm if the session is
	 * loaded.
	 */
	private static void onChatFileForward(Context context, int room) {
		PendingAction.queueAction(14, room, null);
		if (isAppActive()) {
			CyteTecApplication.getSession().requestFarm();
		}
	}

	/**
	 * Does nothing unless the player state flag is set and the stored company id is non-zero.
	 * States 2 and 3 show a notification when the company preference allows it. States 2, 3, 5 and
	 * 6 request the company while the session is loaded. Any other state does nothing.
	 */
	private static void onCompanyUpdate(Context context, int companyState) {
		boolean companyMsg = true;

		if (mPrefs != null) {
			// If this flag is true, we show notification messages when
			// company related messages are received.
			companyMsg = mPrefs.getBoolean("notification_pref_company", true);
		}

		if (AppPrefs.PlayerState.isPlayerState(context) == false) {
			return;
		} else if (AppPrefs.CompanyId.getCompanyId(context) == 0) {
			// Ignore if player is not part of company
			return;
		}

		switch (companyState) {
			case 2:
				if (companyMsg) {
					String title = context.getString(R.string.notification_company_application_title);
					String msg = context.getString(R.string.notification_company_application_desc);
					NotificationFactory.showNotification(context, title, msg, 10, 0, 0);
				}
				if (isAppActive()) {
					// Get latest status of company membership
					RestClient.getInstance().send(new GetCompanyRequest());
				}
			break;

			case 3:
				if (companyMsg) {
					String title = context.getString(R.string.notification_company_accepted_title);
					String msg = context.getString(R.string.notification_company_accepted_desc);
					NotificationFactory.showNotification(context, title, msg, 10, 0, 0);
				}
				// Pending flag 4 is added only when it is not already set.
				if (PendingAction.hasFlags(4L) == false) {
					PendingAction.addFlags(4L);
				}
				if (isAppActive()) {
					// Get latest status of company membership
					RestClient.getInstance().send(new GetCompanyRequest());
				}
				break;

			case 5: {
				// State 5 removes system notification id 10 through the platform
				// NotificationManager before refreshing.
				NotificationManager notifyMgr =
						 (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

				notifyMgr.cancel(10);
				if (isAppActive()) {
					// Get latest status of company membership
					RestClient.getInstance().send(new GetCompanyRequest());
				}
			} break;

			case 6:
				if (isAppActive()) {
					// Get latest status of company membership
					RestClient.getInstance().send(new GetCompanyRequest());
				}
			// Case 6 has no break of its own and falls into default, which only breaks.
			default:
				break;
		}
	}

	/**
	 * Empty data cancels system notification id voteType + 5100 (type 3 cancels 5103) and
	 * refreshes the company while loaded. Other data is 'voteId;XWX;second field'. A Vote built
	 * from the parts supplies the notification text, and the company votes are refreshed while the
	 * session is loaded.
	 */
	private static void onVote(Context context, int voteType, String data) {
		boolean companyMsg;

		if (mPrefs != null) {
			// If this flag is true, we show the notification message
			companyMsg = mPrefs.getBoolean("notification_pref_company", true);
		} else {
			companyMsg = true;
		}

		if (data.isEmpty() == true) {
			NotificationManager notifyMgr =
					(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancel the notification for this vote type
			notifyMgr.cancel(voteType + 5100);
			if (isAppActive()) {
				// Get latest status of company membership
				RestClient.getInstance().send(new GetCompanyRequest());
			}
		} else {
			String msg = context.getString(R.string.company_vote_head);
			int voteId;

			// Needs at least two sections. An empty second field is dropped by split and fails
			// this check.
			String[] sections = data.split(";XWX;");
			if (sections.length < 2) {
				Log.e(TAG, "Incorrect vote data notification format");
				return;
			}

			try {
				voteId = Integer.parseInt(sections[0]);
			} catch (NumberFormatException e) {
				Log.e(TAG, "Unable to parse voteId: " + data);
				return;
			}

			String name = sections[1];
			Vote vote;
			// Types 1, 2, 7 and 8 read the second field as a name. Types 3 and 6 read it as a
			// factory id, and type 5 as a quantity. Other types ignore it. A non-numeric second
			// field for types 3, 5 or 6 drops the message. Example: type 5 with '42;XWX;10' builds
			// vote 42 with quantity 10.
			switch (voteType) {
				case 1:
				case 2:
				case 7:
				case 8:
					vote = new Vote(voteId, voteType, 0, 0, name, 0);
					break;

				case 3:
				case 6: {
					int factoryId;
					try {
						factoryId = Integer.parseInt(sections[1]);
					} catch (NumberFormatException e) {
						Log.e(TAG, "Unable to parse factoryId: " + data);
						return;
					}

					vote = new Vote(voteId, voteType, 0, factoryId, "", 0);
					break;
				}

				case 5: {
					int quantity;
					try {
						quantity = Integer.parseInt(sections[1]);
					} catch (NumberFormatException e) {
						Log.e(TAG, "Unable to parse quantity: " + data);
						return;
					}
					vote = new Vote(voteId, voteType, 0, 0, "", quantity);
					break;
				}
				default:
					vote = new Vote(voteId, voteType, 0, 0, "", 0);
					break;
			}
			String voteMsg = vote.buildMessage(context, null);

			if (companyMsg) {
				// Only the notification depends on the preference. The votes refresh below runs
				// either way.
				NotificationFactory.showNotification(context, msg, voteMsg, 40, voteType, voteId);
			}

			if (isAppActive()) {
				RestClient.getInstance().send(new GetCompanyVotesRequest());
			}
		}
	}

	/**
	 * Stores the raw, possibly HTML, text in an alert. Only the notification gets the plain text
	 * from Html.fromHtml. The alert type argument 9 - 4 evaluates to 5.
	 */
	private static void onAnnouncement(Context context, String msg) {
		String text = msg;
		// 604800 seconds is seven days, so the alert expires a week after now in epoch seconds.
		long expiresAt = (System.currentTimeMillis()/ 1000L) + 604800L;
		long secondsToLive = 604800L;

		// Create a notification item
		AlertItem alert = new AlertItem(expiresAt,
				secondsToLive, 9 - 4, 0, false );
		alert.setMessage(text);

		// Save the notification item. Will only trigger if not already read.
		alert.notifyIfUnread();

		String title = context.getString(R.string.notification_announcement_title);
		// The two-argument fromHtml exists from API 24. Older versions use the one-argument form.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			msg = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
		}
		else
		{
			msg = Html.fromHtml(text).toString();
		}

		NotificationFactory.showNotification(context, title, msg, 9, 0, 0);
	}

	/**
	 * Formats credits into the description string. While a FarmActiveEvent subscriber exists, the
	 * credits go into pending action 9 instead of a notification. With a loaded session, msg is
	 * read as 'balance,minimum'.
	 */
	private static void onCreditsReceived(Context context, int credits, String msg) {
		String eggsReceived = context.getString(R.string.notifications_credits_description );
		String hint = String.format(eggsReceived, credits);

		if (hasFarmListener() == true) {
			PendingAction.queueAction(9, credits, null);
		} else {
			NotificationFactory.showNotification(context, context.getString( R.string.notification_credits_title),
					hint, 12, credits, 0);
		}

		if (isAppActive()) {
			// Example: '500,120' saves 380 and 120 through FarmState.saveEggs. A minimum above the
			// balance, unparsable numbers or a field count other than two make the session request
			// the farm instead.
			String[] sections = msg.split(",");
			if (sections.length == 2) {
				int balance;
				int balance_min;

				try {
					balance = Integer.parseInt(sections[0]);
					balance_min = Integer.parseInt(sections[1]);

					if (balance_min > balance) {
						// The minimum egg balance should never be greater
						// than the actual balance.
						CyteTecApplication.getSession().requestFarm();
						Log.e(TAG, "Invalid eggs to save balance=" + balance + ", balance_min=" + balance_min);
					} else {
						FarmState farm_state = CyteTecApplication.getSession().farm;
						// With no farm state loaded, nothing is saved and no farm request is made.
						if (farm_state != null) {
							farm_state.saveEggs(balance - balance_min, balance_min);
						}
					}
				} catch (NumberFormatException e) {
					Log.e(TAG, "Unable to parse balances: " + msg);
					CyteTecApplication.getSession().requestFarm();
				}
			} else {
				// Response didn't have correct format. Just sync with server
				CyteTecApplication.getSession().requestFarm();
			}
		}
	}

	/**
	 * Queues pending action 5 carrying the value, then refreshes the farm if loaded.
	 */
	private static void onChatFailure(Context context, int value) {
		PendingAction.queueAction(5, value, null);
		if (isAppActive()) {
			CyteTecApplication.getSession().requestFarm();
		}
	}

	/**
	 * Always schedules the challenge alert, refreshes challenges and shows a notification,
	 * regardless of preferences or session state.
	 */
	private static void onChallenge(Context context, int type) {
		Challenge.scheduleChallengeAlert(type);

		//Trigger update of this challenge with the server
		RestClient.getInstance().send(new GetPlayerChallengesRequest(AppPrefs.UserId.getUserId(null)));

		// Alert the user to the presence of a new challenge
		NotificationFactory.showNotification(context, context.getString(R.string.notification_challenge_title),
				context.getString(R.string.challenge_alert), 13, type, 0);
	}

	/**
	 * Builds a one-day (86400 s) alert of type 21 with the push int as its value and the push
	 * string as its message.
	 */
	private static void onChallengeLeave(int timeStamp, String message) {
		long expiresAt;
		long secondsToLive = 86400;
		expiresAt = (System.currentTimeMillis() / 1000L) + secondsToLive;

		AlertItem alert = new AlertItem(
				expiresAt, secondsToLive, 21, timeStamp, false);
		alert.setMessage(message);
		alert.notifyIfUnread();
	}

	/**
	 * Every level queues pending action 7. Levels 2, 3 and 4 also add a three-day (259200 s) alert
	 * of type 10 with the level as its value. Level 2 adds a second type 10 alert with value 100
	 * that expires one second later, so the two alerts differ in expiry time.
	 */
	private static void onLevelUp(Context context, int level) {
		PendingAction.queueAction(7, level, null);
		if (level == 2 || level == 3 || level == 4) {
			long secondsToLive = 259200;
			long expiresAt = (System.currentTimeMillis() / 1000L) + secondsToLive;
			AlertItem alert = new AlertItem(
					expiresAt, secondsToLive, 10, level, false);
			alert.notifyIfUnread();

			if (level == 2) {
				alert = new AlertItem(
						expiresAt + 1L, secondsToLive, 10, 100, false);
				alert.notifyIfUnread();
			}

			if (isAppActive()) {
				EventBus.getDefault().post(new LevelUpEvent());
			}
		}

		if (isAppActive()) {
			// Get the updated farm state.
			CyteTecApplication.getSession().requestFarm();
		}

		// Analytics run even when the session is not loaded.
		AnalyticsEvents.logEvent(AnalyticsEvents.EventType.LEVEL_UP, level, null);
		AnalyticsStub.setUserLevel(context.getApplicationContext(), level);
	}

	/**
	 * Notifies the user that a purchased service has expired.
	 */
	private static void onServiceExpired(Context context, int serviceType) {
		String msg;

		// A service has expired, so make sure we get latest state from server
		if (AppPrefs.PlayerState.isPlayerState(context) == true) {
			RestClient.getInstance().send(new GetPurchasesRequest());
		}

		// Types 5, 6 and 8 have their own texts. Any other type uses the generic shop-item text.
		// Type 8 also posts ManagerExpiredEvent whether or not the session is loaded.
		switch (serviceType) {
			case 5:
				msg = context.getString(R.string.notification_insurance_expired);
				break;
			case 6:
				msg = context.getString(R.string.notification_freezer_expired);
				break;
			case 8:
				msg = context.getString(R.string.notification_manager_expired);
				EventBus.getDefault().post(new ManagerExpiredEvent());
				break;
			default:
				msg = context.getString(R.string.notification_shop_item_expired);
				break;
		}

		String title = context.getString(R.string.notification_shop_expired_title);
		NotificationFactory.showNotification(context, title, msg, 5, serviceType, 0);
	}

	/**
	 * The market refresh runs regardless of the high-demand preference, which only gates the
	 * notification.
	 */
	private static void onDemandVote(Context context) {
		String title;
		String hint;

		// Update market so we use the latest demand modifier.
		if (isAppActive()) {
			RestClient.getInstance().send(new GetMarketRequest());
		}

		boolean showHighDemand;
		if (mPrefs != null) {
			showHighDemand = mPrefs.getBoolean("notification_pref_high_demand", true);
		} else {
			showHighDemand = true;
		}

		if (showHighDemand == true) {
			title = context.getString(R.string.notification_demand_vote_title);
			hint = context.getString(R.string.notification_demand_vote_desc);

			NotificationFactory.showNotification(context, title, hint, 7, 0, 0);
		}
	}

	/**
	 * Shares the high-demand preference with onDemandVote. The crop name from CropPlot fills the
	 * description format, and the farm and market are refreshed while loaded.
	 */
	private static void onHighDemand(Context context, int product_id) {
		String title;
		String hint;
		String msg;

		if (isAppActive()) {
			RestClient.getInstance().send(new GetMarketRequest());
			CyteTecApplication.getSession().requestFarm();
		}

		boolean showHighDemand;
		if (mPrefs != null) {
			showHighDemand = mPrefs.getBoolean("notification_pref_high_demand", true);
		} else {
			showHighDemand = true;
		}

		if (showHighDemand == true) {
			title = context.getString(R.string.notification_high_demand_title);
			hint = context.getString(R.string.notification_high_demand_desc);
			msg = String.format(hint, CropPlot.getCropName(context, product_id));

			NotificationFactory.showNotification(context, title, msg, 6, product_id, 0);
		}
	}

	/**
	 * Passes true to the game state request, while system update field 9 passes false.
	 */
	private static void refreshGameState(Context context) {
		RestClient.getInstance().send(new GetGameStateRequest(true));
	}

	/**
	 * The crop name fills both the title and the description formats. All plots are requested
	 * while the session is loaded, even when the notification is turned off.
	 */
	private static void onPlotHarvested(Context context, int product_id) {
		String title;
		String hint;

		boolean showHarvestNotification;

		if (mPrefs != null) {
			showHarvestNotification = mPrefs.getBoolean("notification_pref_plot_harvested", true);
		} else {
			showHarvestNotification = true;
		}

		if (showHarvestNotification == true) {
			title = String.format(context.getString(R.string.notification_harvested_title), CropPlot.getCropName(context, product_id));
			hint = String.format(context.getString(R.string.notification_harvested_desc), CropPlot.getCropName(context, product_id));

			NotificationFactory.showNotification(context, title, hint, 4, product_id, 0);
		}

		// Request a complete farm sync
		if (isAppActive()) {
			CyteTecApplication.getSession().requestAllPlots();
		}
	}

	/**
	 * Shows a notification only, gated by the plot-grown preference, with no state refresh.
	 */
	private static void onPlotGrown(Context context) {
		String title;
		String hint;
		boolean showGrowNotification;

		if (mPrefs != null) {
			showGrowNotification = mPrefs.getBoolean("notification_pref_plot_grown", true);
		} else {
			showGrowNotification = true;
		}

		if (showGrowNotification == true) {
			title = context.getString(R.string.notification_grown_title);
			hint = context.getString(R.string.notification_grown_desc);

			NotificationFactory.showNotification(context, title, hint, 3, 0, 0);
		}
	}

	/**
	 * Shows a notification only, gated by the plot-plowed preference, with no state refresh.
	 */
	private static void onPlotPlowed(Context context) {
		String title;
		String hint;
		boolean showPlowNotification;

		if (mPrefs != null) {
			showPlowNotification = mPrefs.getBoolean("notification_pref_plot_plowed", true);
		} else {
			showPlowNotification = true;
		}

		if (showPlowNotification == true) {
			title = context.getString(R.string.notification_plowed_title);
			hint = context.getString(R.string.notification_plowed_desc);

			NotificationFactory.showNotification(context, title, hint, 2, 0, 0);
		}
	}

	/**
	 * The market refresh happens before and apart from the disaster preference check.
	 */
	private static void onDisaster(Context context) {
		String title;
		String hint;
		boolean showDisaster;

		// Get the latest market conditions
		if (isAppActive()) {
			RestClient.getInstance().send(new GetMarketRequest());
		}

		if (mPrefs != null) {
			showDisaster = mPrefs.getBoolean("notification_pref_disasters", true);
		} else {
			showDisaster = true;
		}

		if (showDisaster == true) {
			// Skip the notification while insurance is active for at least another 90 minutes.
			ProductLicense service = Database.PurchaseStore.get(5);
			// Notifies when purchase 5 is missing, has expired, or expires within 5400 s of now.
			// Example: a license with 3600 s left still notifies, while one with 7200 s left
			// suppresses it.
			if ((service == null) ||
					(service.isExpired() == true) ||
					(service.getExpiryTime() < (StringUtils.now() + 5400L))) {
				title = context.getString(R.string.notification_disaster_title);
				hint = context.getString(R.string.notification_disaster_desc);

				NotificationFactory.showNotification(context, title, hint, 1, 0, 0);
			}
		}
	}

	/**
	 * Builds a one-card stack for the influence type and uses that card. Only types 7, 8 and 9
	 * also re-fetch the cards from the server.
	 */
	private static void onCardExpired(Context context, int influenceType) {
		CardStack thisCardStack = new CardStack(influenceType,1);
		thisCardStack.useCard();
		switch (influenceType)
		{
			case 7:
			case 8:
			case 9:
				RestClient.getInstance().send(new GetCardsRequest());
				break;
			default:
				break;
		}

	}

	/**
	 * Sets the join-request flag, saves the room and posts RoomActivatedEvent only when the flag
	 * was clear. A room already flagged gets no save or event, and an unknown id is only logged.
	 */
	private static void onRoomActivated(Context context, int roomID) {
		Room room = Database.ChatRoomStore.get(roomID);

		if (room != null)
		{
			if (room.hasJoinRequests() == false) {
				room.setHasJoinRequests(true);
				Database.ChatRoomStore.save(room);
				EventBus.getDefault().post(new RoomActivatedEvent());
			}
		} else {
			Log.e(TAG, "Room not found: " + roomID);
		}
	}

	/**
	 * Three-day (259200 s) alert of type 13 with value 0.
	 */
	private static void onFreezerExpiring(Context context) {
		long secondsToLive = 259200;
		long expiresAt = (System.currentTimeMillis() / 1000L) + secondsToLive;

		AlertItem alert = new AlertItem(expiresAt,
				secondsToLive, 13, 0, false);
		alert.notifyIfUnread();
	}

	/**
	 * Three-day (259200 s) alert of type 11 with value 0.
	 */
	private static void onFarmArchiveExpiring(Context context) {
		long secondsToLive = 259200;
		long expiresAt = (System.currentTimeMillis() / 1000L) + secondsToLive;

		AlertItem alert = new AlertItem(expiresAt,
				secondsToLive, 11, 0, false);
		alert.notifyIfUnread();
	}

	/**
	 * Queues pending action 26 with the value; there is no notification or refresh.
	 */
	private static void onFastForwardReminder(int value) {
		PendingAction.queueAction(26, value, null);
	}

	/**
	 * Queues pending action 27 with the message and value 0.
	 */
	private static void onFastForwardMissed(String msg) {
		PendingAction.queueAction(27, 0, msg);
	}

	/**
	 * Queues pending action 6 with the minutes.
	 */
	private static void onReceivedFastForwardMinutes(Context context, int minutes) {
		PendingAction.queueAction(6, minutes, null);
	}

	/**
	 * Always shows a notification; no preference or session check is made.
	 */
	private static void onInfluenceExpiring(Context context) {
		String title;
		String hint;

		title = context.getString(R.string.notification_influence_cards_expire_title);
		hint = context.getString(R.string.notification_influence_cards_expire_description);

		NotificationFactory.showNotification(context, title, hint, 27, 1, 0);
	}

	/**
	 * Sends the push string to the server unchanged as a log message.
	 */
	private static void sendLogMessage(String message) {
		RestClient.getInstance().send(new LogMessageRequest(message));
	}

	/**
	 * Asks the session for chat messages without checking isAppActive.
	 */
	private static void onSysMessage(Context context) {
		CyteTecApplication.getSession().requestChatMessages(context);
	}

	private static void onQuestEvent(Context context, int questID) {
		// Posted sticky, so a subscriber that registers later still receives the latest
		// ServerEventItem.
		EventBus.getDefault().postSticky(new ServerEventItem(questID));
	}

	/**
	 * Two-day (172800 s) alert of type 17 with value 0.
	 */
	private static void onNightMareEnd() {
		long secondsToLive = 172800;
		long expiresAt = (System.currentTimeMillis() / 1000L) + secondsToLive;

		AlertItem alert = new AlertItem(expiresAt, secondsToLive, 17, 0, false);
		alert.notifyIfUnread();
	}

	/**
	 * The data string goes into pending action 17. A loaded session then refreshes the farm, all
	 * plots and the farm upgrades. An unloaded one only sets the ReloadFarmUpgrade preference.
	 */
	private static void onSyncFarmState(Context context, String data) {
		PendingAction.queueAction(17, 0, data);
		if (isAppActive()) {
			CyteTecApplication.getSession().requestFarm();
			CyteTecApplication.getSession().requestAllPlots();
		}
		if (isAppActive()) {
			RestClient.getInstance().send(new GetFarmUpgradesRequest());
		} else {
			AppPrefs.ReloadFarmUpgrade.setReloadFarmUpgrade(context, true);

		}
	}

	/**
	 * Two-day (172800 s) alert of type 22 that carries the push message.
	 */
	private static void onBoosterTree(String msg) {
		long expiresAt;
		long secondsToLive = 172800;
		expiresAt = (System.currentTimeMillis() / 1000L) + secondsToLive;

		AlertItem alert = new AlertItem(
				expiresAt, secondsToLive, 22, 0, false );
		alert.setMessage(msg);
		alert.notifyIfUnread();
	}

	/**
	 * Queues pending action 24 with the number of chances.
	 */
	private static void onBoosterBunny(int chances) {
		PendingAction.queueAction(24, chances, null);
	}

	/**
	 * Queues pending action 25 with the number of chances.
	 */
	private static void onBoosterFrog(int chances) {
		PendingAction.queueAction(25, chances, null);
	}

	/**
	 * Always notifies, then refreshes the farm if loaded.
	 */
	private static void onBoosterBunnyReady(Context context) {
		String title;
		String hint;

		title = context.getString(R.string.booster_bunny);
		hint = context.getString(R.string.booster_bunny_ready);

		NotificationFactory.showNotification(context, title, hint, 26, 1, 0);

		if (isAppActive()) {
			CyteTecApplication.getSession().requestFarm();
		}
	}

	/**
	 * Uses the same listener check as onCreditsReceived: pending action 16 while a farm subscriber
	 * exists, otherwise a notification.
	 */
	private static void onBoosterBunnyReceived(Context context, int chances) {
		if (hasFarmListener()) {
			PendingAction.queueAction(16, chances, null);
		} else {
			NotificationFactory.showNotification(context, context.getString(R.string.booster_bunny),
					context.getString(R.string.booster_bunny_received), 23, 1, 0);
		}

		if (isAppActive()) {
			CyteTecApplication.getSession().requestFarm();
		}
	}

	/**
	 * Refreshes all plots and the farm, but only while the session is loaded.
	 */
	private static void onSocialRegister(Context context) {
		if(isAppActive()) {
			CyteTecApplication.getSession().requestAllPlots();
			CyteTecApplication.getSession().requestFarm();
		}
	}

	/**
	 * Always shows the closing notification; no preference or session check is made.
	 */
	private static void onMarketClosing(Context context) {
		String title;
		String hint;

		title = context.getString(R.string.notification_stock_market_closing_title);
		hint = context.getString(R.string.notifications_stock_market_closing_description);

		NotificationFactory.showNotification(context, title, hint, 16, 1, 0);
	}

	/**
	 * Queues pending action 15 with the lock level.
	 */
	private static void onLockBoardroom(Context context, int lockLevel) {
		PendingAction.queueAction(15, lockLevel, null);
	}

	/**
	 * Queues pending action 18 with the manager type, then refreshes the farm if loaded.
	 */
	private static void onManagerPurchased(Context context, int managerType) {
		PendingAction.queueAction(18, managerType, null);
		if (isAppActive()) {
			CyteTecApplication.getSession().requestFarm();
		}
	}

	/**
	 * Queues pending action 20 with the value, then refreshes the farm if loaded.
	 */
	private static void onPlotPlagued(Context context, int value) {
		PendingAction.queueAction(20, value, null);
		if (isAppActive()) {
			CyteTecApplication.getSession().requestFarm();
		}
	}

	/**
	 * 28800 s is eight hours. The alert has type 14 and carries the push value.
	 */
	private static void onVoteCancelled(Context context, int value) {
		long secondsToLive = 28800;
		long expiresAt = (System.currentTimeMillis() / 1000L) + secondsToLive;

		AlertItem alert = new AlertItem(expiresAt, secondsToLive, 14, value, false);
		alert.notifyIfUnread();
	}

	/**
	 * 43200 s is twelve hours. The alert has type 15 and value 0.
	 */
	private static void onPrizeMoney(Context context) {
		long secondsToLive = 43200;
		long expiresAt = System.currentTimeMillis()/1000L + secondsToLive;
		AlertItem alert = new AlertItem(
				expiresAt, secondsToLive, 15, 0, false
		);
		alert.notifyIfUnread();
	}

	/**
	 * Queues pending action 23 with both push arguments.
	 */
	private static void queueMessageAction(Context context, int value, String data) {
		PendingAction.queueAction(23, value, data);
	}

	private static void onMessage(Context context, String msg) {
		// Passes a null title, so the notification shows only the message.
		NotificationFactory.showNotification(context, null, msg, 21, 0, 0);
	}

	/**
	 * Upgrade types 1 to 5 choose the name shown. Type 2 also requests all plots, and types 3 to 5
	 * request the market, without the isAppActive guard used elsewhere. Any other type shows an
	 * empty message.
	 */
	private static void onUpgradeComplete(Context context, int upgradeType) {
		if (isAppActive()) {
			RestClient.getInstance().send(new GetFarmUpgradesRequest());
		} else {
			AppPrefs.ReloadFarmUpgrade.setReloadFarmUpgrade(context, true);
		}
		if (isAppActive()) {
			EventBus.getDefault().post(new FarmUpgradeEvent());
		}

		String msg;
		switch (upgradeType) {
			case 1:
				msg = context.getString(R.string.upgrade_tractor_name);
				break;
			case 2:
				msg = context.getString(R.string.upgrade_irrigation_name);
				CyteTecApplication.getSession().requestAllPlots();
				break;
			case 3:
				msg = context.getString(R.string.upgrade_fast_crops_name);
				RestClient.getInstance().send(new GetMarketRequest());
				break;
			case 4:
				msg = context.getString(R.string.upgrade_med_crops_name);
				RestClient.getInstance().send(new GetMarketRequest());
				break;
			case 5:
				msg = context.getString(R.string.upgrade_slow_crops_name);
				RestClient.getInstance().send(new GetMarketRequest());
				break;
			default:
				msg = "";
				break;
		}

		NotificationFactory.showNotification(context, context.getString(R.string.notification_upgrade_complete_title),
				msg, 11, upgradeType, 0);
	}

	/**
	 * data is 'minutes;XWX;message'. The second field is kept as a message only if it is longer
	 * than two characters. With no kept message, value is added to the received fast-forward
	 * minutes preference. Pending action 28 is queued in every case with value and the message or
	 * null.
	 */
	private static void onFastForwardState(Context context, int value, String data) {
		String[] sections = data.split(";XWX;");
		boolean failed = false;
		if (sections.length < 2) {
			Log.e(TAG, "Incorrect fast forward data notification format: " + data);
			failed = true;
		} else {
			try {
				FarmState farm_state = CyteTecApplication.getSession().farm;
				// The first field is parsed only inside this condition, so a failed parse is
				// detected only when a farm exists and the session is loaded. On failure, the farm
				// is requested.
				if (farm_state != null && isAppActive()) {
					farm_state.setFastForwardMinutes(Integer.parseInt(sections[0]));
					EventBus.getDefault().post(new FastForwardEvent());
				}
			} catch (NumberFormatException e) {
				Log.e(TAG, "Unable to parse FF balances: " + data);
				failed = true;
			}
		}

		String msg = null;
		if (failed) {
			if (isAppActive()) {
				CyteTecApplication.getSession().requestFarm();
			}
		} else if (!StringUtils.isEmpty(sections[1]) && sections[1].length() > 2) {
			msg = sections[1];
		}

		if (StringUtils.isEmpty(msg)) {
			AppPrefs.ReceivedFfMinutes.addReceivedFfMinutes(context, value);
		}
		PendingAction.queueAction(28, value, msg);
	}

	/**
	 * Refreshes the farm and market only while loaded; no action argument is used.
	 */
	private static void refreshFarmAndMarket() {
		if (isAppActive()) {
			RestClient.getInstance().send(new GetFarmRequest());
			RestClient.getInstance().send(new GetMarketRequest());
		}
	}

	/**
	 * Always notifies and always sends a server log line with the local time in HH:mm:ss. The
	 * company refresh happens only while loaded.
	 */
	private static void onStrikeAlert(Context context) {
		String title;
		String hint;

		title = context.getString(R.string.notification_incoming_strike_title);
		hint = context.getString(R.string.notification_incoming_strike_description);

		NotificationFactory.showNotification(context, title, hint, 35, 1, 0);

		if (isAppActive()) {
			RestClient.getInstance().send(new GetCompanyRequest());
		}
		String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
		RestClient.getInstance().send(new LogMessageRequest("Strike notification received at " + time));


	}

	private static void onChatRoomStepAborted(Context context) {
		PendingAction.queueAction(21, 0, null);
		if (isAppActive()) {
			CyteTecApplication.getSession().requestFarm();
		}
	}

	/**
	 * True while any EventBus subscriber for FarmActiveEvent is registered. The credits and
	 * booster-bunny handlers use it to choose a queued action over a system notification.
	 */
	private static boolean hasFarmListener() {
		return EventBus.getDefault().hasSubscriberForEvent(FarmActiveEvent.class);
	}
}
