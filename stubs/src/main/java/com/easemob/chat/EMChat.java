// Stand-in for the IM SDK's EMChat, written from this app's calls: start-up of the local chat
// service. With auto-login on, the last logged-in user is logged in again at init.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.util.EMLog;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();
    private static final String KEY_USER = "user";

    private Context appContext;
    private boolean autoLogin = true;
    private volatile boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        if (autoLogin) {
            EMChatManager.getInstance().setCurrentUser(prefs().getString(KEY_USER, null));
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.setDebugMode(debugMode);
    }

    /** The app's receivers are registered: broadcasts held back until now go out. */
    public void setAppInited() {
        appInited = true;
        EMChatManager.getInstance().sendPendingBroadcasts();
    }

    boolean isAppInited() {
        return appInited;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    /** Saves the user for the next start's auto-login; null forgets it. */
    void rememberUser(String user) {
        if (appContext != null) {
            prefs().edit().putString(KEY_USER, autoLogin ? user : null).apply();
        }
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences("ease_chat", Context.MODE_PRIVATE);
    }
}
