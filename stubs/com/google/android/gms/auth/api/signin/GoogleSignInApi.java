// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (play-services-auth):
// reads the result the sign-in screen returned. No Google account service runs here, so no account ever comes
// back: the result is a failed sign-in (status 12500, SIGN_IN_FAILED).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final int SIGN_IN_FAILED = 12500;

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED));
    }
}
