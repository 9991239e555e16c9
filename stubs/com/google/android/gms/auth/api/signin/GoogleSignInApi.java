// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (play-services-auth):
// reads the result the sign-in screen returned. No Google account service runs here, so it signs in one local
// account, as the service would hand it back: its e-mail and ID token come from the system property
// "google.signin.account" ("email:idToken"), by default farmer@local.example with the token local-google-token.
// It has no photo.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String[] account = System.getProperty("google.signin.account", "farmer@local.example:local-google-token")
                .split(":", 2);
        return new GoogleSignInResult(new GoogleSignInAccount(account[1], account[0], null), new Status(0));
    }
}
