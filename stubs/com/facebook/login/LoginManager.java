// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (facebook-login): no Facebook login ever succeeds
// here, so no session is held and logging out has nothing to end.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
