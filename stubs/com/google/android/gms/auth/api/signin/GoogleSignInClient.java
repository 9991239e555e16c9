// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth):
// nothing is kept signed in between sign-ins, so sign-out completes at once; the sign-in intent carries the real
// sign-in action, and its result reads as the local account (GoogleSignInApi).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("requestEmail", options.isRequestEmail());
        intent.putExtra("serverClientId", options.getServerClientId());
        return intent;
    }
}
