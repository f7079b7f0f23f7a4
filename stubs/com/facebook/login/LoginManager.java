// Stand-in for the Facebook SDK's LoginManager: signs in at once with the permissions asked for.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;

import java.util.Collection;
import java.util.Date;

public class LoginManager {
    /** How long a stand-in token lasts: 60 days. */
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("LoginManager", "signed in with " + permissions);
        AccessToken.setCurrentAccessToken(new AccessToken(permissions, new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS)));
    }

    public void logOut() {
        Log.i("LoginManager", "signed out");
        AccessToken.setCurrentAccessToken(null);
    }
}
