/*
 * Checks that UserManager keeps a login in stored preferences and clears it on logout. restart()
 * nulls the UserManager singleton and the preferences controller so the next getInstance reads
 * only what was persisted. A local broadcast receiver counts the login/logout broadcasts sent
 * during the test.
 */
package tv.accedo.foxsports.hawk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.accedo.foxsports.hawk.util.SharedPreferencesController;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /** What a new process sees: no singletons, only what was stored. */
    static UserManager restart() {
        // Both singletons are dropped; if only the UserManager were nulled, a cached preferences
        // controller could still return values without reading them back.
        UserManager.instance = null;
        SharedPreferencesController.onDestroy();
        return UserManager.getInstance();
    }

    @Test
    public void loginIsKeptAcrossARestartUntilLogout() {
        final List<Intent> broadcasts = new ArrayList<>();
        // Registered before anything is saved, so every broadcast of the run is counted.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("LOGIN_LOGOUT_BROADCAST_ACTION"));

        assertFalse(restart().isLoggedIn());
        // This runs on the instance that restart() just created.
        UserManager.getInstance().saveUserIdAndToken(7, "token-7");
        UserManager.getInstance().saveDownloadOwner(7);

        UserManager user = restart();
        assertTrue(user.isLoggedIn());
        assertEquals(7, user.getUserId());
        assertEquals("token-7", user.getToken());

        user.logout();
        // LocalBroadcastManager delivers through the main looper, so the logout broadcast reaches
        // the receiver only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        user = restart();
        assertFalse(user.isLoggedIn());
        // the download owner outlives the logout, so the next login can tell a user switch
        assertEquals(7, user.getDownloadOwner());
        // Saving the id and token sent no broadcast; only the logout did, with reason 0.
        assertEquals(1, broadcasts.size());
        assertEquals(0, broadcasts.get(0).getIntExtra("LOGIN_REASON_KEY", -1));
    }
}
