package au.com.pelnovan.session;

import android.content.Context;

/**
 * Logs the current user out. The context should be the visible activity, because the logout
 * opens the login screen from it.
 */
public class LogoutManager {
    private final Context context;

    public LogoutManager(Context context) {
        this.context = context;
    }

    public void logoutUser() {
        SessionManager.logOut(context);
    }
}
