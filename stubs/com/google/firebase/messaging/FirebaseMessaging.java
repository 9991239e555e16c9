// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging (firebase-messaging): there is no push
// service, so a token request fails (SERVICE_NOT_AVAILABLE) and success listeners are never called.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
