// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (facebook-login): the LoginButton's login keeps no
// session here, so logging out has nothing to end.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
