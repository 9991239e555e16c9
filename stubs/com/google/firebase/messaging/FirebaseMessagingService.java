// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging): the service
// a push message and a new token are delivered to; no push service delivers anything here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
