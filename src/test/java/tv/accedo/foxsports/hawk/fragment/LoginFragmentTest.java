/*
 * Drives LoginFragment on a full StandInHost. Each test starts the host, registers a local
 * receiver that records every login/logout or login-cancelled broadcast as its action plus its
 * reason extra (-1 when absent), and stops the host afterwards. signIn opens the dialog through
 * FragTransacTask, fills in the username and password views and clicks sign in. The tests then
 * wait on the fragment manager to see whether the dialog closed or an error dialog appeared, and
 * check UserManager, stored preferences and the server's token map.
 */
package tv.accedo.foxsports.hawk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.logout.LogoutClickListener;
import tv.accedo.foxsports.hawk.StandInHost;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.network.OrderModel;
import tv.accedo.foxsports.hawk.util.Constants;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.util.SharedPreferencesController;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    StandInHost host;
    /**
     * JUnit makes a new instance for each test, so each test's list starts out empty.
     */
    final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new StandInHost().start();
        IntentFilter filter = new IntentFilter("LOGIN_LOGOUT_BROADCAST_ACTION");
        filter.addAction("LOGIN_CANCELLED_BROADCAST_ACTION");
        // Both actions share one filter, so a cancelled login would show up in the same list as a
        // login.
        LocalBroadcastManager.getInstance(host.activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction() + " " + intent.getIntExtra("LOGIN_REASON_KEY", -1));
            }
        }, filter);
    }

    @After
    public void tearDown() throws Exception {
        // stop() nulls the singletons that start() relied on, so the next test's host starts
        // clean.
        host.stop();
    }

    /** Opens the login dialog, as a locked video does, and submits the credentials. */
    LoginFragment signIn(String username, String password) {
        // The task commits LoginFragment to the host's activity; shown() then idles the looper so
        // that the fragment is attached before its views are touched.
        FragTransacTask.newTask(0, host.activity)
                .takeFragment(LoginFragment.newInstance(LoginFragment.LoginReason.PLAYBACK_ATTEMPT)).start();
        LoginFragment login = host.shown(LoginFragment.class);
        login.binding.username.setText(username);
        login.binding.password.setText(password);
        // The click only starts the login; its result arrives later, which is why the tests wait
        // after signIn.
        login.binding.signinButton.performClick();
        return login;
    }

    @Test
    public void goodCredentialsLogInStoreTheTokenAndBroadcast() throws Exception {
        // The email padded with spaces still logs in.
        signIn(" fan@example.com ", "premiership1");
        // A successful login closes the dialog, so its absence marks the end of the login.
        StandInHost.waitFor(() -> host.shown(LoginFragment.class) == null);

        UserManager user = UserManager.getInstance();
        assertTrue(user.isLoggedIn());
        assertEquals(101, user.getUserId());
        assertEquals(101, user.getDownloadOwner());
        // The stored token must be one that the server handed out.
        assertTrue(host.standIn.tokens.containsKey(user.getToken()));
        assertEquals("Alex Fan", SharedPreferencesController.getInstance().getString(Constants.PREF_DISPLAY_NAME, ""));
        // the order refresh stored the account's current order
        assertEquals(7, OrderModel.prefs.getLong("prefOrderProductId", -1));
        // Exactly one broadcast, carrying as its reason the ordinal of the reason the dialog was
        // opened with.
        assertEquals(Arrays.asList("LOGIN_LOGOUT_BROADCAST_ACTION " + LoginFragment.LoginReason.PLAYBACK_ATTEMPT.ordinal()), broadcasts);
    }

    @Test
    public void anotherUsersLoginGoesThroughTheOwnerSwitch() throws Exception {
        // A different saved owner, 102, sends the login through the owner switch; afterwards the
        // owner is the new user 101, and only one broadcast was sent.
        UserManager.getInstance().saveDownloadOwner(102);
        signIn("fan@example.com", "premiership1");
        StandInHost.waitFor(() -> host.shown(LoginFragment.class) == null);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(101, UserManager.getInstance().getDownloadOwner());
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysLoggedOut() throws Exception {
        LoginFragment login = signIn("fan@example.com", "wrong");
        // While the request is pending, the dialog can't be cancelled.
        assertFalse(login.isCancelable());
        StandInHost.waitFor(() -> host.shown(FoxDialogFragment.class) != null);

        // The error dialog's visible texts in layout order: title, message, button.
        assertEquals(Arrays.asList("Sign in failed", "The email or password is wrong.", "OK"),
                StandInHost.texts(host.shown(FoxDialogFragment.class).getView()));
        assertFalse(UserManager.getInstance().isLoggedIn());
        // The login dialog stays open and can be cancelled again once the request has failed.
        assertEquals(login, host.shown(LoginFragment.class));
        assertTrue(login.isCancelable());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() {
        // A username of only spaces counts as empty, and the request is refused before it is sent.
        LoginFragment login = signIn("   ", "premiership1");
        // no request went out: the dialog stays cancelable and shows no loader
        assertTrue(login.isCancelable());
        assertEquals(View.GONE, login.binding.loader.getVisibility());
        assertNotNull(host.shown(FoxDialogFragment.class));
        assertEquals("INVALID_USERNAME_PASSWORD", host.shown(FoxDialogFragment.class).getErrorCode());
        // No token was issued, so the server saw no login.
        assertTrue(host.standIn.tokens.isEmpty());
    }

    @Test
    public void logoutClearsTheUser() {
        UserManager.getInstance().saveUserIdAndToken(101, "Bearer t");
        // The listener gets null both for its constructor argument and for the clicked view.
        new LogoutClickListener(null).onClick(null);
        // Idling delivers the logout broadcast.
        StandInHost.idle();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("", UserManager.getInstance().getToken());
        // Logout reports MENU_SELECTION's ordinal as its reason.
        assertEquals(Arrays.asList("LOGIN_LOGOUT_BROADCAST_ACTION " + LoginFragment.LoginReason.MENU_SELECTION.ordinal()), broadcasts);
    }
}
