/*
 * Robolectric tests of ErrorManager's dialogs, each run on a fresh StandInHost. showError asks the
 * ErrorManager singleton to show a code and returns the FoxDialogFragment the host then shows.
 * Texts are compared in order: title, message, then button label.
 */
package tv.accedo.foxsports.hawk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import tv.accedo.foxsports.hawk.StandInHost;
import tv.accedo.foxsports.hawk.fragment.FoxDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class ErrorManagerTest {
    StandInHost host;

    @Before
    public void setUp() throws Exception {
        host = new StandInHost().start();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    FoxDialogFragment showError(String code) {
        ErrorManager.getInstance().showError(code);
        return host.shown(FoxDialogFragment.class);
    }

    @Test
    public void errorCodeShowsItsConfigTitleAndText() {
        FoxDialogFragment dialog = showError("DEVICE_LIMIT_EXCEEDED");
        assertEquals(Arrays.asList("Too many streams", "Your account is playing on too many devices.", "OK"),
                StandInHost.texts(dialog.getView()));
    }

    @Test
    public void unknownCodeFallsBackToTheUnknownErrorTexts() {
        FoxDialogFragment dialog = showError("NO_SUCH_CODE");
        assertEquals(Arrays.asList("Something went wrong", "Please try again later.", "OK"),
                StandInHost.texts(dialog.getView()));
    }

    @Test
    public void noInternetCannotBeDismissedButByItsCode() {
        FoxDialogFragment dialog = showError("NO_INTERNET");
        assertEquals(Arrays.asList("No connection", "Check your internet connection."), StandInHost.texts(dialog.getView()));
        // NO_INTERNET has no OK button and cannot be cancelled, so only dismissError with its own
        // code closes it.
        assertFalse(dialog.isCancelable());

        ErrorManager.getInstance().dismissError("DEVICE_LIMIT_EXCEEDED");
        // Dismissing a different code leaves the dialog in place, and the same instance is still
        // shown.
        assertEquals(dialog, host.shown(FoxDialogFragment.class));
        ErrorManager.getInstance().dismissError("NO_INTERNET");
        // With its own code the dialog is removed and the host finds none.
        assertNull(host.shown(FoxDialogFragment.class));
    }
}
