// Stand-in for the Facebook SDK's LoginManager (com.facebook.login), not available here.
package com.facebook.login;

import android.util.Log;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        Log.i("LoginManager", "logOut");
    }
}
