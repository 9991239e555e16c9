package za.co.callevik.cytetec.push;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.api.RegisterTokenRequest;
import app.dispatch.RestClient;
import app.cytetec.StringUtils;
import app.push.PushHandler;
import app.realm.migrations.AppPrefs;

import java.util.Map;

public class PushFirebaseMessagingService extends FirebaseMessagingService
{
	private static final String TAG = PushFirebaseMessagingService.class.getSimpleName();
	
	/**
	 * Stores the token only when it differs from the stored one. It is still sent to the server on
	 * every call while logged in, including when unchanged.
	 */
	private static void saveToken(Context context, String token)
	{		
		// Store the token if it changed, and register it with the server when logged in.
		if (!token.equals(AppPrefs.PushToken.getPushToken(context)))
		{
			AppPrefs.PushToken.setPushToken(context, token);
			AppPrefs.PushToken.setPushTokenSet(context, true);
		}

		if (AppPrefs.AccessToken.hasAccessToken(context))
		{
			// 2 is passed as-is to RegisterTokenRequest.
			RestClient.getInstance().send(new RegisterTokenRequest(2, token));
		}
	}
	
	// We will receive the registration token as a callback from this function
	private static void handleToken(Context context, String token)
	{
		// Ignore empty tokens.
		if (StringUtils.isEmpty(token))
			return;

		Log.d(TAG, "Push Notification Token received");

		// Mark the token as set when it differs from the stored one.
		if (!AppPrefs.PushToken.getPushToken(context).equals(token))
		{
			AppPrefs.PushToken.setPushTokenSet(context, true);
		}
		
		saveToken(context, token);
	}

	/**
	 * Called when message is received.
	 *
	 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d(TAG, "Notification from: " + remoteMessage.getFrom());

		// Pushes received while logged out are dropped.
		if (!AppPrefs.AccessToken.hasAccessToken(this))
			return;

		if (AppPrefs.AdvIgnorePushes.isAdvIgnorePushes(null))
		{
			Log.d(TAG, "Ignoring Push (Advanced Setting)");
			return;
		}

		int pushType = 0;
		int pushSubType = 0;
		String pushMessage = null;
		// Only the data payload is handled. Messages that carry only a notification payload do
		// nothing here.
		if (remoteMessage.getData().size() > 0)
		{
			Log.d(TAG, "Message data payload: " + remoteMessage.getData());
			Map<String, String> data = remoteMessage.getData();
			try
			{
				// Check to see if there is game data in the push
				if (data.containsKey("Type"))
				{
					pushType = Integer.parseInt(data.get("Type"));
					try
					{
						// A missing SubType makes parseInt(null) throw NumberFormatException,
						// which drops the whole push.
						pushSubType = Integer.parseInt(data.get("SubType"));
					}
					catch (NumberFormatException e)
					{
						Log.e(TAG, "Unable to convert push SubType to int");
						return;
					}
					// May be null if the payload has no "Message" key.
					pushMessage = data.get("Message");
					
					final int fType = pushType;
					final int fSubType = pushSubType;
					final String fMessage = pushMessage;
					
					// The handler runs on its own thread, so onMessageReceived returns without
					// waiting for it.
					new Thread()
					{
						public void run()
						{
							dispatchPush(fType, fSubType, fMessage);
						}
					}
					.start();
				}
			}
			catch (NumberFormatException e)
			{
				Log.e(TAG, "Unable to convert push Type to int");
				return;
			}
		}
	}
	
	/**
	 * Passes the push data on to the game's push handler.
	 */
	private static void dispatchPush(int pushType, int pushSubType, String pushMessage)
	{
		PushHandler.handleMessage(pushType, pushSubType, pushMessage);
	}

	/**
	 * Called when a new FCM token is generated.
	 */
	@Override
	public void onNewToken(String token)
	{
		Log.d(TAG, "Refreshed token");

		saveToken(this, token);
	}
	
	public static void retrieveToken(final Context context)
	{
		// Only success is handled. If token retrieval fails, nothing is stored or registered.
		FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token)
                {
                    handleToken(context, token);
                }
            });
	}

	
}
