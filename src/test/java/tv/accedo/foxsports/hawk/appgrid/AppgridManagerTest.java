/*
 * Tests two AppgridManager features on managers built straight from metadata JSON with no network
 * fetch: filling {{...}} API tags in URL templates with base addresses from the metadata's api
 * block, and posting error logs. managerWith parses the JSON with Gson into Metadata and sets the
 * manager's appgridData field directly. The log test points AppgridManager at a MockWebServer
 * through the appgrid.baseurl system property and checks the request that arrives.
 */
package tv.accedo.foxsports.hawk.appgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.accedo.foxsports.hawk.model.appgrid.LogLevel;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Metadata;

@RunWith(RobolectricTestRunner.class)
public class AppgridManagerTest {

    /**
     * No session or log level is set here; the log test sets both before logging.
     */
    static AppgridManager managerWith(String metadataJson) {
        AppgridData data = new AppgridData();
        data.setMetadata(new Gson().fromJson(metadataJson, Metadata.class));
        AppgridManager manager = new AppgridManager();
        manager.appgridData = data;
        return manager;
    }

    @Test
    public void replaceAPITagsFillsEveryBaseAddressTag() {
        AppgridManager manager = managerWith("{\"api\":{\"middleware-api\":\"http://mw\",\"vimond-api\":\"http://vi\","
                + "\"playback-api\":\"http://pb\",\"epg-api\":\"http://epg\",\"proxy-api\":\"http://px\","
                + "\"stats-api\":\"http://st\",\"events-api\":\"http://ev\",\"history-api\":\"http://hi\"}}");

        // Each api tag becomes its base address, {{webviews}} becomes empty, and {{assetId}} is
        // left as it is.
        assertEquals("http://mw/a|http://vi/b|http://pb/c|http://epg|http://px|http://st|http://ev|http://hi||{{assetId}}",
                manager.replaceAPITags("{{middleware-api}}/a|{{vimond-api}}/b|{{playback-api}}/c|{{epg-api}}|{{proxy-api}}"
                        + "|{{stats-api}}|{{events-api}}|{{history-api}}|{{webviews}}|{{assetId}}"));
        // A null template gives null back.
        assertNull(manager.replaceAPITags(null));
        // without an api block the template stays as it is
        assertEquals("{{vimond-api}}/x", managerWith("{}").replaceAPITags("{{vimond-api}}/x"));
    }

    @Test
    public void errorLogIsSentUnlessTheServiceTurnedLoggingOff() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // server.url("") ends in a slash, which is removed so that the path the manager appends
        // doesn't start with a double slash.
        System.setProperty("appgrid.baseurl", server.url("").toString().replaceAll("/$", ""));
        try {
            AppgridManager manager = managerWith("{}");
            manager.appgridData.setSession("s1");
            manager.appgridData.setLogLevel(new Gson().fromJson("{\"logLevel\":\"OFF\"}", LogLevel.class));
            // With the level OFF nothing is sent; the request count of 1 at the end proves that
            // this call sent nothing.
            manager.logAppError("not sent");
            manager.appgridData.setLogLevel(new Gson().fromJson("{\"logLevel\":\"error\"}", LogLevel.class));
            // One response is queued for the single request that is expected.
            server.enqueue(new MockResponse());
            manager.logAppError("Login request failure");

            // takeRequest waits up to 5 seconds and returns null when nothing arrived, which then
            // fails on the next line.
            RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/application/log/error", sent.getPath());
            assertEquals("s1", sent.getHeader("X-Session"));
            assertTrue(sent.getBody().readUtf8().contains("\"error\":\"Login request failure\""));
            assertEquals(1, server.getRequestCount());
        } finally {
            // The property and the server are cleared even when an assertion fails, so later tests
            // don't send logs to this address.
            System.clearProperty("appgrid.baseurl");
            server.shutdown();
        }
    }
}
