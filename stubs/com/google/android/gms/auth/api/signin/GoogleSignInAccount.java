// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String idToken;
    private final String email;
    private final Uri photoUrl;

    /**
     * The library has no public constructor; its accounts come only from a sign-in result.
     */
    public GoogleSignInAccount(String idToken, String email, Uri photoUrl) {
        this.idToken = idToken;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
