package tv.accedo.foxsports.hawk.account;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.fragment.LoginFragment;
import tv.accedo.foxsports.hawk.network.OrderModel;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.Constants;
import tv.accedo.foxsports.hawk.util.SharedPreferencesController;

/**
 * The signed-in user. Everything is kept in the preferences, so a login outlives a restart.
 */
public class UserManager {

    public static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null)
            instance = new UserManager();
        return instance;
    }

    public final SharedPreferencesController prefs() {
        return SharedPreferencesController.getInstance();
    }

    /**
     * Logged in while a user id and a token are stored.
     */
    public boolean isLoggedIn() {
        return getUserId() > 0 && !CommonUtil.isNull(getToken());
    }

    public int getUserId() {
        return prefs().getInt(Constants.PREF_USER_ID, Constants.VALUE_UNSET);
    }

    public String getToken() {
        return prefs().getString(Constants.PREF_USER_TOKEN, "");
    }

    public boolean isGlobalUser() {
        return prefs().getBoolean(Constants.PREF_IS_GLOBAL_USER, false);
    }

    public void saveUserIdAndToken(int userId, String token) {
        prefs().saveInt(Constants.PREF_USER_ID, userId);
        prefs().saveString(Constants.PREF_USER_TOKEN, token);
    }

    /**
     * The user the offline downloads belong to; kept on logout so a different user's login can
     * be told apart.
     */
    public int getDownloadOwner() {
        return prefs().getInt(Constants.PREF_DOWNLOAD_OWNER, Constants.VALUE_UNSET);
    }

    public void saveDownloadOwner(int userId) {
        prefs().saveInt(Constants.PREF_DOWNLOAD_OWNER, userId);
    }

    public void saveDisplayName(String displayName) {
        prefs().saveString(Constants.PREF_DISPLAY_NAME, displayName);
    }

    public void saveIsGlobalUser(boolean isGlobalUser) {
        prefs().saveBoolean(Constants.PREF_IS_GLOBAL_USER, isGlobalUser);
    }

    /**
     * Forgets the user and the cached order, then tells the screens.
     */
    public void logout() {
        prefs().remove(Constants.PREF_USER_ID);
        prefs().remove(Constants.PREF_USER_TOKEN);
        prefs().remove(Constants.PREF_DISPLAY_NAME);
        prefs().remove(Constants.PREF_IS_GLOBAL_USER);
        OrderModel.clearCache();
        broadcastLoginLogout(LoginFragment.LoginReason.MENU_SELECTION);
    }

    public void broadcastLoginLogout(LoginFragment.LoginReason reason) {
        broadcast("LOGIN_LOGOUT_BROADCAST_ACTION", reason);
    }

    public void broadcastLoginCancelled(LoginFragment.LoginReason reason) {
        broadcast("LOGIN_CANCELLED_BROADCAST_ACTION", reason);
    }

    /**
     * The reason goes as its ordinal under LOGIN_REASON_KEY.
     */
    public final void broadcast(String action, LoginFragment.LoginReason reason) {
        Intent intent = new Intent(action);
        intent.putExtra("LOGIN_REASON_KEY", reason == null ? Constants.VALUE_UNSET : reason.ordinal());
        LocalBroadcastManager.getInstance(FoxApplication.getContext()).sendBroadcast(intent);
    }
}
