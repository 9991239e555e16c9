// Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton (facebook-login): a button that starts a
// Facebook login on click. No Facebook app or network is here, so it logs in one local account, granting the
// permissions asked, as the SDK would hand it back: its user id and access token come from the system property
// "facebook.login.account" ("userId:token"), by default 1000001 with the token local-facebook-token.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LoginButton extends Button {

    private List<String> permissions = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        super.setOnClickListener(v -> logIn());
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        String[] account = System.getProperty("facebook.login.account", "1000001:local-facebook-token").split(":", 2);
        AccessToken token = new AccessToken(account[1], account[0], new HashSet<>(permissions));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
