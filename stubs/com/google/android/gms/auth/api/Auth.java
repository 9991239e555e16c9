// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (play-services-auth): the sign-in API entry.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
