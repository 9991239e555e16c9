/*
 * Builds and posts the app's notifications: one boardroom chat notification with an inline reply
 * action, and general game notifications with type-specific icons and optional yes/no vote
 * buttons. Both show methods get a channel from getChannelId, where the sound preference selects a
 * muted, low-importance channel, and then post under an id derived from the type. The nested
 * receivers handle the reply and vote buttons on background threads by sending requests through
 * RestClient; DirectReplyReceiver calls back into showBoardroomNotification so the user's reply
 * joins the same conversation. notificationCounter and lastSoundTime are static state shared by
 * every call in the process.
 */
package za.co.callevik.cytetec.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;

import com.google.android.gms.common.util.ArrayUtils;

import app.api.CompanyVoteRequest;
import app.api.GetCompanyRequest;
import app.api.SendBoardroomMessageRequest;
import app.dispatch.RestClient;
import app.farm.model.PowerCard;
import app.farm.model.Tutorial;
import app.farm.model.Upgrade;
import app.cytetec.CropPlot;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs;

import java.util.Random;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.SplashActivity;

public class NotificationFactory
{
	private static final String TAG = NotificationFactory.class.getSimpleName();
	/**
	 * Rolling id for type 12 notifications, where 0 means not yet seeded: the first use picks a
	 * random value from 999 to 4998, and each later call adds one and wraps to 1001 once past
	 * 4999.
	 */
	private static int notificationCounter;
	/**
	 * Time in epoch milliseconds when showNotification last attached a custom sound; it starts at
	 * 0, so the first sound always passes the one-second throttle.
	 */
	private static long lastSoundTime;

	/**
	 * Appends one message to the single boardroom conversation posted under id 41. If that
	 * notification is still active, its MessagingStyle is extracted so earlier messages stay
	 * visible; otherwise a new group conversation is started. Sender id 0 is shown as the room
	 * bot, the user's own id as the local "you" Person, and any other positive id by senderName. A
	 * negative id adds no message but still reposts. notificationId only offsets the reply
	 * PendingIntent's request code.
	 */
	public static void showBoardroomNotification(Context context, int senderId, String senderName, String message, int notificationId)
	{
		// Create an explicit Intent for an Activity in your app
		Intent intent = new Intent(context, SplashActivity.class);

		int pendingIntentFlags;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
		{
			pendingIntentFlags = PendingIntent.FLAG_ONE_SHOT;
		}
		else
		{
			// From Android S every PendingIntent must state its mutability; older versions get
			// only the one-shot flag.
			pendingIntentFlags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_ONE_SHOT;
		}
				
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				0, intent, pendingIntentFlags);
                    
		// Key for the string that's delivered in the action's intent.
		String KEY_TEXT_REPLY = "key_text_reply";

		// This Person is both the conversation's owner and the sender when senderId equals the
		// logged-in user's id.
		Person.Builder userBuilder = new Person.Builder()
			.setName(context.getString(R.string.you));
		Person user = userBuilder.build();
				
		Person sender = null;
		
		if (senderId == 0)
		{
			// server
			Person.Builder serverBuilder = new Person.Builder()
				.setName(context.getString(R.string.room))
				.setBot(true);
			sender = serverBuilder.build();
		}
		else if (senderId > 0)
		{
			// user
			if (senderId == AppPrefs.UserId.getUserId(context))
			{
				sender = user;
			}
			else
			{
				Person.Builder senderBuilder = new Person.Builder()
					.setName(senderName);
				
				sender = senderBuilder.build();
			}
		}
				
		boolean playSound = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification_pref_enable_sound", true);
		boolean isSilent = !playSound;
		
		String channelId = getChannelId(context, 41, isSilent);

        // Key for the string that's delivered in the action's intent.
        RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
                .setLabel(context.getString(R.string.your_reply))
                .build();

        // The request code is notificationId + 10000, so notificationId 5 gives 10005. The intent
        // must be mutable on S and later, because the system writes the typed reply into it.
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same code.
        PendingIntent replyPendingIntent = PendingIntent.getBroadcast(
                context, 
                notificationId + 10000, 
                new Intent(context, DirectReplyReceiver.class), 
                Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Action replyAction =
            new NotificationCompat.Action.Builder(R.drawable.ic_reply_black_24dp, context.getString(R.string.reply),
                    replyPendingIntent)
                    .addRemoteInput(remoteInput)
                    .build();
					
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
		Notification activeNotification = findActiveNotification(context, 41);

        NotificationCompat.MessagingStyle messagingStyle;
		// extractMessagingStyleFromNotification returns null when the active notification has no
		// MessagingStyle; the null check below then skips adding the message.
		if (activeNotification != null)
			messagingStyle = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(activeNotification);
		else
			messagingStyle = new NotificationCompat.MessagingStyle(user).setGroupConversation(true).setConversationTitle(context.getString(R.string.boardroom));
				
		if (senderId >= 0 && messagingStyle != null)
		{
			messagingStyle.addMessage(message, System.currentTimeMillis(), sender);
		}

        // setOnlyAlertOnce keeps later reposts under id 41 from sounding again while the
        // notification is still showing.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setStyle(messagingStyle).addAction(replyAction)
                .setAutoCancel(true)
                .setCategory("msg").setOnlyAlertOnce(true)
                .setContentIntent(resultPendingIntent);

		// -1 and 1 are PRIORITY_LOW and PRIORITY_HIGH; before Android O they decide how intrusive
		// the post is, and from O the channel's importance does.
		if (isSilent)
		{
			// Silent notification
			mBuilder.setDefaults(0);
			mBuilder.setPriority(-1);
		}
		else
		{
			mBuilder.setPriority(1);
		}
		
		// All boardroom messages share one notification id
		mNotificationManager.notify(41, mBuilder.build());
    }
		
	/**
	 * Scans this app's active notifications and returns the first whose id matches, ignoring tags,
	 * or null when none does.
	 */
	public static Notification findActiveNotification(Context context, int findId)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification[] existingNotifications = nm.getActiveNotifications();
		for (StatusBarNotification sbn : existingNotifications)
		{
			if (sbn.getId() == findId)
			{
				return sbn.getNotification();
			}
		}

		return null;
	}

    /**
     * Handles the inline reply action. The Bundle key must equal KEY_TEXT_REPLY in
     * showBoardroomNotification. The send runs on a new thread because sendSync waits for the
     * server's status code.
     */
    public static class DirectReplyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, Intent intent)
        {
            // Read the text typed into the reply field.
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            if (remoteInput != null)
            {
                final CharSequence replyText  = remoteInput.getCharSequence("key_text_reply");
                if (replyText.toString().isEmpty()) 
                    // ignore blank messages
                    return;
                
                new Thread()
                {
                    public void run()
                    {
                        // Below Android N the thread ends here, so nothing is sent and the
                        // notification is left unchanged.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                            return;
                            
                        // The value falls between 1000 and 60999 and only varies the reply request
                        // code; if the clock reads ...12345 ms, 12345 + 1000 gives 13345.
                        int notificationId = (int)(System.currentTimeMillis()%60000)+1000;
                        
                        int ret = RestClient.getInstance().sendSync(new SendBoardroomMessageRequest(replyText.toString(), null));
                        // On status 200 the reply text is shown as the user's message; any other
                        // status shows the error string in its place.
                        if (ret == 200)
                        {
                            // replace the notification
                            showBoardroomNotification(context, 
                                    AppPrefs.UserId.getUserId(context), // sender id
                                    context.getString(R.string.you), // sender name
                                    replyText.toString(), // message
                                    notificationId);
                        }
                        else
                        {
                            showBoardroomNotification(context, 
                                    AppPrefs.UserId.getUserId(context), // sender id
                                    context.getString(R.string.you), // sender name
                                    context.getString(R.string.error_sending), // message
                                    notificationId);
                        }
                    }
                }
                .start();
            }
        }
    }
	
	/**
	 * Below Android O this returns an id without touching any channel. From O, type 41 maps to the
	 * boardroom channel and every other type to the farm channel, but a silent request overrides
	 * either one with the shared muted channel at IMPORTANCE_LOW. chan_id and chan_importance
	 * always hold the same string.
	 */
	private static String getChannelId(Context context, int type, boolean isSilentChannel)
	{
		String chan_id = "generic";
        String channelName = "generic";
        String chan_importance = "generic";

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {

            if (type == 41)
            {
                channelName =  context.getString(R.string.boardroom);
                chan_id = "boardroom";
                chan_importance = "boardroom";
            }
            else
            {
                channelName = context.getString(R.string.channel_farm);
                chan_id = "channel_farm";
                chan_importance = "channel_farm";
            }

            int importance = NotificationManager.IMPORTANCE_HIGH;
            if (isSilentChannel)
            {
                channelName = context.getString(R.string.channel_farm_muted);
                chan_id = "channel_muted";
                chan_importance = "channel_muted";
                importance = NotificationManager.IMPORTANCE_LOW;
            }

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Without a NotificationManager no channel can be created, so the fallback id
            // "generic" is returned.
            if (mNotificationManager == null)
            {
                Log.e(TAG, "NotificationManager is NULL");
                return "generic";
            }

            // An existing channel is reused as it is, so its name and importance stay whatever
            // they were when it was first created.
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(chan_importance);
            if (mChannel == null)
            {
                mChannel = new NotificationChannel(chan_importance, channelName, importance);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            if(chan_importance.equals("channel_muted"))
            {
                mChannel.setSound(null, null);
                mChannel.enableLights(false);
                mChannel.enableVibration(false);
            }

            return mChannel.getId();
        } else {
            return chan_id;
        }
	}
	
	/**
	 * Builds a broadcast to Receiver carrying the vote direction as the action. Yes and No share
	 * the request code refId + 10000, but their actions differ, so the two PendingIntents stay
	 * distinct. FLAG_CANCEL_CURRENT replaces an older one for the same refId and action.
	 */
	private static PendingIntent createVoteIntent(Context context, String action, int subType, int refId)
	{
		Intent intent = new Intent(context, Receiver.class);
		intent.setAction(action);
		intent.putExtra("EXTRA_SUB_TYPE", subType);
		intent.putExtra("EXTRA_REF_ID", refId);
				
		int pendingIntentFlags;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
		{
			pendingIntentFlags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT;
		}
		else
		{
			pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT;
		}
		
		return PendingIntent.getBroadcast(context, refId + 10000, intent, pendingIntentFlags);
	}
	
	/**
	 * Receives the vote buttons. Only the action "vote_yes" counts as yes; any other action is
	 * sent as no.
	 */
	public static class Receiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context context, final Intent intentReceived)
		{
			final boolean isVoteYes = intentReceived.getAction().equals("vote_yes");
			final int subType = intentReceived.getIntExtra("EXTRA_SUB_TYPE", 0);
			final int refId = intentReceived.getIntExtra("EXTRA_REF_ID", 0);
			
			// A zero subType or refId equals the getIntExtra default, so it is treated as missing
			// data and the broadcast is dropped.
			if (subType == 0 || refId == 0)
			{
				Log.e(TAG, "Missing data in Receiver subtype=" + subType + ", refId=" + refId);
				return;
			}
			
			new Thread()
			{
				public void run()
				{
					int ret = RestClient.getInstance().sendSync(new CompanyVoteRequest(refId, isVoteYes));
					// Check for errors
					if (ret == 200 || ret == 404 || ret == 429)
					{
						// Statuses 200, 404 and 429 all end the vote. The id 5100 + subType
						// matches the one showNotification used for type 40, so the cancel removes
						// that same notification. Other statuses leave it showing.
						NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancel(subType + 5100);
						// request the company details
						RestClient.getInstance().send(new GetCompanyRequest());
					}
				}
			}
			.start();
		}
	}
	
	
	/**
	 * Posts a general notification in three steps: build the content and sound settings, attach a
	 * type-specific large icon, then map type and subType to a notification id. Types 1, 6 and 16
	 * are dropped entirely until the first market. An empty title is replaced by the app name.
	 */
	public static void showNotification(Context context, final String title, String message, int type, int subType, int refId)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (Tutorial.isBeforeFirstMarket(context))
		{
			int[] ignoreTypes = { 1, 6, 16 };
			// ignore these notification types until the first market
			if (ArrayUtils.contains(ignoreTypes, type))
			{
				// ignore
				return;
			}
		}
		
		// Create an explicit Intent for an Activity in your app
		Intent intent = new Intent(context, SplashActivity.class);
		
		String contentTitle = title;
		if (StringUtils.isEmpty(title))
			contentTitle = context.getResources().getString(R.string.app_name);
				
		int pendingIntentFlags;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
		{
			pendingIntentFlags = 0;
		}
		else
		{
			pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE;
		}
		
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlags);
		int defaults = 0;
		
		// From Android O vibration belongs to the channel, so only lights are requested; older
		// versions add vibration when the vibrate preference is on, which is the default.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			if (preferences.getBoolean("notification_pref_vibrate", true))
				defaults = NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS;
			else
				defaults = NotificationCompat.DEFAULT_LIGHTS;
		}
		else
		{
			defaults = NotificationCompat.DEFAULT_LIGHTS;
		}
		
		boolean playSound = preferences.getBoolean("notification_pref_enable_sound", true);
		boolean isSilent = !playSound;
		
		String channelId = getChannelId(context, type, isSilent);
		
		
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(contentTitle)
				.setContentText(message)
				.setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentIntent(resultPendingIntent);
		
		if (isSilent)
		{
			// Silent notification
			mBuilder.setDefaults(0);
			mBuilder.setPriority(-1);
		}
		else
		{
			mBuilder.setDefaults(defaults);
			mBuilder.setPriority(1);
			// Play the sound at most once per second
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && lastSoundTime < System.currentTimeMillis() - 1000)
			{
				Uri sound = AppPrefs.getNotificationRingtone(context);
				if (sound != Uri.EMPTY)
				{
					mBuilder.setSound(sound);
					lastSoundTime = System.currentTimeMillis();
				}
			}
		}
		
		// Type 40 gets No and Yes buttons carrying subType and refId back to Receiver.
		if (type == 40)
		{
			mBuilder.addAction(R.drawable.vote_no, context.getString(R.string.no), createVoteIntent(context, "vote_no", subType, refId));
			mBuilder.addAction(R.drawable.vote_yes, context.getString(R.string.yes), createVoteIntent(context, "vote_yes", subType, refId));
		}
				
		// A large icon is attached only when subType is positive and the type has a branch below.
		// Type 5 gets one only for subtypes 5, 6 and 8. Decoding errors are swallowed, so the
		// notification still posts without an icon.
		if (subType > 0)
		{
			Resources r = context.getResources();
			Bitmap iconId = null;
			try
			{
				if (type == 6)
				{
					iconId = BitmapFactory.decodeResource(r, CropPlot.getCropIcon(subType));
				}
				else if (type == 4)
				{
					iconId= BitmapFactory.decodeResource(r, CropPlot.getCropIcon(subType));
				}
				else if (type == 5)
				{
					switch (subType)
					{
					case 5:
						iconId = BitmapFactory.decodeResource(r, R.drawable.shop_insurance);
						break;
					case 6:
						iconId = BitmapFactory.decodeResource(r, R.drawable.shop_freezer);
						break;
					case 8:
						iconId = BitmapFactory.decodeResource(r, R.drawable.shop_manager);
						break;
					}
				}
				
				else if (type == 11)
				{
					iconId = BitmapFactory.decodeResource(r, Upgrade.getDrawableForType(subType));
				}
				else if (type == 12)
				{
					iconId = BitmapFactory.decodeResource(r, R.drawable.egg_combined);
				}
				else if (type == 14)
				{
					iconId = BitmapFactory.decodeResource(r, R.drawable.upgrade_tractor);
				}
				else if (type == 13)
				{
					iconId = BitmapFactory.decodeResource(r, R.drawable.alert_challenge);
				}
				else if (type == 16)
				{
					iconId = BitmapFactory.decodeResource(r, R.drawable.icon_stock_exchange);
				}
				else if (type == 17)
				{
					iconId = BitmapFactory.decodeResource(r, PowerCard.imageForType(subType));
				}
				else if (type == 23)
				{
					iconId = BitmapFactory.decodeResource(r, R.drawable.booster);
				}
				else if (type == 26)
				{
					iconId = BitmapFactory.decodeResource(r, R.drawable.booster);
				}
				else if (type == 27)
				{
					iconId = BitmapFactory.decodeResource(r, R.drawable.icon_influence_cards);
				}
				else if (type == 35)
				{
					iconId = BitmapFactory.decodeResource(r, R.drawable.strike);
				}
			}
			catch (Exception e)
			{
				// Ignore
			}
			
			if (iconId != null)
			{
				try
				{
					// The icon is scaled to 80% of the system large-icon size. The cast happens
					// before the multiply, so a width of 192.0 px becomes 192 * 80 / 100 = 153.
					Bitmap largeIcon = Bitmap.createScaledBitmap(iconId, 
                                            (int)r.getDimension(android.R.dimen.notification_large_icon_width) * 80 / 100, 
                                            (int)r.getDimension(android.R.dimen.notification_large_icon_height) * 80 / 100, true);
					mBuilder.setLargeIcon(largeIcon);
				}
				catch (Exception e)
				{
					Log.e(TAG, "Unable to scale the notification icon");
				}
			}
		}
		
		// Most types post under their own number as the id, so a new notification of that type
		// replaces the old one. Type 12 draws from the rolling counter so each notification stays
		// separate. Type 17 maps to 5000 + subType, and type 40 to 5100 + subType, which Receiver
		// cancels; for example, subType 3 gives 5103.
		if (type == 12)
		{
			// for eggs, assign a unique id per notification, rather than updating the old one
			if (notificationCounter == 0)
				notificationCounter = new Random().nextInt(4000)+999;
			else
			{
				notificationCounter++;
				if (notificationCounter > 4999)
					notificationCounter = 1001;
			}
				
			type = notificationCounter;
		}
		else if (type == 17)
		{
			type = 5000 + subType;
		}
		else if (type == 40)
		{
			type = 5100 + subType;
		}
			
		// The id lets a later notification of the same kind replace this one.
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(type, mBuilder.build());
	}
}
