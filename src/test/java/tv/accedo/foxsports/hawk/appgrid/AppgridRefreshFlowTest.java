/*
 * Runs AppgridRefreshFlow against StandInServer and checks the data it hands to its listener. The
 * listener records the succeeded flag and keeps the payload only on success, so the first test
 * polls until result is set and the second reads succeeded directly. A fresh server is started
 * before each test and stopped after it.
 */
package tv.accedo.foxsports.hawk.appgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Android;

@RunWith(RobolectricTestRunner.class)
public class AppgridRefreshFlowTest {

    private StandInServer server;
    private AppgridData result;
    /**
     * A Boolean rather than a boolean, so that null means the listener was never called.
     */
    private Boolean succeeded;
    private final AppgridRefreshFlow.Listener listener = new AppgridRefreshFlow.Listener() {
        @Override
        public void onAppGridRefreshDone(boolean succeeded, AppgridData payload) {
            AppgridRefreshFlowTest.this.succeeded = succeeded;
            // A failed refresh leaves result null, so the polling loop runs to its deadline and
            // assertNotNull fails.
            if (succeeded) result = payload;
        }

        @Override
        public void onAppGridForceUpdate(Android appConfig) {
        }

        @Override
        public void onAppGridMaintenanceMode(String message) {
        }
    };

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void refreshAgainstTheStandInEndsWithCompleteData() throws Exception {
        new AppgridRefreshFlow(listener).start();
        // Idles the main looper every 10 ms, for up to 20 seconds, until the listener holds a
        // payload.
        for (long deadline = System.currentTimeMillis() + 20_000; result == null && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(result);
        assertTrue(result.isDataComplete());
        // The data's session must be one that the server issued.
        assertTrue(server.configSessions.containsKey(result.getSession()));
        assertEquals(server.getBaseUrl() + "/stats", result.getMetaData().getApi().getStatsAPI());
        // Endpoint templates are stored with their tags still in place.
        assertEquals("{{playback-api}}/{{platform}}/asset/{{assetId}}/play", result.getApiEndpointsMap().get("videoPlaybackDetails"));
        // entries of both pages (50 + 13): the main menu comes first, the messages last
        assertEquals(8, result.getMenuMap().get("main-menu").getItems().size());
        assertEquals("Sign in", result.getMessagesMap().get("loginTitle"));
        assertEquals(2, result.getImageMap().size());
    }

    @Test
    public void incompleteDataEndsTheRefreshAsFailed() {
        AppgridRefreshFlow flow = new AppgridRefreshFlow(listener);
        flow.data = new AppgridData();
        // Jumps straight to step 6 with an empty AppgridData, which isn't complete; the listener
        // hears succeeded false without the looper being idled.
        flow.runStep(6);
        assertEquals(Boolean.FALSE, succeeded);
    }
}
